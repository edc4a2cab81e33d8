/*
 * Both buttons keep the activity open and restart the connect in different ways.
 */
package com.zenlenix.wifilocating.chinanet;

import com.zenlenix.wifilocating.ui.support.BaseDialogCallback;

/**
 * Buttons of the dialog after the saved account failed to log in: cancel retries it, ok gets a
 * new account.
 */
final class LocalLoginFailedClickListener extends BaseDialogCallback {
    final ChinaNetMessageHandler handler;
    final ChinaNetAutoConnectActivity activity;

    LocalLoginFailedClickListener(ChinaNetMessageHandler handler, ChinaNetAutoConnectActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final boolean onConfirm() {
        // clearHasAccount runs before checkPermit, so the permit check already sees the cleared
        // state.
        ChinaNetAutoConnectActivity.clearHasAccount(this.activity);
        this.activity.checkPermit();
        return super.onConfirm();
    }

    @Override
    public final boolean onCancel() {
        // The connect dialog is shown before message 7 is posted, so the dialog is already on
        // screen when the handler processes message 7.
        this.activity.showConnectDialog();
        this.handler.sendEmptyMessage(7);
        return super.onCancel();
    }
}
