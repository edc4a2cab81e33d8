/*
 * Keeps the dialog builder so that onConfirm can pass it, together with the activity, to
 * shareScreenshot.
 */
package com.zenlenix.wifilocating.chinanet;

import com.zenlenix.wifilocating.ui.support.AlertDialogBuilder;
import com.zenlenix.wifilocating.ui.support.BaseDialogCallback;

/**
 * Buttons of the login success dialog: ok shares a screenshot, cancel closes.
 */
final class LoginSuccessClickListener extends BaseDialogCallback {
    final ChinaNetMessageHandler handler;
    final ChinaNetAutoConnectActivity activity;
    final AlertDialogBuilder dialog;

    LoginSuccessClickListener(ChinaNetMessageHandler handler, ChinaNetAutoConnectActivity activity,
            AlertDialogBuilder dialog) {
        this.handler = handler;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final boolean onConfirm() {
        // Unlike onCancel, this does not finish the activity, so the screen stays open after
        // sharing.
        ChinaNetAutoConnectActivity.shareScreenshot(this.activity, this.dialog);
        return super.onConfirm();
    }

    @Override
    public final boolean onCancel() {
        this.activity.finish();
        return super.onCancel();
    }
}
