/*
 * Turns the Wi-Fi API's login result into handler messages: 10 for success and 11 for failure.
 * Status, logout and licence callbacks are only logged, and a lost connection is ignored.
 */
package com.zenlenix.wifilocating.chinanet;

import android.os.Message;

import com.akazam.api.ctwifi.CtWifiApi;

final class LoginStatusListener implements CtWifiApi.IDialerListener {
    final ChinaNetAutoConnectActivity activity;

    LoginStatusListener(ChinaNetAutoConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoginResult(int loginResult) {
        this.activity.logger.d("onLoginResult:" + loginResult);
        // 0 is success. -1 is checked again against isLogined, so -1 while already logged in still
        // counts as success, and -1 otherwise counts as failure. Any other code is failure.
        if (loginResult == 0) {
            this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 10));
        } else if (loginResult == -1) {
            if (this.activity.wifiApi.isLogined()) {
                this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 10));
            } else {
                this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 11));
            }
        } else {
            this.activity.handler.sendMessage(Message.obtain(this.activity.handler, 11));
        }
    }

    @Override
    public final void onLogoutStatusMessage(int logoutStatus) {
        this.activity.logger.d("onLogoutStatusMessage:" + logoutStatus);
    }

    @Override
    public final void onLoginStatusMessage(int type, int currentStep, int totalStep) {
        this.activity.logger.d("onLoginStatusMessage:" + type + " curStep:" + currentStep + " totalStep:" + totalStep);
    }

    @Override
    public final void onConnectionLost() {
    }

    @Override
    public final void onLicenceStateMessage(int licenceState) {
        this.activity.logger.d("onLicenceStateMessage:" + licenceState);
    }
}
