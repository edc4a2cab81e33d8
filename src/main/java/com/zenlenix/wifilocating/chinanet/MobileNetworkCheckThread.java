/*
 * Background thread that polls NetworkUtil.isMobileConnected and always ends by posting message
 * 19, whether the mobile connection came up or not.
 */
package com.zenlenix.wifilocating.chinanet;

import com.zenlenix.wifilocating.util.NetworkUtil;

/**
 * Waits up to 11 polls of 500 ms for the mobile connection, then posts 19; the handler decides
 * there whether a network is up.
 */
final class MobileNetworkCheckThread extends Thread {
    final ChinaNetMessageHandler handler;

    MobileNetworkCheckThread(ChinaNetMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Each pass sleeps before it checks, so the first check comes after about 500 ms and the
        // eleventh after about 5.5 s. An interrupt only cuts one sleep short; the loop keeps
        // going.
        for (int tryCount = 0; tryCount < 11; tryCount++) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            if (NetworkUtil.isMobileConnected()) {
                break;
            }
        }
        handler.sendEmptyMessage(19);
    }
}
