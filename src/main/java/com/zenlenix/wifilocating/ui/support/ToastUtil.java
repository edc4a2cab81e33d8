/*
 * Shows a short toast from a string resource through the application context, so no live activity
 * is needed.
 */
package com.zenlenix.wifilocating.ui.support;

import android.widget.Toast;

import com.zenlenix.wifilocating.application.GlobalApplication;

public class ToastUtil {

    public static void show(int textId) {
        Toast.makeText(GlobalApplication.getInstance(), textId, Toast.LENGTH_SHORT).show();
    }
}
