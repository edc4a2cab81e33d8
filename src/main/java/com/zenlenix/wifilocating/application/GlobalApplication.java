package com.zenlenix.wifilocating.application;

import android.app.Application;

import com.zenlenix.wifilocating.download.AppDownloadManager;

public class GlobalApplication extends Application {
    private static GlobalApplication instance;
    private AppSettings settings;

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        settings = new AppSettings(this);
        new AppDownloadManager(this);
    }

    /**
     * The app's settings.
     */
    public AppSettings b() {
        return settings;
    }
}
