/*
 * Packs a listener and an app into a Runnable, so the uninstall callback can be queued and
 * delivered later, one task per listener.
 */
package com.zenlenix.wifilocating.download;

import com.zenlenix.wifilocating.model.AppInfo;

/**
 * Main-thread task that delivers onUninstall to one listener; run never uses the stored
 * dispatcher.
 */
final class NotifyUninstallTask implements Runnable {
    final AppInfo info;
    final DownloadListener listener;
    final DownloadDispatcher dispatcher;

    NotifyUninstallTask(DownloadDispatcher dispatcher, DownloadListener listener, AppInfo info) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.info = info;
    }

    @Override
    public final void run() {

        listener.onUninstall(info);
    }
}
