/*
 * doWork runs on WorkManager's background thread and always returns success. A failed ping or a
 * signed-out state therefore never triggers a retry, and the next run simply follows the period.
 */
package com.garlalia.app.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.app.resources.MyApplication;
import com.garlalia.app.network.SocketClient;

import logging.Logger;

/**
 * Periodic housekeeping run by WorkManager (unique work "CRON", every 15 minutes, scheduled by
 * PushHandler.scheduleCronWorker). While a user is signed in it pings the socket's app-service
 * topic, as StickyForegroundService does, so the server keeps seeing the device.
 */
public class CronWorker extends Worker {

    public CronWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Without a signed-in user there is nothing to keep alive.
        if (!MyApplication.isLoggedIn()) {
            // Success here only ends this run; the periodic schedule carries on.
            return Result.success();
        }
        // The topic is "app-service:" plus the user's uuid; the send result is only logged.
        boolean sent = SocketClient.getInstance().channelPing("app-service:" + MyApplication.getUserData().getUuid());
        Logger.debug("CronWorker ping %s", sent);
        return Result.success();
    }
}
