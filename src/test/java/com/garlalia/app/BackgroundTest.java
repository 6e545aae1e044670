/*
 * Drives the app's background paths the way Android would. Messages are handed straight to
 * MyFirebaseMessagingService or sent over the socket by the server StandInApplication runs,
 * receivers are called through onReceive, and services are built from the very intents the app
 * asked to start. Each test signs in a fresh number and then waits for the effects: started
 * activities and services, posted notifications, scheduled alarms, socket frames the server
 * recorded and enqueued unique work. That waiting goes through waitFor, which advances the phone's
 * time in 50 ms steps. The @After hook puts the shared game status back to IDLE, so one test's
 * call state does not carry into the next.
 */
package com.garlalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.work.WorkInfo;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.app.resources.MyApplication;
import com.app.resources.StandInApplication;
import com.garlalia.app.activity.ConnectionsActivity;
import com.garlalia.app.activity.GameManager;
import com.garlalia.app.activity.RingActivity;
import com.garlalia.app.activity.SelectGameActivity;
import com.garlalia.app.activity.TournamentDetailsActivity;
import com.garlalia.app.activity.dialogs.ClaimGift;
import com.garlalia.app.activity.referral.AdvocacyLandingPageActivity;
import com.garlalia.app.activity.settings.SettingsActivity;
import com.garlalia.app.model.SettingsEntry;
import com.garlalia.app.notifications.ActionReceiver;
import com.garlalia.app.receiver.AlarmReceiver;
import com.garlalia.app.receiver.PhoneStateReceiver;
import com.garlalia.app.receiver.SnoozeReceiver;
import com.garlalia.app.services.HeadsUpNotificationService;
import com.garlalia.app.services.MyFirebaseMessagingService;
import com.garlalia.app.services.StickyForegroundService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/** Push messages, notifications and their actions, alarms, the sticky service and the workers, called as the system calls them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h731dp-xhdpi")
public class BackgroundTest {
    /**
     * Static and bumped on every sign-in, so no two tests in the same JVM use the same number.
     */
    private static int next = 10;
    private final Application app = RuntimeEnvironment.getApplication();
    private Phone phone;
    private String number;

    @After
    public void idle() {
        MyApplication.setGameStatus("IDLE");
    }

    private void signIn() throws Exception {
        // With the 7170000 prefix, a next of 10 gives 717000010, then 717000011 for the following
        // test.
        number = "7170000" + next++;
        phone = Phone.signedIn(number);
    }

    /** A data message as Firebase hands it to the messaging service, sent sentAgo ms ago. */
    private void fcm(String topic, Object data, long sentAgo) {
        // The google.* keys follow Firebase's message format, so RemoteMessage reads the id and
        // the sent time from them; subtracting sentAgo lets a test make a message look old, as the
        // late-invite test does with 60 000 ms.
        Bundle b = new Bundle();
        b.putString("google.message_id", UUID.randomUUID().toString());
        b.putLong("google.sent_time", System.currentTimeMillis() - sentAgo);
        b.putString("message_topic", topic);
        b.putString("data", new Gson().toJson(data));
        // The service is built and created for each message and its handler is called directly;
        // the 50 ms pass afterwards lets work it posted to the main looper run.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
        phone.pass(50);
    }

    private void overSocket(String topic, Object data) {
        // Addresses the socket session of this test's number in international form, so 717000010
        // becomes +254717000010.
        StandInApplication.server.serviceMessage("+254" + number, topic, data);
    }

    private static Map<String, Object> invite(String id, boolean rematch, String stake) {
        // Copied into a HashMap because Map.of's result cannot be changed, and is_rematch is added
        // afterwards.
        Map<String, Object> m = new HashMap<>(Map.of("id", id, "initiated_by", "p-" + id, "initiated_by_name", "Baraka",
                "game_type", "kadi", "stake_type", "kash", "stake_amount", stake, "ring_type", "normal"));
        m.put("is_rematch", rematch);
        return m;
    }

    private static Map<String, Object> tournament(String uuid, boolean ticket, long startsIn) {
        // start_at is written in UTC with milliseconds and a literal Z, startsIn ms from now; 7
        // 200 000 puts it two hours ahead.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Map.of takes at most ten pairs and these are ten, so purchased_ticket has to be put into
        // the mutable copy.
        Map<String, Object> m = new HashMap<>(Map.of("uuid", uuid, "ref", "kadi_tournament", "description", "Weekend Cup",
                "title", "Weekend Cup", "current_level", 1, "level_duration", 300, "max_levels", 5, "ticket_cost", 50, "currency", "KES",
                "start_at", f.format(new Date(System.currentTimeMillis() + startsIn))));
        m.put("purchased_ticket", ticket);
        return m;
    }

    /**
     * Returns the first value that is neither null nor Boolean.FALSE, so one helper waits for
     * objects and for conditions alike. It tries 100 times with 50 ms of phone time between, about
     * five seconds, then fails the test.
     */
    private <T> T waitFor(Supplier<T> found) {
        for (int i = 0; i < 100; i++) {
            T t = found.get();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            phone.pass(50);
        }
        throw new AssertionError("not seen in time");
    }

    /** The next activity the app started, skipping others. */
    private Intent started(Class<?> type) {
        // Each try drains the started-activity queue and drops intents for other classes, so a
        // later call never sees what this one skipped.
        return waitFor(() -> {
            Intent i;
            while ((i = Shadows.shadowOf(app).getNextStartedActivity()) != null)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
            return null;
        });
    }

    private Intent startedService(Class<?> type) {
        return waitFor(() -> {
            Intent i;
            while ((i = Shadows.shadowOf(app).getNextStartedService()) != null)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
            return null;
        });
    }

    private List<Notification> notifications() {
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification notification(String title) {
        return waitFor(() -> {
            for (Notification n : notifications())
                if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
            return null;
        });
    }

    private static Intent target(PendingIntent p) {
        // The intent the PendingIntent was made from, so a test can check its target class or fire
        // it into a receiver by hand.
        return Shadows.shadowOf(p).getSavedIntent();
    }

    private boolean sent(String text) {
        // Substring match over every raw frame the server recorded, so a fragment of a JSON field
        // is enough.
        for (String m : StandInApplication.server.socketMessages()) if (m.contains(text)) return true;
        return false;
    }

    private void callState(String state) {
        // The same broadcast the system sends on a call state change, with the new state in the
        // TelephonyManager extra.
        new PhoneStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    @Test
    public void pushMessagesRingOpenTheGameAndNotify() throws Exception {
        signIn();
        // A rematch invite by push starts RingActivity marked as coming from the push handler and
        // not as a tournament, and the app then reports the request mode over the socket.
        fcm("ring", invite("inv-a", true, "50"), 0);
        Intent ring = started(RingActivity.class);
        assertEquals("ServerPushNotificationHandler", ring.getStringExtra("INITIATED_FROM"));
        assertFalse(ring.getBooleanExtra("IS_TOURNAMENT", true));
        waitFor(() -> sent("APP_IN_GAME_REQUEST_MODE"));

        // The server's gameStarted message then opens the table.
        overSocket("gameStarted", Map.of("game_id", "g-1"));
        assertNotNull(started(GameManager.class));

        // With has_opened_gift set and an award given, the notification title carries the award,
        // and tapping it opens the connections screen.
        fcm("challengeGamer", Map.of("uuid", "p-gift", "name", "amina otieno", "has_opened_gift", "1", "advocacy_award", "KES 50"), 0);
        Notification gift = notification("Rafiki Gift of KES 50 open");
        assertEquals(ConnectionsActivity.class.getName(), target(gift.contentIntent).getComponent().getClassName());

        // The same topic over the socket with is_referral_reward also posts a notification.
        overSocket("challengeGamer", Map.of("uuid", "p-ref", "name", "juma", "is_referral_reward", "1"));
        notification("Successful Referral");
    }

    @Test
    public void notificationActionsSnoozeOpenAScreenAndRingFromTheLockScreen() throws Exception {
        signIn();
        fcm("challengeGamer", Map.of("uuid", "p-mate", "name", "amina", "is_playmate", "1"), 0);
        // Takes the first notification posted, since the challenge is the only one expected at
        // this point.
        Notification challenge = waitFor(() -> notifications().isEmpty() ? null : notifications().get(0));
        assertEquals("Snooze 6 Hours", challenge.actions[0].title.toString());
        // Firing the snooze action's intent clears the notification, and a later challenge from
        // another player posts nothing, so the snooze also holds back later challenges.
        new SnoozeReceiver().onReceive(app, target(challenge.actions[0].actionIntent));
        assertTrue(notifications().isEmpty());
        fcm("challengeGamer", Map.of("uuid", "p-other", "name", "otieno"), 0);
        assertTrue(notifications().isEmpty());

        // An ActionReceiver intent naming RingActivity starts that screen and broadcasts
        // ACTION_CLOSE_SYSTEM_DIALOGS, which closes system dialogs such as the notification shade
        // over it.
        new ActionReceiver().onReceive(app, new Intent(app, ActionReceiver.class).putExtra("action", "RingActivity"));
        assertNotNull(started(RingActivity.class));
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(i.getAction())));

        // With the keyguard locked, the ring push starts HeadsUpNotificationService. The service
        // is built from the intent the app sent, so its extras arrive, and the full-screen intent
        // of its foreground notification is what opens RingActivity with the stake type.
        Shadows.shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        fcm("ring", invite("inv-b", true, "50"), 0);
        HeadsUpNotificationService heads = Robolectric.buildService(HeadsUpNotificationService.class, startedService(HeadsUpNotificationService.class))
                .create().startCommand(0, 1).get();
        Notification call = Shadows.shadowOf(heads).getLastForegroundNotification();
        assertEquals("Incoming game request", call.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent ring = target(call.fullScreenIntent);
        assertEquals(RingActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("kash", ring.getStringExtra("STAKE_TYPE"));
    }

    @Test
    public void tournamentRemindersAreSetAndRingAsTheCallStateAllows() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);   // the user allows alarms and reminders
        signIn();
        // The call state lands in the shared game status, which the @After hook resets.
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals("OFFHOOK", MyApplication.getGameStatus());
        // A tournament two hours away with no ticket posts an invite that opens the details
        // screen. It also sets one alarm about an hour ahead, checked to within a minute.
        fcm("tournament-ring", tournament("t-" + number, false, 7_200_000), 0);
        Notification invite = notification("Weekend Cup Invite");
        assertEquals(TournamentDetailsActivity.class.getName(), target(invite.contentIntent).getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm purchase = Shadows.shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(3_600_000, purchase.getTriggerAtMs() - System.currentTimeMillis(), 60_000);

        // The same tournament, now with a ticket and ten minutes left, gets an alarm under ten
        // minutes away. The count of one shows the hour-ahead reminder was replaced, not kept
        // beside it.
        overSocket("tournament-update", tournament("t-" + number, true, 600_000));
        ShadowAlarmManager.ScheduledAlarm level = waitFor(() -> {
            for (ShadowAlarmManager.ScheduledAlarm a : Shadows.shadowOf(alarms).getScheduledAlarms())
                if (a.getTriggerAtMs() - System.currentTimeMillis() < 600_000) return a;
            return null;
        });
        assertEquals(1, Shadows.shadowOf(alarms).getScheduledAlarms().size());

        // Back to idle, firing the alarm's intent into AlarmReceiver rings for the tournament and
        // passes its uuid.
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        new AlarmReceiver().onReceive(app, target(level.operation));
        Intent ring = started(RingActivity.class);
        assertTrue(ring.getBooleanExtra("IS_TOURNAMENT", false));
        assertEquals("t-" + number, ring.getStringExtra("TOURNAMENT_UUID"));

        // A boot broadcast must lead to unique work named CRON being enqueued.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> !works("CRON").isEmpty());
    }

    private List<WorkInfo> works(String name) {
        try {
            // get blocks on WorkManager's future; checked exceptions are wrapped so callers can
            // use this inside lambdas.
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theStickyServiceShowsShortcutsToTheAppsScreens() throws Exception {
        signIn();
        // A one-element settings list in key and value form turns background_connection_new on
        // before startStickyServiceIfEnabled looks at it.
        SettingsEntry setting = new Gson().fromJson("{\"key\":\"root:background_connection_new\",\"value\":\"true\"}", SettingsEntry.class);
        MyApplication.setSettingsEntries(new ArrayList<>(List.of(setting)));
        MyApplication.startStickyServiceIfEnabled();
        StickyForegroundService sticky = Robolectric.buildService(StickyForegroundService.class, startedService(StickyForegroundService.class))
                .create().startCommand(0, 1).get();
        Notification shortcuts = Shadows.shadowOf(sticky).getLastForegroundNotification();
        // The notification's RemoteViews are inflated into a real view so its shortcut buttons can
        // be clicked, and each click must start its screen.
        View row = shortcuts.contentView.apply(app, new FrameLayout(app));
        row.findViewById(R.id.shortcut_games).performClick();
        assertNotNull(started(SelectGameActivity.class));
        row.findViewById(R.id.shortcut_daily_gift).performClick();
        assertNotNull(started(ClaimGift.class));
        row.findViewById(R.id.shortcut_referral_bonuses).performClick();
        assertNotNull(started(AdvocacyLandingPageActivity.class));
        row.findViewById(R.id.shortcut_settings).performClick();
        assertNotNull(started(SettingsActivity.class));
    }

    @Test
    public void workersRunFromPushesAgainstTheServer() throws Exception {
        signIn();
        // The app's per-user socket topic; counting its frames first means the later check needs a
        // new frame, not one sent at sign-in.
        String ping = "app-service:" + MyApplication.getUserData().getUuid();
        long pings = StandInApplication.server.socketMessages().stream().filter(m -> m.contains(ping)).count();
        // A ping push enqueues CRON, and running its worker by hand must succeed and make the app
        // send that topic again.
        fcm("ping", Map.of(), 0);
        assertEquals(ListenableWorker.Result.success(), runWork("CRON"));
        waitFor(() -> StandInApplication.server.socketMessages().stream().filter(m -> m.contains(ping)).count() > pings);

        // A successful deposit over the socket posts a notification titled deposit KES, and the
        // FETCH_PLAYMATES worker then calls the wallet endpoint.
        overSocket("transaction", Map.of("transaction_type", "deposit", "transaction_status", "success", "amount", "100", "currency", "KES"));
        notification("deposit KES");
        assertEquals(ListenableWorker.Result.success(), runWork("FETCH_PLAYMATES"));
        assertTrue(StandInApplication.server.requests().contains("GET /api/v2/wallet-mini"));
    }

    /** Runs the unique work the app enqueued, as WorkManager does: the worker its default factory makes, with the work's input. */
    private ListenableWorker.Result runWork(String name) {
        // Takes the first WorkInfo under the unique name once any exists.
        WorkInfo info = waitFor(() -> works(name).isEmpty() ? null : works(name).get(0));
        WorkSpec spec;
        try {   // Room is not read on the main thread
            spec = CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString())).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The parameters carry the stored input and tags, with run attempt 0 and a new
        // single-thread executor; the remaining collaborators are null because only doWork is
        // called.
        WorkerParameters params = new WorkerParameters(info.getId(), spec.input, info.getTags(), new WorkerParameters.RuntimeExtras(),
                0, Executors.newSingleThreadExecutor(), null, null, null, null);
        // The default factory falls back to creating the class named in the WorkSpec; the cast
        // takes it as a plain Worker, whose doWork runs on the calling thread.
        return ((Worker) WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(app, spec.workerClassName, params)).doWork();
    }

    @Test
    public void anInviteOutsideTheStakePreferencesIsDeclinedOverTheSocket() throws Exception {
        signIn();
        // A kadi invite that is not a rematch is answered by the app once the heads-up service
        // handles it: the socket carries the invite id, accepted false and a reason naming the
        // game.
        fcm("ring", invite("inv-c", false, "50"), 0);
        Robolectric.buildService(HeadsUpNotificationService.class, startedService(HeadsUpNotificationService.class)).create().startCommand(0, 1);
        waitFor(() -> sent("\"inviteID\":\"inv-c\"") && sent("Does not play KADI"));
        assertTrue(sent("\"accepted\":false"));
    }

    @Test
    public void aLateInviteOnlyLeavesAMissedInviteNotification() throws Exception {
        signIn();
        // Sent 60 000 ms ago, the invite counts as late. Only a missed-invite notification is
        // posted, titled from stake, stake type and game, and no activity starts.
        fcm("ring", invite("inv-d", true, "50"), 60_000);
        Notification missed = notification("Missed 50 kash kadi Invite");
        assertEquals(ConnectionsActivity.class.getName(), target(missed.contentIntent).getComponent().getClassName());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
