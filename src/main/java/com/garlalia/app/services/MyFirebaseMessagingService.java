/*
 * Receives Firebase Cloud Messaging pushes. It estimates each message's delivery delay from its
 * send time, the local clock and the app's stored server time offset, and passes data payloads
 * together with that delay to the push handler's dispatcher. Refreshed tokens are saved in the
 * application for later use.
 */
package com.garlalia.app.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.app.resources.MyApplication;

import app.util.PushHandler;

import java.util.Date;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called only for pushes that carry no data payload.
     */
    private void rescheduleAlarms() {
        PushHandler.scheduleCronWorker(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.i("FirebaseMessagingService");
    }

    // Handles an incoming push message.
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("From: %s", remoteMessage.getData().size());

        long fcmTime = remoteMessage.getSentTime();
        long localAppTime = new Date().getTime();
        long timediff = MyApplication.getServerTimeDiff();
        // This is the delay in ms. Local time minus the server offset gives the estimated server
        // time, and subtracting the send time leaves the delay. For example, local 10,000, offset
        // 500 and sent 9,000 gives 500.
        long currentDiff = localAppTime - timediff - fcmTime;
        Timber.d("fcmTime:%s, localAppTime:%s, timediff:%s, currentDiff:%s", fcmTime, localAppTime, timediff, currentDiff);
        Timber.d("Sent MessageId: %s", remoteMessage.getMessageId());

        // A non-empty remoteMessage.getData() is dispatched with that difference. An empty one only
        // reschedules the cron worker.
        if (remoteMessage.getData().size() > 0) {
            PushHandler.dispatch(getApplicationContext(), remoteMessage.getMessageId(), remoteMessage.getData(), currentDiff, getClass().toString());
        } else {
            rescheduleAlarms();
        }
        // Check if the message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Timber.d("Message Notification Body: %s", remoteMessage.getNotification().getBody());
        }
    }

    // Stores a refreshed messaging token.
    @Override
    public void onNewToken(String token) {
        Timber.d("Refreshed Token received");
        // Overwrites the previously stored token.
        MyApplication.setMessageToken(token);
    }
}
