/*
 * SQLite helper for downloads.db, schema version 1, with one table keyed by app id that holds the
 * package name and file path. loadApps reads every row into AppInfo objects and deleteApp removes
 * one row. Each of them closes the database when done, so every call opens it afresh.
 */
package com.zenlenix.wifilocating.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.wifilocating.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of downloaded apps.
 */
final class DownloadStore extends SQLiteOpenHelper {
    static final String TABLE = "download_apps";

    DownloadStore(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (app_id TEXT PRIMARY KEY, package_name TEXT, file_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    List<AppInfo> loadApps() {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        // Columns are requested in the order the AppInfo constructor takes them, so indexes 0, 1
        // and 2 are app id, package name and file path.
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[] {"app_id", "package_name", "file_path"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                apps.add(new AppInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // The cursor is closed before the helper closes the database it reads from.
            cursor.close();
            close();
        }
        return apps;
    }

    void deleteApp(String appId) {
        // Deleting an id that has no row changes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "app_id = ?", new String[] {appId});
        close();
    }
}
