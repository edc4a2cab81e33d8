/*
 * Opens the system wireless settings for a result and reports whether any activity could take the
 * request.
 */
package com.zenlenix.wifilocating.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class SettingsLauncher {

    /**
     * Opens the system wireless settings for a result; false when no activity handles them.
     */
    public static boolean launch(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The check comes first because startActivityForResult throws ActivityNotFoundException
        // when nothing matches. The later result reaches the activity's onActivityResult with
        // requestCode.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
