/*
 * Runs a sticky foreground service that shows a custom notification with shortcuts to games, the
 * daily gift, referral bonuses and settings. While the app is in the foreground and a user is
 * logged in, it pings the socket's app-service channel every two minutes, starting after one
 * minute. onStartCommand relies on the executor that onCreate creates, so creation must come
 * first. The notification, app name strings, executor and ping handle live in static fields and
 * outlast a single service instance, while the channel ID is cached per instance.
 */
package com.garlalia.app.services;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.SelectGameActivity;
import com.garlalia.app.activity.dialogs.ClaimGift;
import com.garlalia.app.activity.referral.AdvocacyLandingPageActivity;
import com.garlalia.app.activity.settings.SettingsActivity;
import com.garlalia.app.network.SocketClient;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class StickyForegroundService extends Service {
    /**
     * Fixed for the process and taken from the clock when the class loads, so it falls in 0–9999.
     * A clock ending in ...12345 gives 2345.
     */
    private static final int notificationId = (int) (System.currentTimeMillis() % 10000);

    /**
     * A single-thread scheduler created in onCreate that runs PingTask. Each new service instance
     * replaces it.
     */
    private static ScheduledExecutorService executor = null;

    /**
     * Kept so that a later onStartCommand can cancel the running repeat before scheduling a new
     * one, leaving only one ping schedule active.
     */
    private static ScheduledFuture pingFuture = null;
    /**
     * Built on the first call and reused afterwards, so the colours chosen from the night-mode
     * setting at that moment stay in effect later.
     */
    private static Notification foregroundNotification = null;

    private static String appName = null;
    private static String appNameDesc = null;
    private String channelId = null;

    /**
     * On the first call this builds the notification. It picks white icons and text in night mode
     * and black otherwise, wires each shortcut to a PendingIntent that opens its activity, and
     * posts on the channel from getChannelId.
     */
    public Notification createForegroundNotification() {
        if (foregroundNotification == null) {
            int textColor, iconColor;
            RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_small);

            if ((getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                iconColor = Color.WHITE;
                textColor = Color.WHITE;
            } else {
                iconColor = Color.BLACK;
                textColor = Color.BLACK;
            }

            notificationLayout.setInt(R.id.icon_games, "setColorFilter", iconColor);
            notificationLayout.setInt(R.id.icon_referral_bonuses, "setColorFilter", iconColor);
            notificationLayout.setInt(R.id.icon_daily_gift, "setColorFilter", iconColor);
            notificationLayout.setInt(R.id.icon_settings, "setColorFilter", iconColor);

            notificationLayout.setTextColor(R.id.text_games, textColor);
            notificationLayout.setTextColor(R.id.text_daily_gift, textColor);
            notificationLayout.setTextColor(R.id.text_referral_bonuses, textColor);
            notificationLayout.setTextColor(R.id.text_settings, textColor);

            Intent gamesIntent = new Intent(this, SelectGameActivity.class);
            // All four PendingIntents use request code 0 but target different activities, so each
            // is a distinct PendingIntent. FLAG_CANCEL_CURRENT replaces only an earlier one for
            // the same activity.
            PendingIntent gamesPendingIntent = PendingIntent.getActivity(this, 0, gamesIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            notificationLayout.setOnClickPendingIntent(R.id.shortcut_games, gamesPendingIntent);
            notificationLayout.setOnClickPendingIntent(R.id.app_icon, gamesPendingIntent);

            Intent giftIntent = new Intent(this, ClaimGift.class);
            PendingIntent giftPendingIntent = PendingIntent.getActivity(this, 0, giftIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            notificationLayout.setOnClickPendingIntent(R.id.shortcut_daily_gift, giftPendingIntent);

            Intent referralIntent = new Intent(this, AdvocacyLandingPageActivity.class);
            PendingIntent referralPendingIntent = PendingIntent.getActivity(this, 0, referralIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            notificationLayout.setOnClickPendingIntent(R.id.shortcut_referral_bonuses, referralPendingIntent);

            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            PendingIntent settingsPendingIntent = PendingIntent.getActivity(this, 0, settingsIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            notificationLayout.setOnClickPendingIntent(R.id.shortcut_settings, settingsPendingIntent);

            // A priority of 0 equals NotificationCompat.PRIORITY_DEFAULT. On Android O and later,
            // the channel's minimum importance applies instead.
            foregroundNotification = new NotificationCompat.Builder(getApplicationContext(), getChannelId())
                    .setSmallIcon(R.drawable.ic_clover_svg)
                     .setPriority(0)
                    .setCustomContentView(notificationLayout)
                    .setAutoCancel(true)
                    .build();
        }
        return foregroundNotification;
    }

    /**
     * Read from resources once per process and then served from the static cache.
     */
    public String getAppNameDesc() {
        if (appNameDesc == null)
            appNameDesc = getString(R.string.app_name_desc);
        return appNameDesc;
    }

    /**
     * Returns a fixed channel ID. On Android O and later, it first creates the channel if the
     * system has none under that ID. The nested getChannelId() call returns at once because the
     * field is already set, so there is no recursion.
     */
    public String getChannelId() {
        if (channelId == null) {
            channelId = "ForegroundServiceSample.NotificationChannel";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                if (channel == null) {
                    channel = new NotificationChannel(getChannelId(), getAppName(), NotificationManager.IMPORTANCE_MIN);
                    notificationManager.createNotificationChannel(channel);
                    channel.setDescription(getAppNameDesc());
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    channel.setVibrationPattern(null);
                    channel.setSound(null, null);
                    channel.setShowBadge(false);
                }
            }
        }
        return channelId;
    }

    public String getAppName() {
        if (appName == null)
            appName = getString(R.string.app_name);
        return appName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.i("StickyForegroundService Bind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each creation makes a new executor and overwrites the static reference, which PingTask
        // scheduling then uses.
        executor = Executors.newScheduledThreadPool(1);
        IntentFilter intntFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.i("StickyForegroundService onStartCommand loggedIn: %s, correctVersion: %s, isAppInForeGround: %s, foregroundNotification: %s", MyApplication.isLoggedIn(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.O, MyApplication.isActivityVisible(), foregroundNotification == null);
        // startForeground runs on every start command. Any failure in this block is logged, and
        // the service still returns START_STICKY.
        try {
            startForeground(notificationId, createForegroundNotification());
            // Cancelling the old schedule first means repeated start commands don't stack several
            // ping loops.
            if (pingFuture != null)
                pingFuture.cancel(true);
            // The first ping runs after 60 s and then every 120 s.
            pingFuture = executor.scheduleAtFixedRate(new PingTask(), 60000, 120000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Timber.e(e);
        }
        // Ask the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    /**
     * Static, so it holds no reference to a service instance and reads only application-wide
     * state.
     */
    static class PingTask implements Runnable {
        @Override
        public void run() {
            // The whole body sits inside a try that discards exceptions, because an exception
            // escaping run would stop all later scheduled runs.
            try {
                // Does nothing unless the app is in the foreground and a user is logged in.
                if (MyApplication.isAppInForeground() && MyApplication.isLoggedIn()) {
                    Timber.i("SocketClient ping app-service");
                    // The channel name joins "app-service:" with the user's UUID, so a UUID of
                    // "abc" gives "app-service:abc".
                    if (SocketClient.getInstance().channelPing("app-service:" + MyApplication.getUserData().getUuid()))
                        Timber.i("ping success");
                    else Timber.i("ping failure");
                }
            } catch (Exception e) {
            }
        }
    }

}
