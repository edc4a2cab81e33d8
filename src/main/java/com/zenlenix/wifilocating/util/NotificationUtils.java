/*
 * Cancels this app's notifications: all of them through a caller's context, or one by id through
 * the application context.
 */
package com.zenlenix.wifilocating.util;

import android.app.NotificationManager;
import android.content.Context;

import com.zenlenix.wifilocating.application.GlobalApplication;

public class NotificationUtils {

    public static void cancelNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void cancelNotification(int id) {
        ((NotificationManager) GlobalApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(id);
    }
}
