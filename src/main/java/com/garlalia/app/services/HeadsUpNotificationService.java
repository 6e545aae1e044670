/*
 * Runs as a started foreground service in two modes, chosen by the IS_SILENT_MESSAGE extra. The
 * silent mode sends the decline and the reason over the socket, goes to the foreground briefly on
 * a minimal channel, and stops. The ring mode builds the call notification and stays in the
 * foreground, since this code never stops it; each new start replaces the notification with the
 * newest extras. No binding is offered.
 */
package com.garlalia.app.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.RingActivity;
import com.garlalia.app.network.SocketClient;

import logging.Logger;

/**
 * Rings a game, blitz or tournament invite when PushHandler cannot open RingActivity itself
 * (app in the background on Android 10+, or a locked screen). It goes to the foreground at once
 * with a high-priority call notification on channel "incoming_calls3" + channel suffix, whose
 * full-screen intent opens RingActivity with the same extras.
 * Started with IS_SILENT_MESSAGE it rings nothing: it sends the decline for GAME_INVITE_ID with
 * the reason in MESSAGE and stops.
 */
public class HeadsUpNotificationService extends Service {

    /**
     * Both modes use this id, so a silent start during a ring replaces the ring notification and
     * then stops the whole service.
     */
    private static final int NOTIFICATION_ID = 120;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no extras to act on, so the service stops at once;
        // START_NOT_STICKY keeps the system from restarting it after a kill.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        if (intent.getBooleanExtra("IS_SILENT_MESSAGE", false)) {
            String inviteId = intent.getStringExtra("GAME_INVITE_ID");
            // The socket topic for this user's service channel, built from the cached user's uuid.
            String topic = "app-service:" + MyApplication.getUserData().getUuid();
            // The decline is sent first, then the reason as extra info for the same invite.
            SocketClient.getInstance().respondToGameRequest(topic, inviteId, false);
            SocketClient.getInstance().emitUpdateExtraInfo(topic, inviteId, intent.getStringExtra("MESSAGE"));
            Logger.debug("HeadsUpNotificationService silent decline %s", inviteId);
            // Started with startForegroundService from O on, so it must go to the foreground
            // before it stops.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                        "declined_game_requests", "Declined game requests", NotificationManager.IMPORTANCE_MIN));
                // The service stops right after this, and stopping it also removes this
                // placeholder notification.
                startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, "declined_game_requests")
                        .setSmallIcon(R.drawable.ic_v1ja_logo).build());
            }
            stopSelf();
            return START_NOT_STICKY;
        }

        // startForegroundService requires startForeground within a few seconds.
        startForeground(NOTIFICATION_ID, buildRingNotification(intent));
        return START_NOT_STICKY;
    }

    private Notification buildRingNotification(Intent startIntent) {
        String channelId = "incoming_calls3" + MyApplication.getRingChannelIndex();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Created only when missing; an existing channel keeps its current importance and user
            // settings.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, "Incoming game requests", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        }

        Intent ringIntent = new Intent(this, RingActivity.class);
        // Copies every extra of the start intent, such as GAME_INVITE_ID and IS_TOURNAMENT, so
        // RingActivity gets the same extras the service was started with.
        ringIntent.putExtras(startIntent);
        ringIntent.putExtra("INITIATED_FROM", "HeadsUpNotificationService");
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK drops any
        // existing task.
        ringIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later ring
        // overwrites the extras of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, ringIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = startIntent.getBooleanExtra("IS_TOURNAMENT", false) ? "Tournament starting" : "Incoming game request";
        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_v1ja_logo)
                .setContentTitle(title)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true)
                .setAutoCancel(true)
                .build();
    }
}
