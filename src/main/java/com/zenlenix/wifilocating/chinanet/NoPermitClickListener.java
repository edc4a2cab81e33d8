/*
 * On confirm it opens authUrl through ChinaNetMessageHandler.openInBrowser and then ends the
 * activity. authUrl is fixed when the listener is built.
 */
package com.zenlenix.wifilocating.chinanet;

import com.zenlenix.wifilocating.ui.support.BaseDialogCallback;

final class NoPermitClickListener extends BaseDialogCallback {
    final ChinaNetMessageHandler handler;
    final ChinaNetAutoConnectActivity activity;
    final String authUrl;

    NoPermitClickListener(ChinaNetMessageHandler handler, ChinaNetAutoConnectActivity activity, String authUrl) {
        this.handler = handler;
        this.activity = activity;
        this.authUrl = authUrl;
    }

    @Override
    public final boolean onConfirm() {
        // The auth page is where the permit is applied for.
        ChinaNetMessageHandler.openInBrowser(this.activity, this.authUrl);
        // finish runs after the browser launch, so confirming both opens the page and closes this
        // screen.
        this.activity.finish();
        return super.onConfirm();
    }
}
