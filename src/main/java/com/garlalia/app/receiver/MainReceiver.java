/*
 * On every broadcast it receives, whatever its action or extras, asks the push handler to schedule
 * the cron worker.
 */
package com.garlalia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.PushHandler;

import timber.log.Timber;

public class MainReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.e("Listener BroadcastReceiver: onReceive Alarm");

        PushHandler.scheduleCronWorker(context);
    }
}
