/*
 * Runs one blocking login call on the Wi-Fi API on its own thread, so the caller is not held up.
 * It passes the stored account, password and a fixed timeout of 10, and run keeps no result.
 */
package com.zenlenix.wifilocating.chinanet;

import android.os.Handler;

import com.akazam.api.ctwifi.CtWifiApi;

final class ChinaNetLoginThread extends Thread {
    private String account;
    private String password;
    private CtWifiApi api;
    private int timeout;
    private Handler handler;

    public ChinaNetLoginThread(Handler handler, CtWifiApi ctWifiApi, String account, String password) {
        this.account = account;
        this.password = password;
        this.api = ctWifiApi;
        this.timeout = 10;
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.api.login(this.account, this.password, this.timeout);
    }
}
