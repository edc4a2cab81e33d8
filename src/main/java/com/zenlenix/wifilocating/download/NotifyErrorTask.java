/*
 * Packs a listener, an app and the failure into a Runnable for queued delivery of the error
 * callback. onDownloadError is called with the app alone.
 */
package com.zenlenix.wifilocating.download;

import com.zenlenix.wifilocating.model.AppInfo;

/**
 * Main-thread task that delivers onDownloadError to one listener; the exception is kept with it.
 */
final class NotifyErrorTask implements Runnable {
    final AppInfo info;
    final DownloadListener listener;
    final DownloadDispatcher dispatcher;
    final Exception e;

    NotifyErrorTask(DownloadDispatcher dispatcher, DownloadListener listener, AppInfo info, Exception e) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.info = info;
        this.e = e;
    }

    @Override
    public final void run() {

        listener.onDownloadError(info);
    }
}
