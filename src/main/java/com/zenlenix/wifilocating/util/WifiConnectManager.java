/*
 * Eager singleton that turns Wi-Fi on, through the application's WifiManager, before a connection
 * is attempted.
 */
package com.zenlenix.wifilocating.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zenlenix.wifilocating.application.GlobalApplication;

public class WifiConnectManager {
    private static final WifiConnectManager instance = new WifiConnectManager();

    public static WifiConnectManager getInstance() {
        return instance;
    }

    /**
     * Turns Wi-Fi on when it is off, before a connect.
     */
    public void prepareConnect() {
        WifiManager wifiManager = (WifiManager) GlobalApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            // setWifiEnabled only asks for the change and returns at once. The radio comes up
            // later, so the caller has to wait for it before connecting.
            wifiManager.setWifiEnabled(true);
        }
    }
}
