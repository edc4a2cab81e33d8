/*
 * Singleton created when the class loads. Every method writes to the log at info level under the
 * StatisticsReporter tag. onEvent joins id and value with a colon, and report joins its four parts
 * with single spaces, so report("a", "b", "c", "d") logs "a b c d".
 */
package com.zenlenix.wifilocating.logging;

import android.util.Log;

/**
 * Records statistics events in the log; there is no statistics server.
 */
public class StatisticsReporter {
    private static final String TAG = "StatisticsReporter";
    private static final StatisticsReporter instance = new StatisticsReporter();

    public static StatisticsReporter getInstance() {
        return instance;
    }

    public void onEvent(String id) {
        Log.i(TAG, id);
    }

    public void onEvent(String id, String value) {
        Log.i(TAG, id + ":" + value);
    }

    public void report(String id, String type, String category, String params) {
        Log.i(TAG, id + " " + type + " " + category + " " + params);
    }
}
