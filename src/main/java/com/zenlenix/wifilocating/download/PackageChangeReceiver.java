/*
 * Updates AppDownloadManager's state when package broadcasts arrive. Every broadcast refreshes the
 * installed-package list. For an added or replaced package it looks for the first AppInfo in
 * appList with that package name and clears that entry: it sends notifyUninstall to the listeners
 * and drops them, removes the entry, cancels its notification and releases its axis, deletes the
 * downloaded file and its store record, and reports an event.
 */
package com.zenlenix.wifilocating.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlenix.wifilocating.model.AppInfo;

import java.io.File;
import java.util.Iterator;

final class PackageChangeReceiver extends BroadcastReceiver {
	final AppDownloadManager manager;
	
	PackageChangeReceiver (AppDownloadManager manager)
	{
		this.manager = manager;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		// The old list is cleared before being replaced, whatever the action.
		if (manager.installedPackages != null) {
            manager.installedPackages.clear();
        }
        manager.installedPackages = manager.packageManager.getInstalledPackages(0);
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            // The package name is the scheme-specific part of the broadcast's data URI.
            String packageName = intent.getData().getSchemeSpecificPart();
            Iterator<AppInfo> it = manager.appList.iterator();
            while (it.hasNext()) {
                AppInfo item = it.next();
                if (packageName.equals(item.getPackageName())) {
                    manager.dispatcher.notifyUninstall(item);
                    manager.dispatcher.removeListeners(item.getAppId());
                    manager.appList.remove(item);
                    NotificationManager notificationManager =
                            (NotificationManager) manager.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification id comes from axisForAppId, so it must be cancelled before
                    // releaseAxis frees that axis.
                    notificationManager.cancel(manager.axisForAppId(item.getAppId()));
                    manager.releaseAxis(item.getAppId());
                    File tmpFile = new File(item.getFilePath());
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }

            		manager.store.deleteApp(item.getAppId());
                    // Parameters are a small JSON object holding the app id and package name.
                    String parameters = "{\"apphid\":\"" + item.getAppId() + "\"," +
                            "\"pn\":\"" + item.getPackageName() + "\"}";
                    manager.statistics.report("store-02", "i", "store", parameters);
                    // Stops at the first match, right after the entry is removed from appList.
                    break;
                }
            }
        }
	}
}
