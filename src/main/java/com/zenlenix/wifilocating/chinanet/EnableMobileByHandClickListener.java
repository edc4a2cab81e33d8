/*
 * The button opens the system settings through SettingsLauncher. The activity is ended only when
 * that launch fails; after a successful launch it stays open for the result.
 */
package com.zenlenix.wifilocating.chinanet;

import android.content.DialogInterface;

import com.zenlenix.wifilocating.util.SettingsLauncher;

/**
 * Opens the system settings so mobile data can be turned on by hand; the result comes back to
 * onActivityResult under SETTINGS_REQUEST_CODE.
 */
final class EnableMobileByHandClickListener implements DialogInterface.OnClickListener {
    final ChinaNetMessageHandler handler;
    final ChinaNetAutoConnectActivity activity;

    EnableMobileByHandClickListener(ChinaNetMessageHandler handler, ChinaNetAutoConnectActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // When launch returns false, no result will come back, so the activity is ended at once.
        if (!SettingsLauncher.launch(this.activity, ChinaNetAutoConnectActivity.SETTINGS_REQUEST_CODE)) {
            this.activity.finish();
        }
    }
}
