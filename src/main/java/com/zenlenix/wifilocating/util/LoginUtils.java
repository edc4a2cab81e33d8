/*
 * Caches the user token from the private user preferences in a static field. isLoggedIn reflects
 * only the last refreshLogin, and gives false before the first call or when the token is missing
 * or empty.
 */
package com.zenlenix.wifilocating.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlenix.wifilocating.application.GlobalApplication;

public class LoginUtils {
    private static String userToken;

    /**
     * Re-reads the saved user token.
     */
    public static void refreshLogin() {
        userToken = GlobalApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("token", null);
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(userToken);
    }
}
