/*
 * Waits for Wi-Fi to turn off and for mobile data to come up, then tells the activity's handler
 * how to continue. It sends 18 if mobile data is connected, and 24 on Lollipop and later so the
 * user can enable it by hand. Otherwise it switches mobile data on in code and sends 18. If that
 * switch throws, the settings screen is launched, and 19 is sent only when the launch fails. The
 * thread stops silently as soon as it sees the activity destroyed.
 */
package com.zenlenix.wifilocating.chinanet;

import android.os.Build;

import com.zenlenix.wifilocating.ui.activity.support.BannerHost;
import com.zenlenix.wifilocating.ui.activity.support.MobileDataSupport;
import com.zenlenix.wifilocating.util.NetworkUtil;
import com.zenlenix.wifilocating.util.SettingsLauncher;

final class MobileDataOpenerThread extends Thread {
    final ChinaNetAutoConnectActivity activity;

    MobileDataOpenerThread(ChinaNetAutoConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each wait lasts at most 11 polls of 500 ms. Running out of polls just moves on to the
        // next stage.
        int tryCount = 0;
        // wait a few seconds for Wi-Fi to be switched off
        while (true) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            if (!this.activity.destroyed) {
                if (!this.activity.wifiManager.isWifiEnabled()) {
                    break;
                }
                if (tryCount >= 10) {
                    break;
                }
                tryCount++;
            } else {
                return;
            }
        }
        tryCount = 0;
        // then for the mobile connection to come up
        while (true) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            if (!this.activity.destroyed) {
                if (NetworkUtil.isMobileConnected()) {
                    break;
                }
                if (tryCount >= 10) {
                    break;
                }
                tryCount++;
            } else {
                return;
            }
        }
        if (this.activity.destroyed) {
            return;
        }
        if (NetworkUtil.isMobileConnected()) {
            this.activity.logger.d("mobile connection is already opened!");
            this.activity.handler.sendEmptyMessage(18);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.activity.handler.sendEmptyMessage(24);
        } else {
            try {
                this.activity.logger.d("do open mobile connection");
                NetworkUtil.setMobileDataEnabled(true);
                // Tells prepareWifiConnection to switch mobile data off again later.
                this.activity.connecting = true;
                if (MobileDataSupport.isSupported()) {
                    BannerHost.setMobileDataOpened(true);
                }
                this.activity.handler.sendEmptyMessage(18);
            } catch (Exception e) {
                // The launch uses SETTINGS_REQUEST_CODE, and 19 is sent only if it returns false.
                if (!SettingsLauncher.launch(this.activity, ChinaNetAutoConnectActivity.SETTINGS_REQUEST_CODE)) {
                    this.activity.handler.sendEmptyMessage(19);
                }
            }
        }
    }
}
