/*
 * Packs a listener, an app and a progress value into a Runnable for queued delivery. The value is
 * captured when the task is built, so later progress does not change what this task delivers.
 */
package com.zenlenix.wifilocating.download;

import com.zenlenix.wifilocating.model.AppInfo;

/**
 * Main-thread task that delivers onDownloadProgress, with its progress value, to one listener.
 */
final class NotifyProgressTask implements Runnable {
    final AppInfo info;
    final DownloadListener listener;
    final DownloadDispatcher dispatcher;
    final int progress;

    NotifyProgressTask(DownloadDispatcher dispatcher, DownloadListener listener, AppInfo info, int progress) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.info = info;
        this.progress = progress;
    }

    @Override
    public final void run() {

        listener.onDownloadProgress(info, progress);
    }
}
