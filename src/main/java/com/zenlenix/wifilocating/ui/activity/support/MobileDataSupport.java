/*
 * Reports whether the device has telephony by asking the package manager through the application
 * context, so callers need no activity of their own.
 */
package com.zenlenix.wifilocating.ui.activity.support;

import android.content.pm.PackageManager;

import com.zenlenix.wifilocating.application.GlobalApplication;

public class MobileDataSupport {

    /**
     * True when the device has telephony.
     */
    public static boolean isSupported() {
        // A device with no telephony feature gives false.
        return GlobalApplication.getInstance().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
