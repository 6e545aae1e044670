/*
 * Accepts three broadcasts and logs each intent: boot completion, replacement of this app's
 * package, and changes to the exact-alarm permission. Any other action is ignored after the first
 * log line.
 */
package com.garlalia.app.receiver;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class AutoStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.e("Alarm");
        final String action = intent.getAction();
        if (AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            Timber.i("Received %s", intent);

            if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {

            } else if (AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED.equals(action)) {

            }
        }
    }
}
