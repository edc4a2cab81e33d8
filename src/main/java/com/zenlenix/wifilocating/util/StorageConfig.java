/*
 * Records once, when the class loads, whether external storage was mounted; later changes are not
 * seen.
 */
package com.zenlenix.wifilocating.util;

import android.os.Environment;

public class StorageConfig {
    public static boolean hasExternalStorage =
            Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
}
