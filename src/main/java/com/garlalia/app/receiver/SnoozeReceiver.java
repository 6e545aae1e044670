/*
 * Acts only on the snooze action: it records the current time in the shared preferences and
 * cancels the notification whose id came in the intent.
 */
package com.garlalia.app.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.resources.MyApplication;

/**
 * Handles the "Snooze 6 Hours" action of NotificationHelper.showSnoozeNotification
 * (action com.garlalia.app.SNOOZE). It stores the snooze start under "notification_snooze", which
 * MyApplication.isSnoozed reads, and removes the notification the action came from.
 */
public class SnoozeReceiver extends BroadcastReceiver {

    public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.garlalia.app.SNOOZE".equals(intent.getAction())) {
            return;
        }
        // Epoch milliseconds; apply updates memory at once and writes to disk in the background.
        MyApplication.getPreferencesStore().edit().putLong("notification_snooze", System.currentTimeMillis()).apply();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing id falls back to 0, which cancels notification 0 only if one exists.
        notificationManager.cancel(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0));
    }
}
