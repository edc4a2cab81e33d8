/*
 * Stores one ChinaNet account and password in the private ChinaNet928Conf preferences file; the
 * two are written together and read back separately. ConfigStore.getConfig calls the
 * package-private constructor by reflection.
 */
package com.elbebex.wifilocating.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The ChinaNet account, kept encrypted as the server sent it.
 */
public class ChinaNet928Conf {
    private final SharedPreferences prefs;

    ChinaNet928Conf(Context context) {
        prefs = context.getSharedPreferences("ChinaNet928Conf", Context.MODE_PRIVATE);
    }

    /**
     * The empty-string defaults mean a never-saved account reads as unavailable, and so does an
     * account with only one of its two values set.
     */
    public boolean accountIsAvaliable() {
        return !TextUtils.isEmpty(getCnetAccount()) && !TextUtils.isEmpty(getCnetPwd());
    }

    public String getCnetAccount() {
        return prefs.getString("account", "");
    }

    public String getCnetPwd() {
        return prefs.getString("password", "");
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so the
     * getters see the new pair immediately.
     */
    public void saveCnetAccount(String account, String password) {
        prefs.edit().putString("account", account).putString("password", password).apply();
    }
}
