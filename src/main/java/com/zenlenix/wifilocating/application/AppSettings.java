/*
 * Keeps the app's settings in the "settings" preferences file; the only value held is the time of
 * the last Wi-Fi traffic upload.
 */
package com.zenlenix.wifilocating.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in SharedPreferences.
 */
public class AppSettings {
    private static final String KEY_FLOW_UPLOAD_TIME = "wifi_flow_upload_time";
    private final SharedPreferences prefs;

    AppSettings(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Time of the last Wi-Fi traffic upload, 0 when none.
     */
    public long getLastFlowUploadTime() {
        return prefs.getLong(KEY_FLOW_UPLOAD_TIME, 0L);
    }

    /**
     * The time is stored exactly as given, with no check against the earlier value.
     */
    public void setLastFlowUploadTime(long time) {
        prefs.edit().putLong(KEY_FLOW_UPLOAD_TIME, time).apply();
    }
}
