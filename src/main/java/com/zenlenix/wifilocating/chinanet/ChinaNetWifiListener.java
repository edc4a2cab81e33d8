/*
 * Implements WifiUtil.IWifiListener for the auto-connect activity. Each callback only writes its
 * name and argument to the activity's debug logger; no callback changes any state.
 */
package com.zenlenix.wifilocating.chinanet;

import com.akazam.api.ctwifi.WifiUtil;

/**
 * Logs the Wi-Fi callbacks of the connect screen.
 */
final class ChinaNetWifiListener implements WifiUtil.IWifiListener {
    /**
     * Only the activity's logger is read from it.
     */
    final ChinaNetAutoConnectActivity activity;

    ChinaNetWifiListener(ChinaNetAutoConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onWifiDisable() {
        activity.logger.d("onWifiDisable");
    }

    @Override
    public final void onStateChange(boolean isWifiConnected) {
        activity.logger.d("onStateChange:" + isWifiConnected);
    }

    @Override
    public final void onObtainIp() {
        activity.logger.d("onObtainIp");
    }

    @Override
    public final void OnSetRSSI(int RSSI) {
        activity.logger.d("OnSetRSSI:" + RSSI);
    }

    @Override
    public final void OnLinkSpeed(int linkSpeed) {
        activity.logger.d("OnLinkSpeed:" + linkSpeed);
    }
}
