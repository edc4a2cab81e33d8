/*
 * Packs a listener and an app into a Runnable, so the finish callback can be queued and delivered
 * later, one task per listener.
 */
package com.zenlenix.wifilocating.download;

import com.zenlenix.wifilocating.model.AppInfo;

/**
 * Main-thread task that delivers onDownloadFinish to one listener; run never uses the stored
 * dispatcher.
 */
final class NotifyFinishTask implements Runnable {
    final AppInfo info;
    final DownloadListener listener;
    final DownloadDispatcher dispatcher;

    NotifyFinishTask(DownloadDispatcher dispatcher, DownloadListener listener, AppInfo info) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.info = info;
    }

    @Override
    public final void run() {

        listener.onDownloadFinish(info);
    }
}
