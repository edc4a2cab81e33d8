/*
 * Where an app stands in download and install, from installed through queued to not downloaded.
 */
package com.zenlenix.wifilocating.download;

public enum DownloadState {
    HasInstalledCurrentVersion,
    HasDownload,
    IsDownloading,
    InDownloadQueue,
    NotDownload
}
