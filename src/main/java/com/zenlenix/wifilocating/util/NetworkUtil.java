/*
 * Static helpers over the telephony and connectivity services, fetched through the application
 * context on every call, plus helpers for SSID text. isMobileConnected looks only at the mobile
 * network, while isNetworkAvailable asks about whichever network is active, so they can disagree.
 */
package com.zenlenix.wifilocating.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zenlenix.wifilocating.application.GlobalApplication;

public class NetworkUtil {

    private static TelephonyManager telephonyManager() {
        return (TelephonyManager) GlobalApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static ConnectivityManager connectivityManager() {
        return (ConnectivityManager) GlobalApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isMobileDataEnabled() {
        return telephonyManager().isDataEnabled();
    }

    /**
     * Any failure from the telephony call, such as a SecurityException, passes to the caller.
     */
    public static void setMobileDataEnabled(boolean enabled) throws Exception {
        telephonyManager().setDataEnabled(enabled);
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = connectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = connectivityManager().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Strips one pair of surrounding double quotes, the form WifiInfo and WifiConfiguration use
     * for plain SSIDs. A quoted "ChinaNet" becomes ChinaNet, while null, a lone quote or an
     * unquoted name come back unchanged.
     */
    public static String removeQuotes(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Names that start with "ChinaNet", so ChinaNet-XXXX routers count too.
     */
    public static boolean isChinaNetSsid(String ssid) {
        // This is a case-sensitive prefix test, so a quoted SSID fails; call removeQuotes first.
        // ChinaNet-8A2F also passes.
        return ssid != null && ssid.startsWith("ChinaNet");
    }
}
