/*
 * Ends the auto-connect activity when the dialog asking the user to turn on mobile data by hand is
 * cancelled, for example with the back key.
 */
package com.zenlenix.wifilocating.chinanet;

import android.content.DialogInterface;

final class EnableMobileByHandCancelListener implements DialogInterface.OnCancelListener {
    final ChinaNetMessageHandler handler;
    final ChinaNetAutoConnectActivity activity;

    EnableMobileByHandCancelListener(ChinaNetMessageHandler handler, ChinaNetAutoConnectActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
