package com.garlalia.app.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.r0;
import com.app.resources.MyApplication;

import app.util.PushHandler;

import java.util.Date;

import pj.a_2;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void rescheduleAlarms() {
        PushHandler.scheduleCronWorker(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        a_2.h("FirebaseMessagingService");
    }

    // Handles an incoming push message.
    @Override
    public void p(r0 remoteMessage) {
        a_2.d("From: %s", remoteMessage.C().size());

        long fcmTime = remoteMessage.G();
        long localAppTime = new Date().getTime();
        long timediff = MyApplication.getServerTimeDiff();
        // This is the local time shifted by the server offset, minus fcmTime. For example, 10500 -
        // 200 - 10000 = 300.
        long currentDiff = localAppTime - timediff - fcmTime;
        a_2.d("fcmTime:%s, localAppTime:%s, timediff:%s, currentDiff:%s", fcmTime, localAppTime, timediff, currentDiff);
        a_2.d("Sent MessageId: %s", remoteMessage.D());

        // A non-empty remoteMessage.C() is dispatched with that difference. An empty one only
        // reschedules the cron worker.
        if (remoteMessage.C().size() > 0) {
            PushHandler.dispatch(getApplicationContext(), remoteMessage.D(), remoteMessage.C(), currentDiff, getClass().toString());
        } else {
            rescheduleAlarms();
        }
        // Check if the message contains a notification payload.
        if (remoteMessage.E() != null) {
            a_2.d("Message Notification Body: %s", remoteMessage.E().a());
        }
    }

    // Stores a refreshed messaging token.
    @Override
    public void r(String token) {
        a_2.d("Refreshed Token received");
        MyApplication.setMessageToken2(token);
    }
}
