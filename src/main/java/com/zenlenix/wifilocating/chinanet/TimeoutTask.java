/*
 * Timer task that, when it fires, posts the empty message 201 to the demo activity's handler.
 */
package com.zenlenix.wifilocating.chinanet;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    final ChinaNetDemoActivity activity;

    TimeoutTask(ChinaNetDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(201);
    }
}
