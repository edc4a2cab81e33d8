/*
 * Handler that drives the receiver's sampling on the looper passed in, using three messages. The
 * message ids, interval and cap are defined in WifiFlowStatisticsReceiver. The samples live in
 * receiver.flowSamples, which that class's static helpers fill and upload.
 */
package com.zenlenix.wifilocating.receiver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the traffic sampling of WifiFlowStatisticsReceiver on its thread: start takes a sample, then
 * one every 10 s until 10 are taken; stop uploads what there is.
 */
final class FlowStatisticsHandler extends Handler {
    private final WifiFlowStatisticsReceiver receiver;

    FlowStatisticsHandler(WifiFlowStatisticsReceiver receiver, Looper looper) {
        super(looper);
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WifiFlowStatisticsReceiver.MSG_START:
                // Pending samples are cleared first, so a repeated start does not run two sample
                // chains side by side.
                removeMessages(WifiFlowStatisticsReceiver.MSG_SAMPLE);
                WifiFlowStatisticsReceiver.recordFlowSample(receiver);
                sendEmptyMessageDelayed(WifiFlowStatisticsReceiver.MSG_SAMPLE,
                        WifiFlowStatisticsReceiver.SAMPLE_INTERVAL_MS);
                break;
            case WifiFlowStatisticsReceiver.MSG_SAMPLE:
                WifiFlowStatisticsReceiver.recordFlowSample(receiver);
                // The size is checked after the new sample is recorded. Once it reaches the cap,
                // the records are uploaded and no further sample is scheduled, so the chain ends
                // until the next start.
                if (receiver.flowSamples.size() >= WifiFlowStatisticsReceiver.MAX_RECORDS) {
                    WifiFlowStatisticsReceiver.uploadRecords(receiver);
                } else {
                    sendEmptyMessageDelayed(WifiFlowStatisticsReceiver.MSG_SAMPLE,
                            WifiFlowStatisticsReceiver.SAMPLE_INTERVAL_MS);
                }
                break;
            case WifiFlowStatisticsReceiver.MSG_STOP:
                // Both pending message kinds are removed before the upload, so no sample from the
                // old chain runs after this stop.
                removeMessages(WifiFlowStatisticsReceiver.MSG_START);
                removeMessages(WifiFlowStatisticsReceiver.MSG_SAMPLE);
                WifiFlowStatisticsReceiver.uploadRecords(receiver);
                break;
        }
    }
}
