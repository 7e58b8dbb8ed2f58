/*
 * Fetches the system NotificationManager once and, on newer systems, creates the alert channel
 * before any caller posts to it through getManager.
 */
package com.apps.wamr;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Registers the "com.apps.wamr" channel, on which NotificationListener posts its alerts.
 */
public class NotificationUtils {

    private final NotificationManager manager;

    public NotificationUtils(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; older systems post without one, so the
        // call is skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("com.apps.wamr", "Deleted messages", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public NotificationManager getManager() {
        return manager;
    }
}
