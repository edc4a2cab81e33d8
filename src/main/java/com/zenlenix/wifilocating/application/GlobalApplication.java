/*
 * Application entry point. On process start it publishes itself as the static instance, creates
 * the settings and starts the download manager. It also registers the Wi-Fi traffic receiver for
 * supplicant, network-state and signal-strength broadcasts.
 */
package com.zenlenix.wifilocating.application;

import android.app.Application;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.zenlenix.wifilocating.download.AppDownloadManager;
import com.zenlenix.wifilocating.receiver.WifiFlowStatisticsReceiver;

public class GlobalApplication extends Application {
    private static GlobalApplication instance;
    private AppSettings settings;

    /**
     * Returns null until onCreate has run; ChinaNetApi.buildParams relies on it having run.
     */
    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set first, so the code started below can already reach the application
        // through getInstance.
        instance = this;
        settings = new AppSettings(this);
        // The manager is not kept here. Its constructor registers a package receiver that holds
        // it, and that registration keeps it reachable.
        new AppDownloadManager(this);
        IntentFilter filter = new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        // The receiver is registered on the application itself, so it stays registered for the
        // life of the process.
        registerReceiver(new WifiFlowStatisticsReceiver(), filter);
    }

    /**
     * The app's settings.
     */
    public AppSettings getSettings() {
        return settings;
    }
}
