package com.zenlenix.wifilocating.receiver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the traffic sampling of WifiFlowStatisticsReceiver on its thread: 0 starts, 1 takes a
 * sample every 10 s until 10 are taken, 2 stops and uploads what there is.
 */
final class w extends Handler {
    private final WifiFlowStatisticsReceiver receiver;

    w(WifiFlowStatisticsReceiver receiver, Looper looper) {
        super(looper);
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                removeMessages(1);
                WifiFlowStatisticsReceiver.recordFlowSample(receiver);
                sendEmptyMessageDelayed(1, 10000L);
                break;
            case 1:
                WifiFlowStatisticsReceiver.recordFlowSample(receiver);
                if (receiver.flowSamples.size() >= 10) {
                    WifiFlowStatisticsReceiver.uploadRecords(receiver);
                } else {
                    sendEmptyMessageDelayed(1, 10000L);
                }
                break;
            case 2:
                removeMessages(0);
                removeMessages(1);
                WifiFlowStatisticsReceiver.uploadRecords(receiver);
                break;
        }
    }
}
