/*
 * Keeps a process-wide flag, set through a static setter, for whether mobile data was opened.
 */
package com.zenlenix.wifilocating.ui.activity.support;

public class BannerHost {
    private static boolean mobileDataOpened;

    public static void setMobileDataOpened(boolean opened) {
        mobileDataOpened = opened;
    }
}
