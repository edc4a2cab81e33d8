/*
 * Confirming restarts Wi-Fi through the activity, reopens the progress dialog with the
 * mobile-network status and a 0 of 0 quota, then defers to the base class for the return value.
 * Cancelling finishes the screen.
 */
package com.zenlenix.wifilocating.chinanet;

import com.zenlenix.wifilocating.R;
import com.zenlenix.wifilocating.ui.support.BaseDialogCallback;

final class DialogButtonCallback extends BaseDialogCallback {
    final ChinaNetAutoConnectActivity activity;

    DialogButtonCallback(ChinaNetAutoConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onConfirm() {
        ChinaNetAutoConnectActivity.restartWifi(this.activity);
        this.activity.showConnectDialog();
        this.activity.connectDialog.setStatusText(this.activity.getString(R.string.cnet_open_mobile));
        // Shows 0 of 0 until a later query sets real numbers.
        this.activity.connectDialog.setQuota(0, 0);
        return super.onConfirm();
    }

    @Override
    public final boolean onCancel() {
        this.activity.finish();
        return super.onCancel();
    }
}
