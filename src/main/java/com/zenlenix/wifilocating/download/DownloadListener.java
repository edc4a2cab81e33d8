/*
 * Callbacks for one app's download and install events. DownloadDispatcher runs them on the main
 * thread, one posted task per listener.
 */
package com.zenlenix.wifilocating.download;

import com.zenlenix.wifilocating.model.AppInfo;

public interface DownloadListener {
	public void onDownloadStart(final AppInfo info);

	public void onDownloadPause(final AppInfo info);

	public void onDownloadResume(final AppInfo info);

	public void onDownloadCancel(final AppInfo info);

	public void onUninstall(final AppInfo info);

	public void onDownloadFinish(final AppInfo info);

	public void onDownloadError(final AppInfo info);

	public void onDownloadProgress(final AppInfo info, final int progress);
}
