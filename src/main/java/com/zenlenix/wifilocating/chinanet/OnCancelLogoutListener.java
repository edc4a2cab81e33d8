/*
 * On dialog cancel, drops any queued message 12, the connect timeout, so that it cannot run later,
 * then finishes the screen through finishAndEnableWifi.
 */
package com.zenlenix.wifilocating.chinanet;

import android.content.DialogInterface;

final class OnCancelLogoutListener implements DialogInterface.OnCancelListener {
    final ChinaNetAutoConnectActivity activity;

    OnCancelLogoutListener(ChinaNetAutoConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.handler.removeMessages(12);
        ChinaNetAutoConnectActivity.finishAndEnableWifi(this.activity);
    }
}
