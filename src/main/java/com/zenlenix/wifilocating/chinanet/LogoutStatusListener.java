/*
 * Listens only for logout status from the Wi-Fi API. Status 101 or 102 posts a LogoutRunnable to
 * the given handler, which releases the API. Every other status and callback is ignored.
 */
package com.zenlenix.wifilocating.chinanet;

import android.os.Handler;

import com.akazam.api.ctwifi.CtWifiApi;

final class LogoutStatusListener implements CtWifiApi.IDialerListener {
    final ChinaNetAutoConnectActivity.LogoutBroadcastReceiver receiver;
    final Handler handler;
    final CtWifiApi api;

    LogoutStatusListener(ChinaNetAutoConnectActivity.LogoutBroadcastReceiver receiver, Handler handler, CtWifiApi ctWifiApi) {
        this.receiver = receiver;
        this.handler = handler;
        this.api = ctWifiApi;
    }

    @Override
    public final void onLoginResult(int result) {
    }

    @Override
    public final void onLogoutStatusMessage(int status) {
        if (status == 101 || status == 102) {
            // Posted rather than run here, so the release happens on the handler's thread and not
            // inside the API's callback.
            this.handler.post(new LogoutRunnable(this));
        }
    }

    @Override
    public final void onLoginStatusMessage(int type, int currentStep, int totalStep) {
    }

    @Override
    public final void onConnectionLost() {
    }

    @Override
    public final void onLicenceStateMessage(int licenceState) {
    }
}
