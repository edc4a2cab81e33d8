/*
 * Process-wide singleton that owns one ConfigStore bound to the application context.
 */
package com.elbebex.wifilocating.common.config;

import android.content.Context;

public class ConfigManager {
    private static ConfigManager instance;
    private final Context context;
    private final ConfigStore store;

    private ConfigManager(Context context) {
        this.context = context;
        store = new ConfigStore(context);
    }

    /**
     * One manager for the application.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Storing the application context instead of the caller's keeps an Activity from being
        // held by the static field. A different application context replaces the instance, and
        // with it the ConfigStore and every config cached there.
        if (instance == null || instance.context != application) {
            instance = new ConfigManager(application);
        }
        return instance;
    }

    public ConfigStore getConfigStore() {
        return store;
    }
}
