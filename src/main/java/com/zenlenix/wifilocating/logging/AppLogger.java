/*
 * Thin wrapper over android.util.Log that writes debug messages under a fixed tag. getLogger makes
 * a new logger on every call.
 */
package com.zenlenix.wifilocating.logging;

import android.util.Log;

public class AppLogger {
    private final String tag;

    private AppLogger(String tag) {
        this.tag = tag;
    }

    public static AppLogger getLogger(String tag) {
        return new AppLogger(tag);
    }

    public void d(String message) {
        Log.d(tag, message);
    }
}
