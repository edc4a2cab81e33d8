/*
 * Reports a Wi-Fi connection to the demo activity. On a connected state change, it posts message
 * 100 with a status text and stops the API's scan. A disconnected state and the other callbacks do
 * nothing.
 */
package com.zenlenix.wifilocating.chinanet;

import android.os.Message;

import com.akazam.api.ctwifi.WifiUtil;

public final class WifiStateListener implements WifiUtil.IWifiListener {
    final ChinaNetDemoActivity activity;

    public WifiStateListener(ChinaNetDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onWifiDisable() {

    }

    @Override
    public final void onStateChange(boolean isWifiConnected) {
        if (isWifiConnected) {
            activity.handler.sendMessage(Message.obtain(activity.handler, 100, "已连接ChinaNet"));
            WifiUtil.getInstance().StopScan();
        }
    }

    @Override
    public final void onObtainIp() {

    }

    @Override
    public final void OnSetRSSI(int RSSI) {

    }

    @Override
    public final void OnLinkSpeed(int linkSpeed) {

    }
}
