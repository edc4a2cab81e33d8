/*
 * Holds the state of app downloads: a snapshot of installed packages, the apps loaded from
 * DownloadStore, a dispatcher, the statistics reporter, and a map from app id to notification
 * slot. The constructor does all of its loading on the calling thread, including a database read
 * and the installed-package query. It then registers a PackageChangeReceiver for package add,
 * replace and remove broadcasts, and that receiver is given this manager.
 */
package com.zenlenix.wifilocating.download;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenlenix.wifilocating.logging.StatisticsReporter;
import com.zenlenix.wifilocating.model.AppInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps the downloaded apps and their notification slots, and drops an app once its package is
 * installed.
 */
public class AppDownloadManager {
    /**
     * Notification ids from here on are the download slots.
     */
    private static final int FIRST_AXIS = 100;

    final Context context;
    final PackageManager packageManager;
    /**
     * Taken once at construction; the field is not final, so it can later be replaced with a fresh
     * list.
     */
    List<PackageInfo> installedPackages;
    final List<AppInfo> appList;
    final DownloadDispatcher dispatcher = new DownloadDispatcher();
    final DownloadStore store;
    final StatisticsReporter statistics = StatisticsReporter.getInstance();
    private final HashMap<String, Integer> axes = new HashMap<String, Integer>();

    public AppDownloadManager(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        installedPackages = packageManager.getInstalledPackages(0);
        store = new DownloadStore(context);
        appList = store.loadApps();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(new PackageChangeReceiver(this), filter);
    }

    /**
     * The notification slot the app holds; an app holding none is given the lowest free one.
     */
    synchronized int axisForAppId(String appId) {
        // Example: A holds slot 100 and B holds 101. After releaseAxis(A), a new app C gets 100,
        // because the loop stops at the first value no app holds, and asking again for B still
        // returns 101. Each step of the loop scans all held values, so finding a slot costs time
        // that grows with the number of slots held.
        Integer axis = axes.get(appId);
        if (axis == null) {
            axis = FIRST_AXIS;
            while (axes.containsValue(axis)) {
                axis++;
            }
            axes.put(appId, axis);
        }
        return axis;
    }

    /**
     * The slot becomes free for the next new app; an id that holds no slot is ignored.
     */
    synchronized void releaseAxis(String appId) {
        axes.remove(appId);
    }
}
