/*
 * Reads from its own preferences file whether traffic statistics are turned on.
 */
package com.elbebex.wifilocating.common.config;

import android.content.Context;
import android.content.SharedPreferences;

public class TrafficStatisticsConf {
    private final SharedPreferences prefs;

    TrafficStatisticsConf(Context context) {
        prefs = context.getSharedPreferences("TrafficStatisticsConf", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        // With no stored value the flag reads true, so statistics stay on until something writes
        // false.
        return prefs.getBoolean("enabled", true);
    }
}
