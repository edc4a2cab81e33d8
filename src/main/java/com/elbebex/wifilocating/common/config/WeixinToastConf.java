/*
 * Saves the never_show flag in its own preferences file.
 */
package com.elbebex.wifilocating.common.config;

import android.content.Context;
import android.content.SharedPreferences;

public class WeixinToastConf {
    private final SharedPreferences prefs;

    WeixinToastConf(Context context) {
        prefs = context.getSharedPreferences("WeixinToastConf", Context.MODE_PRIVATE);
    }

    public void setIsNeverShow(boolean neverShow) {
        // apply saves in the background, but later reads of the same preferences see the value at
        // once.
        prefs.edit().putBoolean("never_show", neverShow).apply();
    }
}
