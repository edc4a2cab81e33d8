/*
 * Finishes the activity when the dialog it is attached to is cancelled; this listener does nothing
 * else.
 */
package com.zenlenix.wifilocating.chinanet;

import android.content.DialogInterface;

final class OnCancelFinishListener implements DialogInterface.OnCancelListener {
    final ChinaNetAutoConnectActivity activity;

    OnCancelFinishListener(ChinaNetAutoConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
