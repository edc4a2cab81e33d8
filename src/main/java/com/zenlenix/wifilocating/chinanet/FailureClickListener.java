/*
 * Confirming the failure dialog ends the auto-connect activity, then returns whatever
 * BaseDialogCallback.onConfirm returns.
 */
package com.zenlenix.wifilocating.chinanet;

import com.zenlenix.wifilocating.ui.support.BaseDialogCallback;

final class FailureClickListener extends BaseDialogCallback {
    final ChinaNetMessageHandler handler;
    final ChinaNetAutoConnectActivity activity;

    FailureClickListener(ChinaNetMessageHandler handler, ChinaNetAutoConnectActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final boolean onConfirm() {
        // finish only schedules the end of the activity, so the base callback below still runs.
        this.activity.finish();
        return super.onConfirm();
    }
}
