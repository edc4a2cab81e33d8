/*
 * Holds three strings that are set once in the constructor and never changed; DownloadStore builds
 * these objects from its table rows. null values are stored as given.
 */
package com.zenlenix.wifilocating.model;

/**
 * A downloaded app: its id, package name and the path of its file.
 */
public class AppInfo {
    private final String appId;
    private final String packageName;
    private final String filePath;

    public AppInfo(String appId, String packageName, String filePath) {
        this.appId = appId;
        this.packageName = packageName;
        this.filePath = filePath;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFilePath() {
        return filePath;
    }
}
