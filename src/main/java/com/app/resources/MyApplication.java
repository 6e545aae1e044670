/*
 * Keeps the app's process-wide state in static fields, loading each one from JSON in
 * SharedPreferences at start and writing it back through Gson in its setter, so callers read
 * values from memory and the next launch restores the last saved ones. onCreate opens the
 * preferences store, registers this object as activity lifecycle callback and socket listener,
 * loads state in initFromPreferences, and then calls initApp. initApp syncs server time, builds
 * the Room database and, for a signed-in user, refreshes the auth token before it queues the data
 * fetch tasks. Counting started and stopped activities decides when the foreground socket topic is
 * subscribed or dropped. Socket events go to one registered AppSocketListener, or to
 * SocketEventDispatcher or PushHandler. Settings are kept as a list mirrored by a key map that
 * updateSettingsRemote edits before it posts the change to the server.
 */
package com.app.resources;

import timber.log.Timber;
import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.core.content.ContextCompat;
import androidx.room.Room;

import com.bumptech.glide.Glide;
import com.fingerprintjs.android.fingerprint.Configuration;
import com.fingerprintjs.android.fingerprint.DeviceIdResult;
import com.fingerprintjs.android.fingerprint.FingerprintResult;
import com.fingerprintjs.android.fingerprint.Fingerprinter;
import com.fingerprintjs.android.fingerprint.FingerprinterFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.garlalia.app.activity.GameManager;
import com.garlalia.app.activity.InvitePendingActivity;
import com.garlalia.app.activity.LoginActivity;
import com.garlalia.app.activity.RegisterActivity;
import com.garlalia.app.activity.RingActivity;
import com.garlalia.app.activity.SelectGameActivity;
import com.garlalia.app.activity.StartingWizard;
import com.garlalia.app.activity.dialogs.ClaimGift;
import com.garlalia.app.activity.dialogs.RoadBlock;
import com.garlalia.app.activity.referral.AdvocacyLandingPageActivity;
import com.garlalia.app.activity.referral.CustomizedShareActivity;
import com.garlalia.app.activity.referral.ShareActivity;
import com.garlalia.app.model.AppUpdate;
import com.garlalia.app.model.AuthTokenBody;
import com.garlalia.app.model.BlitzLeaderboard;
import com.garlalia.app.model.BlitzLobbyMessage;
import com.garlalia.app.model.BlitzLobbySocialProofMessage;
import com.garlalia.app.model.BlitzLobbyStatsMessage;
import com.garlalia.app.model.BlitzRainMessage;
import com.garlalia.app.model.BlitzStakeRange;
import com.garlalia.app.model.BlitzWinner;
import com.garlalia.app.model.CommunityPlayer;
import com.garlalia.app.model.ConnectionDisconnectedEvent;
import com.garlalia.app.model.Contacts;
import com.garlalia.app.model.GameActivity;
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.GameMessage;
import com.garlalia.app.model.GameModel;
import com.garlalia.app.model.GameRequest;
import com.garlalia.app.model.GameState;
import com.garlalia.app.model.Gamer;
import com.garlalia.app.model.GamesOptions;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.GenericPlaymate;
import com.garlalia.app.model.NonePlaymate;
import com.garlalia.app.model.Playmate;
import com.garlalia.app.model.RefreshToken;
import com.garlalia.app.model.ServiceSocketMessage;
import com.garlalia.app.model.SettingsEntry;
import com.garlalia.app.model.TimeStampPOJO;
import com.garlalia.app.model.Tournament;
import com.garlalia.app.model.UserData;
import com.garlalia.app.model.Wallet;
import com.garlalia.app.model.advocacy.ReferralData;
import com.garlalia.app.model.advocacy.ReferralIncentive;
import com.garlalia.app.model.dao.ActivityViewLog;
import com.garlalia.app.network.SocketClient;
import com.garlalia.app.network.SocketEventDispatcher;
import com.garlalia.app.network.SocketManager;
import com.garlalia.app.services.MyFirebaseMessagingService;
import com.garlalia.app.services.StickyForegroundService;
import com.garlalia.app.tasks.ContactSyncTask;
import com.garlalia.app.tasks.FetchAccountBalancesTask;
import com.garlalia.app.tasks.FetchActivityHistoryTask;
import com.garlalia.app.tasks.FetchContactPlaymatesTask;
import com.garlalia.app.tasks.FetchSettingsTask;

import dao.ActivityViewLogDao;

import app.datetime.DateUtils2;

import connection.ConnectionErrorType;

import app.util.ActivityViewUploader;
import app.util.AlarmScheduler;
import app.util.FormatUtils;
import helpers.LogTree;
import app.util.PushHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.system.AppConstants;
import app.system.JwtParser;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Application class that keeps the app's shared state in memory and preferences
 * and forwards socket events to the current socket listener.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, SocketClient.SocketClientListener, DefaultLifecycleObserver {

    /**
     * Socket callbacks plus onSocketStateChanged; the single instance stored by setSocketListener
     * receives every forwarded event, and notifyListenerChanged calls onSocketStateChanged on it.
     */
    public interface AppSocketListener extends SocketClient.SocketClientListener {
        void onSocketStateChanged();
    }
    /**
     * Callback for game options: setGamesOptions calls onRefresh after storing new options, and
     * fetchGameOptions calls onError when the request or its parsing fails.
     */
    public interface GamesListener {
        void onRefresh();
        void onError(String error);
    }

    /**
     * Loaded from the "periodicWorkVer" preference with default 1 in initFromPreferences; this
     * class only reads it.
     */
    public static int periodicWorkVer;
    // Listener for gamesOptions refresh
    private static GamesListener gamesListener = null;
    // Static fields to hold data
    private static UserData userData = new UserData();
    /**
     * Restored from the "gamesOptions" JSON, or from an empty GamesOptions when nothing is stored;
     * replaced as a whole by setGamesOptions.
     */
    private static GamesOptions gamesOptions;
    /**
     * Restored from "wallet" at start and replaced by saveWallet, which writes the preference
     * first.
     */
    private static Wallet wallet;
    /**
     * The current and previous leaderboards are stored under separate preference keys and default
     * to empty BlitzLeaderboard objects.
     */
    private static BlitzLeaderboard currentBlitzLeaderboard;
    private static BlitzLeaderboard previousBlitzLeaderboard;
    /**
     * An invite whose id is "" means there is no pending invite; both clearGameInvite and the
     * start-up default store that form.
     */
    private static GameInvite gameInvite;
    /**
     * Like the invite, an id of "" marks no game state; resetGameState writes that form back.
     */
    private static GameState gameState;
    /**
     * Kept in memory only, so it is lost when the process ends.
     */
    private static GameRequest gameRequest;
    /**
     * Memory only: it starts false in each new process and is read through isFlagSet.
     */
    private static boolean sessionFlag = false;

    /**
     * Maps a model key to the Date it was last marked; persisted as a whole under "modelUpdateMap"
     * on every put.
     */
    private static HashMap modelUpdateTimes = new HashMap();
    /**
     * Source list for settings; whenever it is replaced, settingsByKey must be rebuilt from it,
     * which setSettingsEntries and initFromPreferences both do.
     */
    private static ArrayList settingsEntries;
    /**
     * Scheduled alarms, oldest first; addAlarm keeps at most five and saveAlarmList persists them
     * under "alarmList".
     */
    private static ArrayList alarmList;
    private static Boolean gameOnline = Boolean.TRUE;

    private static int counter = 0;
    private static HashMap blitzStakeRanges = new HashMap();
    private static AppUpdate appUpdate = new AppUpdate();
    private static boolean refreshRequested = false;
    private static boolean messageTokenUpdated = false;
    /**
     * Number of activities started and not yet stopped; updateForegroundState acts only when it
     * reaches 1 or 0.
     */
    private static int activityCount = 0;
    /**
     * Simple class name of the last resumed activity; cleared to "" when the started count drops
     * to 0.
     */
    private static String currentActivityName = "";
    /**
     * Tracks the socket connection rather than activity visibility: onConnectionOpened sets it,
     * while a disconnect or failure clears it; it gates socket start-up and the foreground topic.
     */
    private static boolean appInForeground = false;
    /**
     * Package-private so other classes in this package can read it directly; navigateTo sets it
     * when it opens the game screen.
     */
    static boolean gameManagerOpen = false;
    /**
     * Last known cheer video state; isCheerVideoEnabled overwrites it from the "root:cheer_video"
     * setting when that entry exists.
     */
    private static boolean cheerVideoEnabled = true;
    /**
     * Contacts objects holding a name and msisdn, persisted under "contactListObject" by
     * saveContacts.
     */
    private static ArrayList contacts;
    private static ArrayList gamerList;
    /**
     * Deduplicated by uuid in saveAndDistributePlaymates; playmateMap is always rebuilt right
     * after this list is replaced.
     */
    private static ArrayList playmateList;
    private static ArrayList referralIncentiveList;

    /**
     * Index of playmateList by uuid, used by getPlaymate and findPlaymate; replaced by a new map
     * on each rebuild.
     */
    private static HashMap playmateMap = new HashMap();

    private static ArrayList allPlaymateList;
    private static ArrayList nonePlaymateList;
    private static ArrayList communityPlayerList;
    private static ArrayList activityHistory;
    /**
     * Latest messaging token; sendMessageTokenToServer posts this value, and it is restored from
     * "messageToken" at start.
     */
    private static String messageToken;
    /**
     * Restored with default 1 and written back by setRingChannelIndex.
     */
    private static int ringChannelIndex;
    private static Boolean hasUsedVoiceNotes;
    private static Boolean hasUsedEmojis;
    /**
     * The entries in this map are the same objects as those in settingsEntries, so setValue on an
     * entry taken from here changes the list too.
     */
    private static HashMap settingsByKey = new HashMap();  // Maintained sync'd with settingsEntries
    /**
     * Not persisted; getIntValue returns -1 for keys never put in this process.
     */
    private static HashMap intValues = new HashMap();  // holder for integer values from memory

    private static String gameStatus = "IDLE";
    /**
     * Recent message ids, oldest first, capped at 16 by addRemoteMessageId and persisted under
     * "remoteMessageIDList".
     */
    private static ArrayList remoteMessageIdList = new ArrayList();
    /**
     * Holds "uuid_state" strings, for example "abc_PURCHASE_TICKET", capped at 8 by
     * addTournamentAlarm and persisted under "tournamentAlarmList".
     */
    private static ArrayList tournamentAlarmList = new ArrayList();

    /**
     * Defaults to true until setFreshOpen stores a value; the login route uses it to pick register
     * or login.
     */
    private static Boolean freshOpen;

    /**
     * Milliseconds between server and local clocks as computed by DateUtils2; isTokenValid
     * subtracts it from local time.
     */
    private static long serverTimeDiff = 0;

    /**
     * Set once in onCreate; every static helper that needs a Context reaches it through
     * getInstance.
     */
    private static MyApplication instance;

    /**
     * Null until onCreate opens the store, so any static accessor called earlier would fail.
     */
    private static SharedPreferences preferences;

    private static int latestVersion = 0;
    /**
     * Wraps the Room DAO for activity view logs; created in initApp, used by logActivityView.
     */
    private static ActivityViewUploader activityViewLogRepository;
    private static AppDatabase database;
    /**
     * Only one listener at a time; setSocketListener replaces it and may set it to null.
     */
    private static AppSocketListener socketListener;
    /**
     * Both ids stay "" until the fingerprint library callbacks started in onCreate deliver a
     * value.
     */
    private static String deviceFingerprint = "";
    private static String deviceId = "";

    // Logs download progress messages
    private static final Handler downloadHandler = new Handler(new Handler.Callback() {
        // Handles download status messages by their what code; code 2 expects an Integer progress
        // in obj.
        @Override
        public boolean handleMessage(Message message) {
            int what = message.what;
            if (what == 2) {
                int progress = (Integer) message.obj;
                Timber.i("Download Progress %s", progress);
            } else if (what == 8) {
                Timber.i("Download successful");
            } else if (what == 16) {
                Timber.i("Download Failed");
            }
            // Returning false lets the Handler still run its own handleMessage after this callback
            // logs.
            return false;
        }
    });

    public MyApplication() {
        super();
        Timber.i("MyApplication constructor");
    }

    /**
     * Persists an invite with an empty id, the same form initFromPreferences uses when no invite
     * is stored.
     */
    public static void clearGameInvite () {
        GameInvite gameInvite = new GameInvite();
        gameInvite.setId("");
        setGameInvite(gameInvite);
    }

    /**
     * Returns null if called before onCreate has opened the store.
     */
    public static SharedPreferences getPreferencesStore() {
        return preferences;
    }

    /**
     * A failed preference write is ignored; the in-memory leaderboard is updated either way.
     */
    public static void setCurrentBlitzLeaderboard (BlitzLeaderboard leaderboard) {
        Gson gson = new Gson();
        String value =  gson.toJson(leaderboard);
        try {
            preferences.edit().putString("currentBlitzLeaderboard", value).apply();
        } catch (Exception exception) {}
        currentBlitzLeaderboard = leaderboard;
    }
    /**
     * Only the token pair changes; every other field of the stored user stays as it was, and the
     * whole user is written back to "userData".
     */
    public static void saveRefreshedToken (RefreshToken refreshToken) {
        Timber.i("New Token and Refresh Token received");
        userData.setToken(refreshToken.getToken());
        userData.setRefreshToken(refreshToken.getRefreshToken());

        Gson gson = new Gson();
        String value =  gson.toJson(userData);
        try {
            preferences.edit().putString("userData", value).apply();
        } catch (Exception exception) {}
    }


    /**
     * Example: opening the app starts activity A (count 1, subscribe); moving to B starts B (count
     * 2, no action) and stops A (count 1, subscribe again); leaving the app stops B (count 0,
     * unsubscribe and clear the name).
     */
    private void updateForegroundState() {
        if (activityCount == 1) {
            socketSubscribeForeground();
        } else if (activityCount == 0) {
            unsubscribeForegroundSocket();
            currentActivityName = "";
        }
    }

    /**
     *  Return the state of cheer_video
     */
    public static boolean isCheerVideoEnabled() {
        // A stored server setting wins over the local field; with no "root:cheer_video" entry the
        // last local value, initially true, is returned.
        SettingsEntry entry = null;
        if ((entry = getSettingEntry("root:cheer_video")) != null) {
            cheerVideoEnabled = entry.getValue().equals("true");
        }
        return cheerVideoEnabled;
    }

    /**
     * The local preference feeds getAppTheme, and the server update also changes the "root:theme"
     * entry in memory if it exists.
     */
    public static void setAppTheme(String theme) {
        try {
            preferences.edit().putString("appTheme", theme).apply();
        } catch (Exception exception) {}
        // update remote setting
        updateSettingAndSync("root:theme", theme);
    }

    /**
     * Every list entry whose key matches gets the new value, so duplicate keys are all updated;
     * setSettingsEntries then persists the list and rebuilds the key map before the server call.
     */
    public static void updateSetting(String key, String value) {
        HashMap params = new HashMap();
        params.put("key", key);
        params.put("value", value);

        ArrayList newList = new ArrayList();
        ArrayList<SettingsEntry> list = getSettingsEntries();
        for(SettingsEntry entry : list) {
            if (entry.getKey().equals(key)) {
                entry.setValue(value);
            }
            newList.add(entry);
        }
        // Replacing the list through the setter keeps settingsByKey in step with the edited
        // entries.
        setSettingsEntries(newList);
        // update settings on server
        updateSettingsRemote(params);
    }

    /**
     * Runs FetchAccountBalancesTask; any exception thrown while starting it is printed and
     * swallowed.
     */
    public static void fetchAppConfig() {
        try {
            FetchAccountBalancesTask task = new FetchAccountBalancesTask();
            task.execute();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Timber.i("onActivityCreated " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count must change before updateForegroundState reads it.
        activityCount++;
        Timber.i("onActivityStarted activityName:%s, activityCount: %s", activity.getClass().getSimpleName(), activityCount);
        updateForegroundState();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Recorded on resume, not on start, so it names the activity the user is interacting with.
        currentActivityName = activity.getClass().getSimpleName();
        Timber.i("onActivityResumed " + currentActivityName);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Timber.i("onActivityPaused " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stopping decrements before the check, so the last stop yields 0 and unsubscribes the
        // foreground topic.
        activityCount--;
        Timber.i("onActivityStopped activityName:%s, activityCount: %s", activity.getClass().getSimpleName(), activityCount);
        updateForegroundState();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Timber.i("onActivitySaveInstanceState " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Timber.i("onActivityDestroyed " + activity.getClass().getSimpleName());
    }

    /**
     * Returns a placeholder until saveTermsAndConditions has stored text.
     */
    public static String getTermsAndConditions() {
        return preferences.getString("TermsAndConditions", "Terms And Conditions Loading...");
    }

    /**
     * Memory only; the value is gone after the process restarts.
     */
    public static void putIntValue(String key, int value) {
        intValues.put(key, value);
    }

    /**
     * Runs the activity history task
     */
    public static void startSyncTask() {
        // Starts the activity history fetch; its completion callback ignores the result.
        try {
            FetchActivityHistoryTask task = new FetchActivityHistoryTask(new FetchActivityHistoryTask.ActivityHistoryCallback() {
                @Override
                public void onComplete(boolean isUpdated) {
                }
            });
            task.execute();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On a successful response the server timestamp goes to DateUtils2.getElapsedMillis and the
     * result is stored as the clock offset; on failure the previous offset stays.
     */
    private static void syncServerTime(){
        SocketManager.getInstance().getApi().getUTCTime().enqueue(new Callback() {
            @Override
            public void onFailure(Call apiCall, Throwable throwable) {
                Timber.e(throwable);
            }

            @Override
            public void onResponse(Call apiCall, Response apiResponse) {
                if (apiResponse.isSuccessful()){
                    TimeStampPOJO apiTimestamp = (TimeStampPOJO) apiResponse.body();
                    String timestamp = apiTimestamp != null ? apiTimestamp.getTimestamp() : null;

                    Timber.e("unix time is%s", timestamp);
                    long dif = DateUtils2.getElapsedMillis(apiTimestamp.getTimestamp());
                    Timber.e("unix time dif is %s", dif);
                    MyApplication.setServerTimeDiff(dif);
                }
            }
        });
    }

    /**
     * Persists first, then updates memory, so the restored value matches after a restart.
     */
    private static void setMessageTokenUpdated(boolean updated) {
        preferences.edit().putBoolean("messageTokenUpdated", updated).apply();
        messageTokenUpdated = updated;
    }
    /**
     * Starts the playmate fetch task and ignores its result; exceptions while starting are
     * printed.
     */
    public static void startBackgroundSyncTask() {
        try {
            FetchContactPlaymatesTask task = new FetchContactPlaymatesTask(new FetchContactPlaymatesTask.PlaymatesCallback() {
                @Override
                public void onComplete(boolean isUpdated) {
                }
            });
            task.execute();
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * After initFromPreferences this is a parsed UserData even when nothing was stored, because
     * the default is an empty user.
     */
    public static UserData getUserData() {
        return userData;
    }

    /**
     * Stores the invite JSON under "gameInvite", then replaces the field even if the write threw.
     */
    public static void setGameInvite (GameInvite invite) {
        Gson gson = new Gson();
        String value =  gson.toJson(invite);
        try {
            preferences.edit().putString("gameInvite", value).apply();
        } catch (Exception exception) {}
        gameInvite = invite;
    }

    /**
     * Runs the contact sync only when both contact permissions are granted and a user is signed
     * in.
     */
    public static void syncContactsIfPermitted(Context context) {
        if (hasContactsPermissions(context) && isLoggedIn()) {
            try {
                new ContactSyncTask(context).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getAppVersion() {
        return "3.0.43";
    }

    public static void setGameManagerOpen(boolean open) {
        gameManagerOpen = open;
    }

    /**
     * Sends the exit asynchronously with the current bearer token; only status 200 counts as
     * success, so any other code, even another 2xx, is logged as an error.
     */
    public static void exitGame(String gameStateId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameStateId", gameStateId);
        String AUTH = "Bearer " + getUserData().getToken();
        SocketManager.getInstance().getApi().exitGame(AUTH, params).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Timber.e(t.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() != 200) {
                    Timber.e("something went wrong durign end game");
                    return;
                }
                Timber.i("exited Game");
            }
        });
    }

    public static Wallet getWallet() {
        return wallet;
    }

    /**
     * Stores the games options, preloads game art and schedules tournament alarms
     */
    public static void setGamesOptions(GamesOptions options, boolean syncServerTime) {
        // A failed preference write reports "Unknown Error" to the listener and returns before
        // anything in memory changes.
        Gson gson = new Gson();
        String value = gson.toJson(options);
        try {
            preferences.edit().putString("gamesOptions", value).apply();
        } catch (Exception exception) {
            gamesListener.onError("Unknown Error");
            return;
        }
        gamesOptions = options;
        // Preloads each game's art into the image cache at 512 by 409 so lists can show it without
        // waiting.
        for (GameModel model : options.getGameModels()) {
            Glide.with(getAppContext()).load(model.getGameArt()).preload(512, 409);
        }
        // Only callers passing true take the server time from these options; fetchGameOptions
        // passes true.
        if (syncServerTime) {
            setServerTime(gamesOptions.getServerTime());
        }
        // Only the first tournament in the list gets alarms, and expired alarms are cancelled
        // before anything new is scheduled.
        if (gamesOptions.getTournaments().size() > 0) {
            Tournament tournament = (Tournament) gamesOptions.getTournaments().get(0);
            String uuid = tournament.getUuid();
            AlarmScheduler scheduler = new AlarmScheduler(getAppContext());
            scheduler.cancelExpiredAlarms();
            // With a ticket, alarms track level starts; without one, a single purchase reminder is
            // kept.
            if (tournament.getPurchasedTicket()) {
                // Example: current level 3 gives "START_LEVEL_3" and the previous state
                // "START_LEVEL_2"; level 1 gives "START_LEVEL_0" as previous.
                String levelState = String.format("START_LEVEL_%s", tournament.getCurrentLevel());
                String previousLevelState = String.format("START_LEVEL_%s",
                        Integer.valueOf(tournament.getCurrentLevel().intValue() - 1));
                // Once a ticket is bought the purchase reminder is cancelled and its marker
                // dropped.
                if (containsTournamentAlarm(uuid, "PURCHASE_TICKET")) {
                    scheduler.cancelAlarm(uuid);
                    removeTournamentAlarm(uuid, "PURCHASE_TICKET");
                    Timber.i("Deleted Purchase Alarm");
                }
                // The alarm for the previous level is cancelled so only the current level keeps
                // one.
                if (containsTournamentAlarm(uuid, previousLevelState)) {
                    scheduler.cancelAlarm(uuid);
                    removeTournamentAlarm(uuid, previousLevelState);
                    Timber.i("Deleted Purchase %s Alarm", previousLevelState);
                }
                // The marker stops repeat calls from scheduling a second alarm for the same level.
                if (!containsTournamentAlarm(uuid, levelState)) {
                    // Example: a countdown of 120000 ms sets the alarm at now plus 90000 ms;
                    // countdowns of 30000 ms or less get no alarm.
                    if (tournament.getCountDownMilliseconds() > 30000L) {
                        // Alarm 30 seconds before the level starts
                        long alarmTime = tournament.getCountDownMilliseconds() + System.currentTimeMillis() - 30000L;
                        Timber.i("Alarm CountDownMilliseconds:%s, currentTimeMillis: %s,  subtractMilliseconds, timeInMilliseconds:%s timeInMillisecondsTime; %s",
                                tournament.getCountDownMilliseconds(), System.currentTimeMillis(), 30000L, FormatUtils.formatDateTime(alarmTime));
                        // The marker is recorded only when the scheduler reports success, so a
                        // failed schedule is tried again on the next call.
                        if (scheduler.scheduleAlarm(alarmTime, "tournament", tournament.getUuid())) {
                            addTournamentAlarm(uuid, levelState);
                            Timber.i("Set 15 second Alarm for %s alarmID %s", FormatUtils.formatDateTime(alarmTime), levelState);
                        }
                    }
                } else {
                    Timber.i("Alarm for %s state:%s already set", uuid, levelState);
                    logAlarms();
                }
            } else if (!containsTournamentAlarm(uuid, "PURCHASE_TICKET")) {
                // Countdowns of 30 minutes or less get no reminder.
                if (tournament.getCountDownMilliseconds() > 1800000L) {
                    // Remind at half the remaining time, but at least 30 minutes before start
                    long subtractMilliseconds = Math.max(1800000L, tournament.getCountDownMilliseconds() / 2L);
                    Timber.i("Alarm subtractMilliseconds:%s, 30mins:%s, halfTime: %s, time: %s", subtractMilliseconds, 1800000,
                            tournament.getCountDownMilliseconds() / 2L,
                            FormatUtils.formatDateTime(tournament.getCountDownMilliseconds() + System.currentTimeMillis()));
                    // Example: a 90-minute countdown (5400000 ms) subtracts max(1800000, 2700000)
                    // = 2700000, so the alarm fires in 45 minutes; a 2000000 ms countdown
                    // subtracts 1800000 and fires in 200000 ms.
                    long alarmTime = tournament.getCountDownMilliseconds() + System.currentTimeMillis() - subtractMilliseconds;
                    scheduler.scheduleAlarm(alarmTime, "tournament", tournament.getUuid());
                    logAlarms();
                    Timber.i("Set Purchase Alarm for %s", FormatUtils.formatDateTime(alarmTime));
                }
                // The marker is added even when no alarm was scheduled, so a tournament first seen
                // within 30 minutes of start never gets a reminder later.
                addTournamentAlarm("" + uuid, "PURCHASE_TICKET");
            } else {
                Timber.i("Alarm for %s already set", uuid);
                logAlarms();
            }
        }
        // Listeners hear about success only after storage, art preload and alarms are all done.
        if (gamesListener != null) {
            gamesListener.onRefresh();
        }
    }

    /**
     * Starts the settings fetch; the callback ignores whether anything changed.
     */
    public static void fetchSettings() {
        new FetchSettingsTask(new FetchSettingsTask.SettingsCallback() {
            @Override
            public void onComplete(boolean isUpdated) {
            }
        }).execute();
    }

    /**
     * Opens the target first, then finishes the calling activity except for StartingWizard and
     * ClaimGiftActivity, which keep the caller on the back stack.
     */
    public static void navigateAndFinish(Context context, AppCompatActivity activity, String activityName) {
        navigateTo(activity, activityName);
        if (!activityName.equals("StartingWizard") && !activityName.equals("ClaimGiftActivity")) {
            activity.finish();
            Timber.i("kill activity");
            return;
        }
        Timber.i("dont kill activity");
    }

    public static void setGamesListener(GamesListener listener) {
        gamesListener = listener;
    }

    /**
     * Builds the header from the current token, so a refreshed token is used on the next call.
     */
    public static String getAuthHeader() {
        return "Bearer " + userData.getToken();
    }

    /**
     * Opens the screen named by [activityName], falling back to SelectGameActivity
     */
    public static void navigateTo(Context context, String activityName) {
        // Maps a screen name to an Intent; names with no case, "" and "SelectGameActivity" all
        // fall through to the game selection screen.
        switch (activityName) {
            // "OldShareActivity" opens ShareActivity, while "ShareActivity" opens
            // AdvocacyLandingPageActivity.
            case "OldShareActivity":
                context.startActivity(new Intent(context, ShareActivity.class));
                return;
            case "GameManager": {
                Intent intent = new Intent(context, GameManager.class);
                // NEW_TASK with CLEAR_TASK drops the existing task so this screen becomes its
                // root; NEW_TASK also lets a non-Activity context start it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                // Marked open only after the start request is made.
                gameManagerOpen = true;
                return;
            }
            case "StartingWizard":
                context.startActivity(new Intent(context, StartingWizard.class));
                return;
            case "ShareActivity":
                context.startActivity(new Intent(context, AdvocacyLandingPageActivity.class));
                return;
            case "RingActivity": {
                Intent intent = new Intent(context, RingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                return;
            }
            // The stored user is cleared before choosing a screen; a fresh open goes to
            // registration, otherwise to login.
            case "showLoginScreen":
                clearUserData();
                if (getFreshOpen()) {
                    context.startActivity(new Intent(context, RegisterActivity.class));
                    return;
                }
                context.startActivity(new Intent(context, LoginActivity.class));
                return;
            case "ClaimGiftActivity":
                context.startActivity(new Intent(context, ClaimGift.class));
                return;
            case "AdvocacyLandingPageActivity":
                context.startActivity(new Intent(context, AdvocacyLandingPageActivity.class));
                return;
            case "WhatsappShareActivity": {
                Intent intent = new Intent(context, CustomizedShareActivity.class);
                intent.putExtra("SHARE_TYPE", "WHATSAPP");
                context.startActivity(intent);
                return;
            }
            case "InvitePendingActivity": {
                Intent intent = new Intent(context, InvitePendingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                return;
            }
            case "SMSShareActivity": {
                Intent intent = new Intent(context, CustomizedShareActivity.class);
                intent.putExtra("SHARE_TYPE", "SMS");
                context.startActivity(intent);
                return;
            }
            case "RoadBlock":
                context.startActivity(new Intent(context, RoadBlock.class));
                return;
            case "":
            case "SelectGameActivity":
            default:
                break;
        }
        // The fallback screen starts a new, cleared task, and SINGLE_TOP reuses an instance
        // already on top instead of stacking another.
        Intent intent = new Intent(context, SelectGameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Pages are stored per name under "html_page_" plus the page; getHtmlPage returns "" for pages
     * never saved.
     */
    public static void saveHtmlPage(String page, String html) {
        try {
            String key = "html_page_" + page;
            preferences.edit().putString(key, html).apply();
        } catch (Exception exception) {}
    }

    public static ArrayList getActivityHistory() {
        return activityHistory;
    }

    /**
     * A network that is only connecting counts as available.
     */
    public static boolean isNetworkAvailable() {
        return getInstance().hasActiveNetwork();
    }

    /**
     * Persists the flag, then updates memory; getHasUsedEmojis reads the memory copy.
     */
    public static void setHasUsedEmojis(Boolean used) {
        preferences.edit().putBoolean("hasUsedEmojis", used).apply();
        hasUsedEmojis = used;
    }

    public static ArrayList getAlarmList() {
        return alarmList;
    }

    /**
     * Checks only READ_PHONE_STATE.
     */
    public static boolean hasPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void setHasUsedVoiceNotes(Boolean used) {
        preferences.edit().putBoolean("hasUsedVoiceNotes", used).apply();
        hasUsedVoiceNotes = used;
    }

    /**
     * Depends on onCreate having set the instance.
     */
    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    public static boolean hasContactsPermissions(Context context) {
        if (context == null) {
            return false;
        }
        // Both read and write must be granted. A null context counts as not granted.
        return context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public static void setSessionFlag(boolean flag) {
        sessionFlag = flag;
    }

    public static String getAppPackageName() {
        return "com.garlalia.app";
    }

    /**
     * Checks only WRITE_CONTACTS, with no null check on the context.
     */
    public static boolean hasWriteContactsPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stored under "latestAppUpdate"; getAppUpdate returns the copy inside userData, not this
     * field.
     */
    public static void setAppUpdate(AppUpdate update) {
        appUpdate = update;
        String value = new Gson().toJson(appUpdate);
        try {
            preferences.edit().putString("latestAppUpdate", value).apply();
        } catch (Exception exception) {}
    }

    /**
     * A zero labelRes means the label was given as plain text, so nonLocalizedLabel is used
     * instead of a resource lookup.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int labelRes = applicationInfo.labelRes;
        if (labelRes == 0) {
            return applicationInfo.nonLocalizedLabel.toString();
        }
        return context.getString(labelRes);
    }

    /**
     * With no focused view, a new View's window token is passed so the call still goes through.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        inputMethodManager.hideSoftInputFromWindow((currentFocus == null ? new View(activity) : currentFocus)
                .getWindowToken(), 0);
    }

    /**
     * Marking the token as not sent makes sendMessageTokenToServer post it, as long as a user is
     * signed in.
     */
    public static void setMessageToken(String token) {
        messageToken = token;
        try {
            preferences.edit().putString("messageToken", token).apply();
        } catch (Exception exception) {}
        setMessageTokenUpdated(false);
        Timber.e("FCMToken messageToken %s, %s", token, isLoggedIn());
        sendMessageTokenToServer();
    }

    /**
     * Returns the stored stake range for [gameRef], storing an empty (-1) range if none exists
     */
    public static BlitzStakeRange getStakeRange(String gameRef) {
        // An unknown game gets a range of -1 to -1 that is also saved, so later calls return that
        // same stored object.
        Integer none = -1;
        if (blitzStakeRanges.containsKey(gameRef)) {
            return (BlitzStakeRange) blitzStakeRanges.get(gameRef);
        }
        BlitzStakeRange range = new BlitzStakeRange();
        range.setMinimumStake(none);
        range.setMaximumStake(none);
        saveStakeRange(gameRef, range);
        return range;
    }

    /**
     * Starts background set-up; called from onCreate after preferences are loaded.
     */
    public static void initApp() {
        Timber.i("MyApplication Start: init");
        // With no core threads and an unbounded queue this pool does not grow past one worker, so
        // the tasks below run one after another in the order they are queued.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 10, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue());
        // Time sync is queued first and runs whether or not a user is signed in.
        executor.execute(() -> syncServerTime());
        // Builds the database named "app-db" with AppDatabase.MIGRATION applied; the uploader
        // wraps its activity view DAO.
        database = (AppDatabase) Room.databaseBuilder(getAppContext(), AppDatabase.class, "app-db").addMigrations(AppDatabase.MIGRATION).build();
        ActivityViewLogDao dao = database.activityViewLogDao();
        activityViewLogRepository = new ActivityViewUploader(dao);
        // The token refresh and all data fetches are queued only for a signed-in user.
        if (isLoggedIn()) {
            // Refresh the token first, the remaining tasks need it
            Future<?> future = executor.submit(() -> {
                // refreshAuthToken makes a blocking request here on the worker thread, then the
                // socket starts with whatever token is current afterwards, refreshed or cleared.
                if (!isTokenValid()) {
                    refreshAuthToken();
                    Timber.i("refresh");
                } else {
                    Timber.i("do not refresh");
                }
                initSocketAuth();
                sendMessageTokenToServer();
                startMessagingService();
            });
            executor.execute(() -> {
            try {
                // Runs on the worker after the token task, so neither initApp nor onCreate waits
                // for the refresh. A failure is logged and the fetches below still run.
                future.get();
            } catch (InterruptedException | ExecutionException exception) {
                Timber.e(exception, "Error waiting for refresh token");
            }
            });
            // These fetches are queued behind the token task, so they run with the token as it
            // stands after the refresh.
            executor.execute(MyApplication::fetchGameOptions);
            executor.execute(MyApplication::fetchSettings);
            executor.execute(MyApplication::fetchAppConfig);
            executor.execute(MyApplication::startSyncTask);
            executor.execute(() -> syncContactsIfPermitted(getAppContext()));
            executor.execute(MyApplication::startBackgroundSyncTask);
        }
        // Shutdown stops new submissions but lets every queued task finish.
        executor.shutdown();
        Timber.i("MyApplication Start: init");
    }

    /**
     * Each call rewrites the whole map under "modelUpdateMap".
     */
    public static void setModelUpdateTime(String key, Date date) {
        modelUpdateTimes.put(key, date);
        preferences.edit().putString("modelUpdateMap", new Gson().toJson(modelUpdateTimes)).apply();
    }

    public static String getBuildType() {
        return "release";
    }

    /**
     * Called from the token task in initApp after the socket start.
     */
    private static void startMessagingService() {
        // Both services start only for a signed-in user; a failure to start the messaging service
        // is reported through logEvent.
        if (isLoggedIn()) {
            startStickyServiceIfEnabled();

            try {
                MyApplication.getAppContext().startService(new Intent(MyApplication.getAppContext(), MyFirebaseMessagingService.class));
            } catch (Exception e) {
                logEvent("Error", "MyFirebaseMessagingService", e.toString());
            }
        }
    }


    /**
     * Persists the state first; getFreshOpen reads the memory copy.
     */
    public static void setFreshOpen(Boolean state) {
        preferences.edit().putBoolean("freshOpen", state).apply();
        freshOpen = state;
    }

    /**
     * A set, so phone numbers shared by several entries appear once.
     */
    public static HashSet getNonePlaymatePhones() {
        HashSet phones = new HashSet();
        for (Object item : nonePlaymateList) {
            phones.add(((NonePlaymate) item).getPhone());
        }
        return phones;
    }

    public static Boolean isActivityVisible() {
        return computeActivityVisible();
    }

    /**
     * Stores true under any key; isPermissionPermanentlyDenied reads flags kept under permission
     * names.
     */
    public static void setFlagTrue (String flagName) {
        preferences.edit().putBoolean(flagName, true).apply();
    }

    /**
     * Keyed by contact name, so contacts with the same name keep only the last number seen.
     */
    public static HashMap getContactsMap() {
        HashMap contactsMap = new HashMap();
        for (Object item : contacts) {
            Contacts contact = (Contacts) item;
            contactsMap.put(contact.getName(), contact.getMsisdn());
        }
        return contactsMap;
    }

    /**
     * Returns true if user has configured Do Not Disturb
     * Combines global setting with time constraints if set
     * @return boolean
     */
    public static boolean isDoNotDisturbActive() {
        boolean dnd = getSettingValue("do_not_disturb:main_setting", "false").equals("true");
        boolean dndWorkingHours = getSettingValue("do_not_disturb:do_not_disturb_work_hours", "false").equals("true");
        boolean dndLateNight = getSettingValue("do_not_disturb:do_not_disturb_late_night", "false").equals("true");
        boolean isWorkingHours = DateUtils2.isInDaytimeHours("Kenya");
        boolean isLateNight = DateUtils2.isInNightHours("Kenya");
        Timber.i("dnd %s, dndWorkingHours %s, dndLateNight %s, isWorkingHours %s, isLateNight %s, ", dnd,  dndWorkingHours, dndLateNight, isWorkingHours, isLateNight);
        return dnd || (dndWorkingHours && isWorkingHours) || (dndLateNight && isLateNight);
    }


    public static void setGameStatus(String status) {
        gameStatus = status;
    }

    public static BlitzLeaderboard getCurrentBlitzLeaderboard() {
        return currentBlitzLeaderboard;
    }

    /**
     * True once the server has the current token; setMessageToken clears it and a successful post
     * sets it.
     */
    private static boolean isMessageTokenUpdated() {
        return messageTokenUpdated;
    }

    /**
     * Only the remote setting and its in-memory entry change; isCheerScreenSoundsOn reads that
     * entry with default "true".
     */
    public static void setCheerScreenSounds(boolean playSounds) {
            updateSettingAndSync("notifications_and_sounds:cheer_screen_game_sounds", playSounds ? "true" : "false");
    }

    /**
     * Reads the local preference written by setAppTheme, with "light" as default.
     */
    public static String getAppTheme() {
        return preferences.getString("appTheme", "light");
    }

    /**
     * isNotDoNotDisturb - helper function
     * @return
     */
    public static Boolean isNotDoNotDisturb() {
        return !isDoNotDisturbActive();
    }

    public static void setGamePlaySounds(boolean playSounds) {
            updateSettingAndSync("notifications_and_sounds:game_play_sounds", playSounds ? "true" : "false");
    }
    public static String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    /**
     * Valid only when local time minus serverTimeDiff falls strictly between the token's iat and
     * exp, both seconds multiplied by 1000. Example: iat 1000000 s and exp 1003600 s accept
     * 1000000001 to 1003599999 ms; not signed in or a decode error gives false.
     */
    public static boolean isTokenValid() {
        if (isLoggedIn()){
            try {
                AuthTokenBody authToken = JwtParser.decodeToken(getUserData().getToken());
                long dif_milli = MyApplication.getServerTimeDiff();
                Date expiresDate = new Date(authToken.getExp() * 1000L);
                Date issuedDate = new Date(authToken.getIat() * 1000L);
                // Shifting local time by the stored offset judges expiry against the server clock
                // rather than the device clock.
                Date currentDate = new Date(new Date().getTime() - dif_milli);
                String format = "yyyy-MM-dd HH:mm:ss";
                Timber.d("Expiry int is %s", new SimpleDateFormat(format).format(new Date(authToken.getExp() * 1000L)));
                if (currentDate.compareTo(expiresDate) < 0 && currentDate.compareTo(issuedDate) > 0) {
                    Timber.i("Expiry Token has not expired");
                    return true;
                } else {
                    Timber.w("Expiry Token has expired");
                    return false;
                }
            } catch (Exception e) {
               Timber.e(e);
            }
        }
        return false;
    }

    /**
     *  saveAndDistributePlaymates Handle a List Payload
     * @param _list
     */
    public static void saveAndDistributePlaymates(ArrayList _list) {
        ArrayList<Playmate> list = _list == null ? new ArrayList<>() : _list;
        ArrayList<Playmate> sanitizedList = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        list.forEach(item -> {
            if (!ids.contains(item.getUuid())) {
                sanitizedList.add(item);
                ids.add(item.getUuid());
            }
        } );
        Timber.d("FetchPlaymatesTask %s", sanitizedList.size());
        Gson gson = new Gson();
        String string;
        try {
            string = gson.toJson(sanitizedList);
        } catch (Exception | OutOfMemoryError error) {
            return;
        }

        try {
            long dataSizeInBytes = string.getBytes().length;
            // The list is persisted only if available system memory exceeds its serialized size;
            // memory and the uuid map are updated either way.
            if (hasEnoughMemory(MyApplication.getAppContext(), dataSizeInBytes)) {
                preferences.edit().putString("playmateList", string).apply();
            }
        } catch (Exception exception) {}
        // Update Playmate List in memory and rebuild uuid map
        playmateList = sanitizedList;
        rebuildPlaymateMap(playmateList);
    }

    /**
     * Returns "" until the device id callback started in onCreate has run.
     */
    public static String getAppDeviceId() {
        return deviceId;
    }

    /**
     * Signed in means the stored user has a non-empty uuid.
     */
    public static boolean isLoggedIn() {
        return (userData != null && !userData.getUuid().isEmpty());
    }

    /**
     * Builds a new map rather than clearing the old one; if uuids repeat, the later item wins.
     */
    private static void rebuildPlaymateMap(ArrayList _list) {
        playmateMap = new HashMap();
            _list.forEach(_item -> {
                Playmate item = (Playmate) _item;
                playmateMap.put(item.getUuid(), item);
            });

    }

    /**
     * getIntValue Returns any int value stored for [key] or -1 if not found
     * @param key
     * @return int
     */
    public static int getIntValue(String key) {
        if (intValues.containsKey(key)) {
            return (int) intValues.get(key);
        }
        return -1;
    }

    /**
     * Compares the system's available memory with the byte length of the string in the default
     * charset.
     */
    private static boolean hasEnoughMemory(Context context, long dataSizeInBytes) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long availableMemory = memoryInfo.availMem;
        Timber.i("availableMemory:%s > dataSizeInBytes: %s", availableMemory, dataSizeInBytes);
        return availableMemory > dataSizeInBytes;
    }

    /**
     * Same pattern as the current leaderboard: write preference, ignore failure, then replace the
     * field.
     */
    public static void setPreviousBlitzLeaderboard (BlitzLeaderboard leaderboard) {
        Gson gson = new Gson();
        String value =  gson.toJson(leaderboard);
        try {
            preferences.edit().putString("previousBlitzLeaderboard", value).apply();
        } catch (Exception exception) {}
        previousBlitzLeaderboard = leaderboard;
    }

    public static GameInvite getGameInvite() {
        return gameInvite;
    }

    /**
     * Uses the application's ConnectivityManager; no active network gives false.
     */
    private boolean hasActiveNetwork() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static void savePrivacyPolicy(String text) {
        try {
            preferences.edit().putString("PrivacyPolicy", text).apply();
        } catch (Exception exception) {}
    }

    public static boolean isGameManagerOpen() {
        return gameManagerOpen;
    }

    /**
     * A null context or a missing keyguard service counts as unlocked; only a locked keyguard
     * returns false.
     */
    public static Boolean isDeviceUnlocked(Context context) {
        KeyguardManager keyguardManager;
        boolean unlocked;
        if (context != null && (keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)) != null
                && keyguardManager.isKeyguardLocked()) {
            unlocked = false;
        } else {
            unlocked = true;
        }
        return unlocked;
    }

    /**
     * A null value is ignored; otherwise it is set on the current user and the whole user saved.
     */
    public static void setReferralData(ReferralData referralData) {
        if (referralData != null) {
            UserData currentUser = getUserData();
            currentUser.setReferralData(referralData);
            saveUserData(currentUser);
        }
    }

    public static GamesOptions getGamesOptions() {
        return gamesOptions;
    }

    /**
     * Unlike isServiceRunning, this checks the manager for null and logs nothing.
     */
    private static boolean isServiceRunningOnDevice(String serviceName) {
        ActivityManager activityManager = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceName.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Updates memory, then persists under "ringChannelIndex".
     */
    public static void setRingChannelIndex(int index) {
        ringChannelIndex = index;
        preferences.edit().putInt("ringChannelIndex", ringChannelIndex).apply();
    }

    /**
     * Missing pages come back as "".
     */
    public static String getHtmlPage(String page) {
        String key = "html_page_" + page;
        return preferences.getString(key, "");
    }

    public static boolean isAppInForeground() {
        return appInForeground;
    }


    /**
     * Always clears the connection flag and drops the user's topics before forwarding, so the
     * listener sees the app already offline.
     */
    @Override
    public void onConnectionDisconnected(ConnectionDisconnectedEvent event) {
        Timber.i("onConnectionDisconnected");
        appInForeground = false;
        unsubscribePresenceSockets();
        if (socketListener != null) {
            socketListener.onConnectionDisconnected(event);
        }
    }

    /**
     * Acts only when the connection was marked open, so repeated failures after the first are not
     * unsubscribed or forwarded again.
     */
    @Override
    public void onConnectionFailed() {
        Timber.i("onConnectionFailed");
        if (appInForeground) {
            Timber.i("onConnectionFailed unSubscribePresenceSockets");
            appInForeground = false;
            unsubscribePresenceSockets();
            if (socketListener != null) {
                socketListener.onConnectionFailed();
            }
        }
    }

    @Override
    public void onConnectionOpened() {
        // The flag is set before subscribing because socketSubscribeForeground does nothing unless
        // it is true.
        appInForeground = true;
        Timber.i("onConnectionOpened");
        if (getUserData() != null) {
            subscribePresenceSockets();
        }
        if (socketListener != null) {
            socketListener.onConnectionOpened();
        }
    }

    @Override
    public void onCreate() {
        // Preferences must be open before initFromPreferences and initApp, which both read them;
        // the socket listener is set before initApp can start the socket so early callbacks reach
        // this object.
        super.onCreate();
        Timber.plant(new LogTree());
        Timber.i("MyApplication Start: onCreate");
        registerActivityLifecycleCallbacks(this);
        // Keeps the first instance if onCreate somehow runs again.
        if (instance == null) {
            instance = this;
        }
        // Opens the "myPrefs" store that every accessor in this class uses.
        preferences = prefs.PreferencesBuilder.open(getApplicationContext(), "myPrefs").withContext(getApplicationContext()).build();
        SocketClient.getInstance().setSocketListener(this);
        initFromPreferences();
        initApp();
        // Both lookups are asynchronous; their callbacks store the results in static fields, and
        // invoke casts the raw result before delegating.
        Fingerprinter fingerprinter = FingerprinterFactory.getInstance(getApplicationContext(), new Configuration(3));
        fingerprinter.getFingerprint(new Function1() {
            public Unit onFingerprint(FingerprintResult result) {
                MyApplication.deviceFingerprint = result.getFingerprint();
                Timber.e("DeviceID fingerprint: %s", MyApplication.deviceFingerprint);
                return null;
            }

            @Override
            public Object invoke(Object result) {
                return onFingerprint((FingerprintResult) result);
            }
        });
        fingerprinter.getDeviceId(new Function1() {
            public Unit onDeviceId(DeviceIdResult result) {
                MyApplication.deviceId = result.getDeviceId();
                Timber.e("DeviceID: %s", MyApplication.deviceId);
                return null;
            }

            @Override
            public Object invoke(Object result) {
                return onDeviceId((DeviceIdResult) result);
            }
        });
        Timber.i("MyApplication End: onCreate");
    }

    /**
     * These lifecycle observer callbacks do nothing; foreground tracking uses the activity counter
     * instead.
     */
    @Override
    public void onResume(LifecycleOwner owner) {
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
    }

    @Override
    public void onPause(LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public void onStart(LifecycleOwner owner) {
    }

    @Override
    public void onStop(LifecycleOwner owner) {
    }

    /**
     * Android calls onTerminate only in emulated process environments, so topic cleanup here does
     * not run on production devices.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        unsubscribePresenceSockets();
    }

    /**
     * Each forwarding callback drops the event when no listener is registered; nothing is queued
     * for a listener set later.
     */
    @Override
    public void onReceiveBlitzLobbyMessage(BlitzLobbyMessage blitzLobbyMessage) {
        if (socketListener != null) {
            socketListener.onReceiveBlitzLobbyMessage(blitzLobbyMessage);
        }
    }

    @Override
    public void onReceiveBlitzLobbyRains(BlitzRainMessage blitzRainMessage) {
        if (socketListener != null) {
            socketListener.onReceiveBlitzLobbyRains(blitzRainMessage);
        }
    }

    @Override
    public void onReceiveBlitzLobbySocialProofMessage(BlitzLobbySocialProofMessage blitzLobbySocialProofMessage) {
        if (socketListener != null) {
            socketListener.onReceiveBlitzLobbySocialProofMessage(blitzLobbySocialProofMessage);
        }
    }

    @Override
    public void onReceiveBlitzLobbyStatsMessage(BlitzLobbyStatsMessage blitzLobbyStatsMessage) {
        if (socketListener != null) {
            socketListener.onReceiveBlitzLobbyStatsMessage(blitzLobbyStatsMessage);
        }
    }

    @Override
    public void onReceiveBlitzLobbyWinner(BlitzWinner blitzWinner) {
        if (socketListener != null) {
            socketListener.onReceiveBlitzLobbyWinner(blitzWinner);
        }
    }

    @Override
    public void onReceiveGameMessage(GameMessage gameMessage) {
        if (socketListener != null) {
            socketListener.onReceiveGameMessage(gameMessage);
        }
    }

    @Override
    public void onReceiveGameRequestData(GameInvite gameInvite) {
        if (socketListener != null) {
            socketListener.onReceiveGameRequestData(gameInvite);
        }
    }

    @Override
    public void onReceiveGameStateData(GameState gameState) {
        if (socketListener != null) {
            socketListener.onReceiveGameStateData(gameState);
        }
    }

    @Override
    public void onReceiveGameStateDataError(Exception e) {
        if (socketListener != null) {
            socketListener.onReceiveGameStateDataError(e);
        }
    }

    /**
     * Service messages are not forwarded; PushHandler receives the id, data, a 0 timestamp and
     * this class name as source.
     */
    @Override
    public void onReceiveServiceSocketData(ServiceSocketMessage serviceSocketMessage) {
        Timber.i("Listener onReceiveServiceSocketData");
        PushHandler.dispatch(getApplicationContext(), serviceSocketMessage.getMessageID(), serviceSocketMessage.getData(), 0L, getClass().toString());
    }

    @Override
    public void onGetMpesaDepositedEvent() {
        if (socketListener != null) {
            socketListener.onGetMpesaDepositedEvent();
        }
    }

    // On join to a topic, ping the channel
    @Override
    public void onJoinACKAppInForeground() {
        // Pings the same foreground topic name that socketSubscribeForeground joins.
        SocketClient.getInstance().channelPing("app-in-foreground:" + userData.getUuid());
    }

    @Override
    public void onJoinACKAppService() {
        // Pings the service topic that subscribePresenceSockets joins for this user.
        SocketClient.getInstance().channelPing("app-service:" + getUserData().getUuid());
    }

    /**
     * This acknowledgement is routed to SocketEventDispatcher rather than to the listener.
     */
    @Override
    public void onLeaveACKAppInForeground() {
        SocketEventDispatcher.onBalanceUpdated(this);
    }

    @Override
    public void onJoinACKBlitzLobby() {
        if (socketListener != null) {
            socketListener.onJoinACKBlitzLobby();
        }
    }
    @Override
    public void onLeaveACKAppService() {
        if (socketListener != null) {
            socketListener.onLeaveACKAppService();
        }
    }

    @Override
    public void onJoinACKBlitzLobbyRains() {
        if (socketListener != null) {
            socketListener.onJoinACKBlitzLobbyRains();
        }
    }

    @Override
    public void onJoinACKBlitzLobbySocialProof() {
        if (socketListener != null) {
            socketListener.onJoinACKBlitzLobbySocialProof();
        }
    }

    @Override
    public void onJoinACKBlitzLobbyStats() {
        if (socketListener != null) {
            socketListener.onJoinACKBlitzLobbyStats();
        }
    }

    @Override
    public void onJoinACKBlitzLobbyWinners() {
        if (socketListener != null) {
            socketListener.onJoinACKBlitzLobbyWinners();
        }
    }

    @Override
    public void onJoinACKGameMessage() {
        if (socketListener != null) {
            socketListener.onJoinACKGameMessage();
        }
    }

    @Override
    public void onJoinACKGameRequest() {
        if (socketListener != null) {
            socketListener.onJoinACKGameRequest();
        }
    }

    @Override
    public void onJoinACKGameState() {
        if (socketListener != null) {
            socketListener.onJoinACKGameState();
        }
    }

    @Override
    public void onJoinACKGameTimeOut() {
        if (socketListener != null) {
            socketListener.onJoinACKGameTimeOut();
        }
    }

    @Override
    public void onJoinACKPickCard() {
        if (socketListener != null) {
            socketListener.onJoinACKPickCard();
        }
    }

    @Override
    public void onJoinACKPlayCard() {
        if (socketListener != null) {
            socketListener.onJoinACKPlayCard();
        }
    }

    /**
     * Presence reports foreground whenever any activity is started, independent of the connection
     * flag.
     */
    @Override
    public void onJoinACKPresence() {
        if (isActivityVisible()) {
            SocketClient.getInstance().changePresence(AppConstants.appInForegroundState);
        } else {
            SocketClient.getInstance().changePresence(AppConstants.appInBackgroundState);
        }
    }

    /**
     * Routed to SocketEventDispatcher rather than to the listener.
     */
    @Override
    public void onJoinACKRearrangeOwnCards() {
        SocketEventDispatcher.onGameRequested(this);
    }

    /**
     * Routed to SocketEventDispatcher rather than to the listener.
     */
    @Override
    public void onJoinACKSelfExitGame() {
        SocketEventDispatcher.onGameAccepted(this);
    }

    @Override
    public void onJoinACKSwitchPlayer() {
        if (socketListener != null) {
            socketListener.onJoinACKSwitchPlayer();
        }
    }

    @Override
    public void onLeaveACKBlitzLobby() {
        if (socketListener != null) {
            socketListener.onLeaveACKBlitzLobby();
        }
    }

    @Override
    public void onLeaveACKBlitzLobbyRains() {
        if (socketListener != null) {
            socketListener.onLeaveACKBlitzLobbyRains();
        }
    }

    @Override
    public void onLeaveACKBlitzLobbySocialProof() {
        if (socketListener != null) {
            socketListener.onLeaveACKBlitzLobbySocialProof();
        }
    }

    @Override
    public void onLeaveACKBlitzLobbyStats() {
        if (socketListener != null) {
            socketListener.onLeaveACKBlitzLobbyStats();
        }
    }

    @Override
    public void onLeaveACKBlitzLobbyWinners() {
        if (socketListener != null) {
            socketListener.onLeaveACKBlitzLobbyWinners();
        }
    }

    @Override
    public void onLeaveACKGameMessage() {
        if (socketListener != null) {
            socketListener.onLeaveACKGameMessage();
        }
    }

    @Override
    public void onLeaveACKGameRequest() {
        if (socketListener != null) {
            socketListener.onLeaveACKGameRequest();
        }
    }

    @Override
    public void onLeaveACKGameState() {
        if (socketListener != null) {
            socketListener.onLeaveACKGameState();
        }
    }

    @Override
    public void onLeaveACKGameTimeOut() {
        if (socketListener != null) {
            socketListener.onLeaveACKGameTimeOut();
        }
    }

    @Override
    public void onLeaveACKPickCard() {
        if (socketListener != null) {
            socketListener.onLeaveACKPickCard();
        }
    }

    @Override
    public void onLeaveACKPlayCard() {
        if (socketListener != null) {
            socketListener.onLeaveACKPlayCard();
        }
    }

    /**
     * This leave acknowledgement and the two after it go to SocketEventDispatcher rather than to
     * the listener.
     */
    @Override
    public void onLeaveACKPresence() {
        SocketEventDispatcher.onSubscribed(this);
    }

    @Override
    public void onLeaveACKRearrangeOwnCards() {
        SocketEventDispatcher.onUnsubscribed(this);
    }

    @Override
    public void onLeaveACKSelfExitGame() {
        SocketEventDispatcher.onStarted(this);
    }

    @Override
    public void onLeaveACKSwitchPlayer() {
        if (socketListener != null) {
            socketListener.onLeaveACKSwitchPlayer();
        }
    }

    public static Boolean getHasUsedEmojis() {
        return hasUsedEmojis;
    }
    /**
     * True while at least one activity is started.
     */
    public static Boolean computeActivityVisible() {
        if (activityCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Converts the server timestamp to an offset with DateUtils2 and persists it.
     */
    public static void setServerTime(String timestamp) {
        long dif = DateUtils2.getElapsedMillis(timestamp);
        setServerTimeDiff(dif);
    }
    public static Boolean getHasUsedVoiceNotes() {
        return hasUsedVoiceNotes;
    }

    /**
     * Fetches the GameOptions from server and notifies gamesListener
     */
    public static void fetchGameOptions() {
        // Uses the token current at call time; the response is handled asynchronously.
        String AUTH = "Bearer " + MyApplication.getUserData().getToken();
        Call<GenericAPIResponse> getOptionsResponse = SocketManager.getInstance().getApi().getGameOptions(AUTH);
        getOptionsResponse.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Timber.e(t);
                if (gamesListener != null) {
                    gamesListener.onError("Could not refresh list");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-success status is only logged and the listener is not told.
                if (response.isSuccessful()) {
                    GenericAPIResponse data = (GenericAPIResponse) response.body();
                    Gson gson = new Gson();
                    // Goes through a JSON tree so the generic data payload can be read as
                    // GamesOptions; parse errors go to the listener.
                    JsonElement jsonElement = gson.toJsonTree(data.getData());
                    try {
                        GamesOptions gamesOptions = gson.fromJson(jsonElement, GamesOptions.class);
                        // Passing true makes setGamesOptions also take the server time from the
                        // options.
                        MyApplication.setGamesOptions(gamesOptions, true);
                    } catch (Exception exception) {
                        if (gamesListener != null) {
                            gamesListener.onError("Could not refresh list");
                        }
                        Timber.e(exception);
                    }
                } else {
                    Timber.e(response.errorBody().toString());
                }
            }
        });
    }

    /**
     * Persists the list, replaces it in memory and rebuilds the key map, in that order, so lookups
     * match the new list.
     */
    public static void setSettingsEntries(ArrayList list) {
        Gson gson = new Gson();
        String value =  gson.toJson(list);
        try {
            preferences.edit().putString("settingsEntries", value).apply();
        } catch (Exception exception) {}
        settingsEntries = list;
        rebuildSettingsMap(list);
        SettingsEntry entry = MyApplication.getSettingEntry("root:game_requests");
        Timber.i(new Gson().toJson(entry));
    }
    /**
     * Synchronized access to the instance set once in onCreate.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }
    /**
     * Each field's default is the JSON of an empty object or list, so a missing key restores an
     * empty value instead of leaving the field unset.
     */
    private static void initFromPreferences() {
        Timber.i("MyApplication Start: onInit2");
        messageToken = preferences.getString("messageToken", null);

        // The default user has uuid "", which isLoggedIn reads as signed out.
        UserData emptyUser = new UserData();
        emptyUser.setUuid("");
        Gson gson = new Gson();
        String userDataDefaults =  gson.toJson(emptyUser);
        // A stored user replaces the default entirely, including its token pair.
        userData = gson.fromJson(preferences.getString("userData", userDataDefaults), UserData.class);
        wallet = gson.fromJson(preferences.getString("wallet", new Gson().toJson(new Wallet())), Wallet.class);
        currentBlitzLeaderboard = gson.fromJson(preferences.getString("currentBlitzLeaderboard", new Gson().toJson(new BlitzLeaderboard())), BlitzLeaderboard.class);
        previousBlitzLeaderboard = gson.fromJson(preferences.getString("previousBlitzLeaderboard", new Gson().toJson(new BlitzLeaderboard())), BlitzLeaderboard.class);
        ringChannelIndex = preferences.getInt("ringChannelIndex", 1);

        GameInvite emptyInvite = new GameInvite();
        emptyInvite.setId("");
        String emptyInviteJson =  gson.toJson(emptyInvite);
        gameInvite = gson.fromJson(preferences.getString("gameInvite", emptyInviteJson), GameInvite.class);

        GameState emptyState = new GameState();
        emptyState.setId("");
        String emptyStateJson =  gson.toJson(emptyState);
        gameState = gson.fromJson(preferences.getString("gameState", emptyStateJson), GameState.class);
        gamerList = gson.fromJson(preferences.getString("gamerList", new Gson().toJson(new ArrayList<Gamer>())), new TypeToken<ArrayList<Gamer>>(){}.getType());

        referralIncentiveList = gson.fromJson(preferences.getString("referralIncentiveList", new Gson().toJson(new ArrayList<ReferralIncentive>())), new TypeToken<ArrayList<ReferralIncentive>>(){}.getType());

        playmateList = gson.fromJson(preferences.getString("playmateList", new Gson().toJson(new ArrayList<Playmate>())), new TypeToken<ArrayList<Playmate>>(){}.getType());
        // The uuid map must be rebuilt whenever the playmate list is loaded or replaced.
        rebuildPlaymateMap(playmateList);

        modelUpdateTimes = gson.fromJson(preferences.getString("modelUpdateMap", new Gson().toJson(new HashMap<String, Date>())), new TypeToken<HashMap<String, Date>>(){}.getType());

        allPlaymateList = gson.fromJson(preferences.getString("allPlaymateList", new Gson().toJson(new ArrayList<GenericPlaymate>())), new TypeToken<ArrayList<GenericPlaymate>>(){}.getType());

        nonePlaymateList = gson.fromJson(preferences.getString("nonePlaymateList", new Gson().toJson(new ArrayList<NonePlaymate>())), new TypeToken<ArrayList<NonePlaymate>>(){}.getType());
        communityPlayerList = gson.fromJson(preferences.getString("communityPlayerList", new Gson().toJson(new ArrayList<CommunityPlayer>())), new TypeToken<ArrayList<CommunityPlayer>>(){}.getType());

        activityHistory =  gson.fromJson(preferences.getString("activityHistory", new Gson().toJson(new ArrayList<GameActivity>())), new TypeToken<ArrayList<GameActivity>>() {}.getType());

        alarmList =  gson.fromJson(preferences.getString("alarmList", new Gson().toJson(new ArrayList<AlarmScheduler.ScheduledAlarm>())), new TypeToken<ArrayList<AlarmScheduler.ScheduledAlarm>>(){}.getType());
        remoteMessageIdList =  gson.fromJson(preferences.getString("remoteMessageIDList", new Gson().toJson(new ArrayList<String>())), new TypeToken<ArrayList<String>>(){}.getType());

        tournamentAlarmList =  gson.fromJson(preferences.getString("tournamentAlarmList", new Gson().toJson(new ArrayList<String>())), new TypeToken<ArrayList<String>>(){}.getType());
        contacts = gson.fromJson(preferences.getString("contactListObject", new Gson().toJson(new ArrayList<Contacts>())), new TypeToken<ArrayList<Contacts>>(){}.getType());

        settingsEntries = gson.fromJson(preferences.getString("settingsEntries", new Gson().toJson(new ArrayList<SettingsEntry>())), new TypeToken<ArrayList<SettingsEntry>>() {}.getType());
        // Make hashmap from settings entries list
        rebuildSettingsMap(settingsEntries);
        // Keys are game refs, matching getStakeRange and saveStakeRange.
        blitzStakeRanges = gson.fromJson(preferences.getString("blitzStakeRangeHashMap", new Gson().toJson(new HashMap<String, BlitzStakeRange>())), new TypeToken<HashMap<String, BlitzStakeRange>>(){}.getType());

        GamesOptions emptyOptions = new GamesOptions();
        gamesOptions = gson.fromJson(preferences.getString("gamesOptions", gson.toJson(emptyOptions)), GamesOptions.class);

        // A first launch reads true here until setFreshOpen stores a value.
        freshOpen =  preferences.getBoolean("freshOpen", true);
        hasUsedVoiceNotes = preferences.getBoolean("hasUsedVoiceNotes", false);
        hasUsedEmojis = preferences.getBoolean("hasUsedEmojis", false);
        periodicWorkVer = preferences.getInt("periodicWorkVer", 1);
        gameOnline = preferences.getBoolean("gameOnline", true);
        // The clock offset survives restarts, so token checks can use it before the new time sync
        // returns.
        serverTimeDiff = preferences.getLong("serverLocalTimeDiff", 0);
        // Defaults to true, so nothing is posted until setMessageToken or a failed post clears it.
        messageTokenUpdated = preferences.getBoolean("messageTokenUpdated", true);
        Timber.i("MyApplication End: onInit2");
    }
    /**
     * Sets the field now; isCheerVideoEnabled still prefers the map entry, which
     * updateSettingsRemote changes only if it already exists.
     */
    public static void setCheerVideoEnabled(boolean enabled) {
        cheerVideoEnabled = enabled;
        updateSettingAndSync("root:cheer_video",  enabled ? "true" : "false");
    }

    /**
     * Returns the session flag stored in memory
     * @return boolean
     */
    public static boolean isFlagSet() {
        return sessionFlag;
    }

    /**
     * Logs an event to the server
     * @param event
     * @param message
     * @param data
     */
    public static void logEvent(String event, String message, String data) {

        // Sends the event with user uuid and phone, device maker and model, and the first
        // non-loopback IPv4 address; the response and any failure are ignored.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userData.getUuid());
        params.put("phone", userData.getPhone());
        params.put("event", event);
        params.put("message", message);
        params.put("data",  data);
        params.put("phone_make", Build.MANUFACTURER);
        params.put("phone_type", Build.MODEL);
        params.put("ip", MyApplication.getIpAddress());

        SocketManager.getInstance().getApi().logEvent(params).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
    }


    /**
     * A failed write is ignored; getTermsAndConditions then keeps its placeholder.
     */
    public static void saveTermsAndConditions(String text) {
        try {
            preferences.edit().putString("TermsAndConditions", text).apply();
        } catch (Exception exception) {
        }
    }

    /**
     * Reads the update stored inside the user object.
     */
    public static AppUpdate getAppUpdate() {
        return userData.getAppUpdate();
    }

    public static void logEventWithMap(String event, String message, HashMap data) {
        // Falls back to "{}" when the map cannot be serialized, so the event is still sent.
        String dataString = "{}";
        try {
            Gson gson = new Gson();
            dataString = gson.toJson(data);
        } catch (Exception e) {
           Timber.e(e);
        }
        logEvent(event, message, dataString);
    }

    /**
     * Persists the user, stores its app update, then swaps the field, and preloads the profile
     * image at 500 by 500 when there is one.
     */
    public static void saveUserData (UserData updatedUserData) {
        Gson gson = new Gson();
        String value =  gson.toJson(updatedUserData);
        try {
            preferences.edit().putString("userData", value).apply();
        } catch (Exception exception) {}
        setAppUpdate(updatedUserData.getAppUpdate());
        userData = updatedUserData;
        if (userData.getProfileImage() != null) {
            Glide.with(MyApplication.getAppContext()).load(updatedUserData.getProfileImage()).preload(500,500);
        }
    }

    /**
     * Lets the current listener react to a state change; nothing happens without one.
     */
    public static void notifyListenerChanged() {
        if (socketListener != null) {
            socketListener.onSocketStateChanged();
        }
    }

    /**
     * Sets the "TIME-SYNC" flag, updates memory, then persists the offset under
     * "serverLocalTimeDiff".
     */
    public static void setServerTimeDiff(long timeDiff) {
        preferences.edit().putBoolean("TIME-SYNC", true).apply();
        MyApplication.serverTimeDiff = timeDiff;
        preferences.edit().putLong("serverLocalTimeDiff", timeDiff).apply();
    }
    /**
     * Reads the preference on every call, with default 0; this class does not write it.
     */
    public static int getLatestVersion() {
        latestVersion = preferences.getInt("latestVersion", 0);
        return latestVersion;
    }
    /**
     * Replaces the stored user with a new UserData through saveUserData, so memory and preferences
     * change together.
     */
    public static void clearUserData () {
        saveUserData(new UserData());
    }

    /**
     * Writes "wallet" first, then replaces the field even if the write threw.
     */
    public static void saveWallet (Wallet updatedWallet) {
        Gson gson = new Gson();
        String value =  gson.toJson(updatedWallet);
        try {
            preferences.edit().putString("wallet", value).apply();
        } catch (Exception exception) {}
        wallet = updatedWallet;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface order; IPv6 addresses are skipped,
     * and "" is returned when none is found or the lookup throws.
     */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Clears the stored user and stops the app services.
     */
    public static void logout () {
        // The stored user is cleared before services stop.
        clearUserData();
        stopMessagingServices();
        Intent intent = new Intent(MyApplication.getAppContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public static boolean isPermissionFlowEnabled() {
        return true;
    }

    /**
     * A key seen for the first time records the current time and persists it, so later calls
     * return that same moment.
     */
    public static Date getModelUpdateTime(String key) {
        if (modelUpdateTimes.containsKey(key)) {
            return (Date) modelUpdateTimes.get(key);
        }
        Date date = new Date();
        setModelUpdateTime(key, date);
        return date;
    }

    /**
     * Fetches the FCM token and stores it when it differs from the user's saved token
     */
    public static void refreshMessageToken() {
        // The token is stored only when the fetch succeeded, a user is signed in, and it differs
        // from the token saved on the user.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    String token = (String) task.getResult();
                    if (!token.equals(userData.getMessageAccessToken()) && isLoggedIn()) {
                        Timber.d("FCMToken Generated Token: %s Saved token: %s userToken: %s", token, messageToken,
                                userData.getMessageAccessToken());
                        setMessageToken(token);
                    }
                    return;
                }
                Timber.e("FCMToken Installations Unable to get Installation ID");
            }
        });
    }

    /**
     * Asks only while the permission is missing and was not permanently denied.
     */
    public static boolean shouldAskPhonePermission(Activity currentActivity) {
        return !hasPhoneStatePermission(currentActivity) && isPermissionFlowEnabled() && !isPermissionPermanentlyDenied(currentActivity, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Return a map of contacts excluding any whose number is in the non-playmate list
     * @return Map<String, String>
     */
    public static HashMap getContactsNotInNone() {
        // Drops contacts whose number is in the non-playmate set; like getContactsMap, same-named
        // contacts keep the last number.
        HashSet noneList = getNonePlaymatePhones();
        HashMap contactsMap = new HashMap();
        for (Object item : contacts) {
            Contacts contact = (Contacts) item;
            if (noneList.contains(contact.getMsisdn())) {
                continue;
            }
            contactsMap.put(contact.getName(), contact.getMsisdn());
        }
        return contactsMap;
    }

    /**
     * A stored flag under the permission name marks it as asked before; if asked and the system no
     * longer offers a rationale, it is treated as permanently denied. Example: flag true and
     * rationale false gives true; no flag gives false.
     */
    public static boolean isPermissionPermanentlyDenied(Activity currentActivity, String permission) {
        if(preferences.getBoolean(permission, false)){
            return !currentActivity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    /**
     * Both contact permissions must be missing-or-partial and neither permanently denied.
     */
    public static boolean shouldAskContactsPermission(Activity currentActivity) {
        return !hasContactsPermissions(currentActivity) && isPermissionFlowEnabled()
                && !isPermissionPermanentlyDenied(currentActivity, Manifest.permission.READ_CONTACTS)
                && !isPermissionPermanentlyDenied(currentActivity, Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * A stored timestamp in milliseconds, with 0 meaning not snoozed.
     */
    private static long getSnoozeTime() {
        return preferences.getLong("notification_snooze", 0);
    }

    /**
     * vibrateShort 75 ms vibration
     */
    public static void vibrateShort(Context context){
        // Vibrates once for 75 ms; before API 26 the pattern {0, 75} with repeat -1 plays once
        // without repeating.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            int vibrationDuration = 75;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(vibrationDuration, VibrationEffect.DEFAULT_AMPLITUDE); // -1 means default amplitude
                vibrator.vibrate(vibrationEffect);
            } else {
                // For older versions, vibrate using the deprecated pattern method
                vibrator.vibrate(new long[]{0, vibrationDuration}, -1); // 0 delay, then vibrate once
            }
        }
    }

    /**
     * Starts the socket connection with the user's token when not connected
     */
    public static void initSocketAuth() {
        // Skipped while the connection is already open.
        if (!appInForeground) {
            SocketManager.getInstance().start(getUserData().getToken());
        }
    }

    /**
     * Boxed value loaded at start and set by setFreshOpen.
     */
    public static Boolean getFreshOpen() {
        return freshOpen;
    }

    /**
     * vibrateTick 10 ms vibration
     */
    public static void vibrateTick(Context context){
        // Same as vibrateShort but for 10 ms.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            int vibrationDuration = 10;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(vibrationDuration, VibrationEffect.DEFAULT_AMPLITUDE); // -1 means default amplitude
                vibrator.vibrate(vibrationEffect);
            } else {
                // For older versions, vibrate using the deprecated pattern method
                vibrator.vibrate(new long[]{0, vibrationDuration}, -1); // 0 delay, then vibrate once
            }
        }
    }
    public static void startStickyServiceIfEnabled() {
        // The logged values use isServiceRunning, while the decision below calls
        // isServiceRunningOnDevice and rereads each condition.
        Boolean loggedIn = isLoggedIn();
        Boolean serviceNotRunning = !isServiceRunning(StickyForegroundService.class.getName());
        Boolean backgroundConnectionOn = getSettingValue("root:background_connection_new", "false").equals("true");
        Boolean atLeastOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        Timber.i("startForegroundStickyServices %s, %s, %s, %s", loggedIn, serviceNotRunning, backgroundConnectionOn, atLeastOreo);
        // Starts only for a signed-in user, with the service not already running, the
        // "root:background_connection_new" setting "true", and API 26 or newer, where
        // startForegroundService exists.
        if (isLoggedIn() && !isServiceRunningOnDevice(StickyForegroundService.class.getName()) && getSettingValue("root:background_connection_new", "false").equals("true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // run sticky service
            Intent intent = new Intent(MyApplication.getAppContext(), StickyForegroundService.class);
            try {
                MyApplication.getAppContext().startForegroundService(intent);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }
    public static String getCurrentActivityName() {
        return currentActivityName;
    }

    public static void setDoNotDisturbForTournament() {
        // Set default Do not disturb period
        String expiry = "Do not disturb 12 Hours";
        // Defaults to 12 hours; a pending tournament starting within 600000 ms (10 minutes)
        // shortens it to 1 hour. Example: 300000 ms gives 1 hour; 3600000 ms or no pending
        // tournament gives 12 hours.
        Tournament nextUp = getGamesOptions().getPendingTournament();
        if (nextUp != null) {
            // If the tournament starts within 10 minutes use 1 hour
            if (nextUp.getCountDownMilliseconds() <= 600000) {
                expiry = "Do not disturb 1 Hour";
            }
        }
        // The expiry text goes to updateSettingsRemote, which turns it into a date with
        // DateUtils2.getDoNotDisturbUntil.
        HashMap params = new HashMap();
        params.put("key", "do_not_disturb:main_setting");
        params.put("value", "true");
        params.put("expiry", expiry);
        updateSettingsRemote(params);
    }
    public static void initSocketPresence() {
        // Resumes the socket with the current token only while the connection is not open.
        if (!appInForeground) {
            SocketManager.getInstance().onAppResume(getUserData().getToken());
        }
    }

    static void updateMessageTokenFlag(boolean isFireBaseTokenUpdated) {
        setMessageTokenUpdated(isFireBaseTokenUpdated);
    }

    public static String getGameStatus() {
        return gameStatus;
    }
    /**
     * Logs each stored alarm's time, type, tournament and request code.
     */
    private static void logAlarms() {
        for (Object item : alarmList) {
            AlarmScheduler.ScheduledAlarm alarm = (AlarmScheduler.ScheduledAlarm) item;
            long timeInMilliseconds = alarm.getTime();
            String actionType = alarm.getType();
            int requestCode = alarm.getRequestCode();
            String tournamentUuid = alarm.getTournamentUuid();
            Timber.i("Alarm set for: %s, Type: %s, UUID: %s requestCode: %s", FormatUtils.formatDateTime(timeInMilliseconds), actionType, tournamentUuid, (requestCode));
        }
    }

    /**
     * Sends a stop only when the running-service list shows the service.
     */
    public static void stopForegroundService() {
        if (isServiceRunning(StickyForegroundService.class.getName())) {
            // Stop the service if it's running
            Intent intent = new Intent(MyApplication.getAppContext(), StickyForegroundService.class);
            MyApplication.getAppContext().stopService(intent);
        }
    }

    /**
     * isCheerScreenSoundsOn - helper function
     * @return
     */
    public static boolean isCheerScreenSoundsOn() {
        return getSettingValue("notifications_and_sounds:cheer_screen_game_sounds", "true").equals("true");
    }

    /**
     * Keeps the current token, refresh token and type over whatever the incoming object carries,
     * then saves it.
     */
    public static void saveUserDataKeepingAuth (UserData updatedUserData) {
        updatedUserData.setToken(userData.getToken());
        updatedUserData.setRefreshToken(userData.getRefreshToken());
        updatedUserData.setType(userData.getType());
        saveUserData(updatedUserData);
    }

    /**
     * Stops the foreground service first, then the messaging service if it shows as running.
     */
    private static void stopMessagingServices() {
        stopForegroundService();
        if (isServiceRunning(MyFirebaseMessagingService.class.getName())) {
            // Stop the service if it's running
            Intent intent = new Intent(MyApplication.getAppContext(), MyFirebaseMessagingService.class);
            MyApplication.getAppContext().stopService(intent);
        }
    }

    /**
     * isGamePlaySoundsOn - helper function
     * @return
     */
    public static boolean isGamePlaySoundsOn() {
        return getSettingValue("notifications_and_sounds:game_play_sounds", "true").equals("true");
    }

    /**
     * refreshAuthToken - Attempt to refresh the auth token
     */
    private static void refreshAuthToken() {
        // Uses a blocking execute, so it must run off the main thread; initApp calls it from its
        // worker.
        if (isLoggedIn()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("refresh_token", getUserData().getRefreshToken());
            String AUTH = "Bearer " + getUserData().getToken();
            Response response;
            try {
                Call<GenericAPIResponse> refreshTokenResponse = SocketManager.getInstance().getApi().refreshToken(AUTH, params);
                // A network exception leaves the user signed in, with the old token unchanged.
                response = refreshTokenResponse.execute();
            } catch (Exception exception) {
                Timber.e(exception);
                return;
            }
            if (!response.isSuccessful()) {
                Timber.e("Error refreshing token %s", response.toString());
                // A non-success response clears the stored user, which signs the user out.
                clearUserData();
                return;
            }
            Timber.i("Token refreshed successfully %s", response.toString());
            GenericAPIResponse data = (GenericAPIResponse) response.body();
            Gson gson = new Gson();
            try {
                // The new token pair sits under "refreshed" in the data payload; a parse failure
                // also clears the user.
                JsonElement jsonElement = gson.toJsonTree(data.getData().get("refreshed"));
                RefreshToken token = gson.fromJson(jsonElement, RefreshToken.class);
                saveRefreshedToken(token);
            } catch (Exception exception) {
                Timber.e(exception);
                clearUserData();
            }
        }
    }
    // Subscribe to the foreground topic when an activity is visible
    private static void socketSubscribeForeground(){
        // Joins the topic only while the connection is open, Do Not Disturb is off and an activity
        // is visible; any exception is logged.
        try {
            if (appInForeground) {
                if (isNotDoNotDisturb() && isActivityVisible()) {
                    Timber.i("SocketClient; app-in-foreground:%s", userData.getUuid());
                    SocketClient.getInstance().subscribeToTopic("app-in-foreground:" + userData.getUuid());
                } else {
                    Timber.i("SocketClient Did not go online; app-in-foreground:%s", userData.getUuid());
                }
            }
        } catch (Exception err) {
            Timber.e(err);
        }
    }

    public static ArrayList<Playmate> getPlaymateList() {
        return playmateList;
    }

    /**
     * disableDoNotDisturb - Method changes the value of the dnd setting
     */
    public static void disableDoNotDisturb() {
        // Turns off only the rules in effect now. Example: the work-hours rule is turned off
        // during daytime, but the late-night rule is left as is outside night hours.
        boolean dnd = getSettingValue("do_not_disturb:main_setting", "false").equals("true");
        boolean dndWorkingHours = getSettingValue("do_not_disturb:do_not_disturb_work_hours", "false").equals("true");
        boolean dndLateNight = getSettingValue("do_not_disturb:do_not_disturb_late_night", "false").equals("true");
        boolean isWorkingHours = DateUtils2.isInDaytimeHours("Kenya");
        boolean isLateNight = DateUtils2.isInNightHours("Kenya");
        if (dnd) { // Turn off the Do Not Disturb Setting
            HashMap params = new HashMap();
            params.put("key", "do_not_disturb:main_setting");
            params.put("value", "false");
            updateSettingsRemote(params);
            Toast.makeText(MyApplication.getAppContext(), "Disabled do not disturb", Toast.LENGTH_SHORT).show();
        }

        if (dndWorkingHours && isWorkingHours) { // Turn off the Do Not Disturb Setting
            HashMap params = new HashMap();
            params.put("key", "do_not_disturb:do_not_disturb_work_hours");
            params.put("value", "false");
            updateSettingsRemote(params);
            Toast.makeText(MyApplication.getAppContext(), "Disabled do not disturb during working hours", Toast.LENGTH_SHORT).show();
        }

        if (dndLateNight && isLateNight) { // Turn off the Do Not Disturb Setting
            HashMap params = new HashMap();
            params.put("key", "do_not_disturb:do_not_disturb_late_night");
            params.put("value", "false");
            updateSettingsRemote(params);
            Toast.makeText(MyApplication.getAppContext(), "Disabled do not disturb during late nights", Toast.LENGTH_SHORT).show();
        }
    }

    // Subscribe to the user's socket topics
    public static void subscribePresenceSockets() {
        // Joins the foreground topic under its own conditions, then the service and presence
        // topics for this user.
        socketSubscribeForeground();
        SocketClient.getInstance().subscribeToTopic("app-service:" + userData.getUuid());
        SocketClient.getInstance().subscribeToTopic("presence:" + userData.getUuid());
    }

    // Adds a remote message ID to list, ensures list dont exceed a certain size
    public static void addRemoteMessageId(String remoteMessageId) {
        // No duplicate check; with 16 ids stored, adding a 17th drops the oldest, and the whole
        // list is persisted.
        remoteMessageIdList.add(remoteMessageId);
        if (remoteMessageIdList.size() > 16) {
            remoteMessageIdList.remove(0);
        }
        // Convert to Gson and update to preferences
        Gson gson = new Gson();
        String value =  gson.toJson(remoteMessageIdList);
        try {
            // Update in preferences
            preferences.edit().putString("remoteMessageIDList", value).apply();
        } catch (Exception exception) {}
    }

    // Obtain a playmate by uuid, will be null if none found
    public static Playmate getPlaymate(String uuid) {
        // Returns null when no playmate has that uuid.
        return (Playmate) MyApplication.playmateMap.get(uuid);
    }
    /**
     * Removes an alarm from the list and updates the app's state
     * @param alarm The alarm to be removed.
     */
    public static void removeAlarm(AlarmScheduler.ScheduledAlarm alarm) {
        // Removal uses ScheduledAlarm equality, then the list is persisted.
        alarmList.remove(alarm);
        saveAlarmList();
    }
    public static void logActivityView(ActivityViewLog activityViewLog) {
        // Runs the database write on a new single-thread executor so the caller does not wait for
        // it.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            activityViewLogRepository.logView(activityViewLog);
        });
    }

    /**
     * Adds a tournament alarm message ID to list, ensures list dont exceed a certain size
     */
    public static void addTournamentMessageId(Tournament tournament) {
        // The id joins uuid, ticket flag and level as text, for example "abc" + true + 3 gives
        // "abctrue3"; containsTournamentMessage builds the same form.
        String msgId = tournament.getUuid()+ tournament.getPurchasedTicket() + tournament.getCurrentLevel();
        addRemoteMessageId(msgId);
    }
    /**
     * Same lookup as getPlaymate.
     */
    public static Playmate findPlaymate(String uuid) {
        return  (Playmate) MyApplication.playmateMap.get(uuid);
    }

    /**
     * Removes a tournament alarm from the list and updates the app's state
     */
    private static void removeTournamentAlarm(String uuid, String remoteMessageId) {
        // Uses the same "uuid_state" form that addTournamentAlarm and containsTournamentAlarm
        // build.
        String alarmId = uuid + "_" + remoteMessageId;
        tournamentAlarmList.remove(alarmId);
        saveTournamentAlarms();
    }

    public static void unsubscribeForegroundSocket() {
        // Leaves the foreground topic for the current user's uuid.
        if (getUserData() == null) {
            return;
        }
        String APP_IN_FOREGROUND_CHANNEL = "app-in-foreground:" + getUserData().getUuid();
        SocketClient.getInstance().unSubscribeToTopic(APP_IN_FOREGROUND_CHANNEL);
    }

    private static void addTournamentAlarm(String uuid, String remoteMessageId) {
        String alarmId = uuid + "_" + remoteMessageId;
        tournamentAlarmList.add(alarmId);
        // With 8 entries stored, adding a ninth drops the oldest before persisting.
        if (tournamentAlarmList.size() > 8) {
            tournamentAlarmList.remove(0);
        }

        saveTournamentAlarms();
    }

    public static BlitzLeaderboard getPreviousBlitzLeaderboard() {
        return previousBlitzLeaderboard;
    }

    public static void requestContactPermissions(Context context){
        // After the dialog, whatever the user chose, syncContactsIfPermitted checks the grants
        // again and syncs only if both were given.
        Dexter.withContext(context)
                .withPermissions(
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        syncContactsIfPermitted(context);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        Timber.e("onPermissionRationaleShouldBeShown");
                        // Continues the request without showing a rationale.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    public static void unsubscribePresenceSockets() {
        // Leaves the same three topics that subscribePresenceSockets joins.
        unsubscribeForegroundSocket();
        SocketClient.getInstance().unSubscribeToTopic("app-service:" + userData.getUuid());
        SocketClient.getInstance().unSubscribeToTopic("presence:" + userData.getUuid());
    }

    public static void addAlarm(AlarmScheduler.ScheduledAlarm scheduledAlarm) {

        alarmList.add(scheduledAlarm);
        // Keeps at most five alarms, dropping the oldest first.
        if (alarmList.size() > 5) {
            alarmList.remove(0);
        }
        saveAlarmList();
    }

    /**
     * Returns a placeholder until savePrivacyPolicy has stored text.
     */
    public static String getPrivacyPolicy() {
        return preferences.getString("PrivacyPolicy", "Privacy Policy Loading...");
    }

    /**
     * Saves the current alarm list to shared preferences.
     */
    private static void saveAlarmList() {
        Gson gson = new Gson();
        String value =  gson.toJson(alarmList);
        try {
            // Update in preferences
            preferences.edit().putString("alarmList", value).apply();
        } catch (Exception e) {
           Timber.e(e);
        }
    }

    public static void saveStakeRange(String gameRef, BlitzStakeRange range) {
        // Unlike most setters here, the preference write is not wrapped in a try block.
        blitzStakeRanges.put(gameRef, range);
        // Convert to Gson and update to preferences
        Gson gson = new Gson();
        String value =  gson.toJson(blitzStakeRanges);
        preferences.edit().putString("blitzStakeRangeHashMap", value).apply();
    }


    /**
     * isSnoozed Checks if notifications from the app are snoozed by user
     * @return true if snoozed
     */
    public static boolean isSnoozed() {
        // Snooze lasts six hours from the stored timestamp, counted both ways because of the
        // absolute difference. Example: stored 2 hours ago gives true; stored 7 hours ago gives
        // false and resets the stored value to 0.
        long snoozedPeriodInMilli = getSnoozeTime();
        Timber.i("Snoozed Time = %s", snoozedPeriodInMilli);
        if (snoozedPeriodInMilli == 0) {
            return false;
        }

        // Get a the time difference between current time and time set for snoozing
        Date currentDate = new Date();
        long timeDifference = Math.abs(currentDate.getTime() - snoozedPeriodInMilli);

        // Time in hrs * 60 * 60 * 1000
        long sixHoursInMill = 6 * 60 * 60 * 1000;

        Timber.i("Six Hours = %d, TimeDiff = %d", sixHoursInMill, timeDifference);

        if (timeDifference > sixHoursInMill) {
            // Six hours have passed, reset flag
            preferences.edit().putLong("notification_snooze", 0).apply();
            return false;
        } else {
            return true;
        }
    }

    public static int getRingChannelIndex() {
        return ringChannelIndex;
    }

    /**
     * Persists the marker list under "tournamentAlarmList".
     */
    private static void saveTournamentAlarms() {
        Gson gson = new Gson();
        String value =  gson.toJson(tournamentAlarmList);
        try {
            preferences.edit().putString("tournamentAlarmList", value).apply();
        } catch (Exception e) {
            Timber.e("Could not save alarm list %s", e.getMessage());
        }
    }

    private static void sendMessageTokenToServer() {
        // Posts only for a signed-in user whose token has not been sent yet.
        if (isLoggedIn() && !isMessageTokenUpdated()) {
            String AUTH = "Bearer " + userData.getToken();
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", messageToken);
            SocketManager.getInstance().getApi().setMessageToken(AUTH, params).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    Timber.e("Error writing FCMToken to server %s", t.toString());
                    updateMessageTokenFlag(false);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Timber.e("response.code() %s", response.code());
                    if (response.isSuccessful()) {
                        Timber.d("FCMToken successfully written");
                        // On success the flag is set, and the token is copied onto the user and
                        // saved, so refreshMessageToken later sees it as unchanged.
                        updateMessageTokenFlag(true);
                        userData.setMessageAccessToken(messageToken);
                        // update locally stored user data...
                        saveUserData(userData);
                    } else {
                        Timber.e("Error writing FCMToken to server %s", response.toString());
                        // A failure leaves the flag false, so the next call posts the token again.
                        updateMessageTokenFlag(false);
                    }
                }
            });
        } else {
            Timber.e("No need to update Token");
        }
    }

    public static boolean containsRemoteMessageId(String remoteMessageId) {
        return remoteMessageIdList.contains(remoteMessageId);
    }

    public static long getServerTimeDiff() {
            return serverTimeDiff;
    }

    /**
     * Blocks the calling thread until the request finishes, returning whether it succeeded; any
     * exception gives false, and the executor is shut down in all cases.
     */
    public static boolean sendRingRequestLog(String requestUUID, String status) {
        Timber.i("sendRingRequestLog  requestUUID:%s, status:%s", requestUUID, status);
        HashMap params = new HashMap();
        params.put("requestUUID", requestUUID);
        params.put("status", status);
        String AUTH = "Bearer " + MyApplication.getUserData().getToken();
        Callable<Boolean> ringRequestTask = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Call<GenericAPIResponse> apiCall = SocketManager.getInstance().getApi().ringRequestLog(AUTH, params);
                try {
                    Response response = apiCall.execute();
                    return response.isSuccessful();
                } catch (Exception exception) {
                    Timber.e(exception);
                    return false;
                }
            }
        };

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> future = executor.submit(ringRequestTask);

        try {
            // Blocking call to get the result of the asynchronous task
            return future.get();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Shut down the executor
            executor.shutdown();
        }
        return false;
    }

    /**
     * Ensure preferred stake range includes game stakes
     * @param gameRequest
     */
    public static void applyPreferredStakes(GameRequest gameRequest) {
        // Any Do Not Disturb rule in effect is turned off before stakes are adjusted.
        disableDoNotDisturb();
        GameModel selectedModel = null;
        // If several models share the game ref, the last one wins.
        for (GameModel model : MyApplication.getGamesOptions().getGameModels()) {
            if (model.getGameRef().equals(gameRequest.getGameType())) {
                selectedModel = model;
            }
        }
        // Setting keys use the lowercase game type, for example
        // "preferred_stake:stake_poker_kash"; toasts use the uppercase form.
        String gameType = gameRequest.getGameType().toLowerCase();
        String gameTypeName = gameRequest.getGameType().toUpperCase();
        String stakeType = gameRequest.getStakeType().toUpperCase();
        Timber.e(MessageFormat.format("preferred_stake:stake_{0}_kash", gameType));
        boolean kashOn = getSettingValue(MessageFormat.format("preferred_stake:stake_{0}_kash", gameType), "false").equals("true");
        boolean coinsOn = getSettingValue(MessageFormat.format("preferred_stake:stake_{0}_coins", gameType), "false").equals("true");
        int kashMinimum = FormatUtils.parseIntOrDefault( getSettingValue(MessageFormat.format("preferred_stake:stake_{0}_min_kash", gameType), "25"));
        int kashMaximum = FormatUtils.parseIntOrDefault( getSettingValue(MessageFormat.format("preferred_stake:stake_{0}_max_kash", gameType), "1000"));
        int coinsMinimum = FormatUtils.parseIntOrDefault( getSettingValue(MessageFormat.format("preferred_stake:stake_{0}_min_coins", gameType), "1000"));
        int coinsMaximum = FormatUtils.parseIntOrDefault( getSettingValue(MessageFormat.format("preferred_stake:stake_{0}_max_coins", gameType), "10000"));
        int gameStake = FormatUtils.parseIntOrDefault( gameRequest.getStakeAmount());
        boolean isKashStake = gameRequest.getStakeType().equalsIgnoreCase("kash");
        boolean isCoinsStake = gameRequest.getStakeType().equalsIgnoreCase("coins");

        // Turns on the stake type of this request if the user had it off.
        if (isKashStake && !kashOn) {
            // enable
            HashMap params = new HashMap();
            params.put("key", MessageFormat.format("preferred_stake:stake_{0}_kash", gameType));
            params.put("value", "true");
            updateSettingsRemote(params);
            Toast.makeText(MyApplication.getAppContext(), "Enabled " + gameTypeName + " Kash Games", Toast.LENGTH_SHORT).show();
        }
        // Lowers the minimum to the largest listed stake at or below the game stake. Example:
        // stakes [10, 20, 50, 100], game stake 30 and minimum 50 set the minimum to 20.
        if (isKashStake && gameStake < kashMinimum && selectedModel != null) {
            int closestLowerStake = Integer.MIN_VALUE;
            for (int stake : selectedModel.getStakeArray()) {
                if (stake <= gameStake && stake > closestLowerStake) {
                    closestLowerStake = stake;
                }
            }
            // update
            HashMap params = new HashMap();
            params.put("key", MessageFormat.format("preferred_stake:stake_{0}_min_kash", gameType));
            params.put("value", (closestLowerStake));
            updateSettingsRemote(params);
            Toast.makeText(MyApplication.getAppContext(), "Reduced " + gameTypeName + " Minimum " + stakeType + " Stake to " + (closestLowerStake), Toast.LENGTH_SHORT).show();
        }
        // Raises the maximum to the smallest listed stake at or above the game stake, starting
        // from the last listed stake. Example: stakes [10, 20, 50, 100], game stake 70 and maximum
        // 60 set the maximum to 100.
        if (isKashStake && gameStake > kashMaximum && selectedModel != null) {
            int closestHigherStake = selectedModel.getStakeArray().get(selectedModel.getStakeArray().size() - 1);
            for (int stake : selectedModel.getStakeArray()) {
                if (stake >= gameStake && stake < closestHigherStake) {
                    closestHigherStake = stake;
                }
            }
            HashMap params = new HashMap();
            params.put("key", MessageFormat.format("preferred_stake:stake_{0}_max_kash", gameType));
            params.put("value", (closestHigherStake));

            updateSettingsRemote(params);
            Toast.makeText(MyApplication.getAppContext(), "Increased " + gameTypeName + " Maximum " + stakeType + " Stake to " + (closestHigherStake), Toast.LENGTH_SHORT).show();
        }

        // Coin stakes follow the same steps as cash stakes, using the coin stake list and coin
        // setting keys.
        if (isCoinsStake && !coinsOn) {
            // enable
            HashMap params = new HashMap();
            params.put("key", MessageFormat.format("preferred_stake:stake_{0}_coins", gameType));
            params.put("value", "true");
            updateSettingsRemote(params);
            Toast.makeText(MyApplication.getAppContext(), "Enabled " + gameTypeName + " Coin Games", Toast.LENGTH_SHORT).show();
        }
        if (isCoinsStake && gameStake < coinsMinimum && selectedModel != null) {
            int closestLowerStake = Integer.MIN_VALUE;
            for (int stake : selectedModel.getStakeArrayCoins()) {
                if (stake <= gameStake && stake > closestLowerStake) {
                    closestLowerStake = stake;
                }
            }
            // update
            HashMap params = new HashMap();
            params.put("key", MessageFormat.format("preferred_stake:stake_{0}_min_coins", gameType));
            params.put("value", (closestLowerStake));
            updateSettingsRemote(params);
            Toast.makeText(MyApplication.getAppContext(), "Reduced " + gameTypeName + " Minimum " + stakeType + " Stake to " + (closestLowerStake), Toast.LENGTH_SHORT).show();
        }
        if (isCoinsStake && gameStake > coinsMaximum && selectedModel != null) {
            int closestHigherStake = selectedModel.getStakeArrayCoins().get(selectedModel.getStakeArrayCoins().size() - 1);
            for (int stake : selectedModel.getStakeArrayCoins()) {
                if (stake >= gameStake && stake < closestHigherStake) {
                    closestHigherStake = stake;
                }
            }
            HashMap params = new HashMap();
            params.put("key", MessageFormat.format("preferred_stake:stake_{0}_max_coins", gameType));
            params.put("value", (closestHigherStake));

            updateSettingsRemote(params);
            Toast.makeText(MyApplication.getAppContext(), "Increased " + gameTypeName + " Maximum " + stakeType + " Stake to " + (closestHigherStake), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks for the id addTournamentMessageId would store for the tournament's current state.
     */
    public static boolean containsTournamentMessage(Tournament tournament) {
        String msgId = tournament.getUuid() + tournament.getPurchasedTicket() + tournament.getCurrentLevel();
        return remoteMessageIdList.contains(msgId);
    }


    public static ArrayList<SettingsEntry> getSettingsEntries() {
        return settingsEntries;
    }


    /**
     * Writes "activityHistory", then replaces the field even if the write threw.
     */
    public static void saveActivityHistory(ArrayList list) {
        Gson gson = new Gson();
        String value =  gson.toJson(list);
        try {
            preferences.edit().putString("activityHistory", value).apply();
        } catch (Exception exception) {}
        activityHistory = list;
    }

    /**
     * The three list savers below all write their preference first and replace the field
     * regardless of write errors.
     */
    public static void saveAllPlaymateList(ArrayList list) {
        try {
            preferences.edit().putString("allPlaymateList", new Gson().toJson(list)).apply();
        } catch (Exception exception) {}
        allPlaymateList = list;
    }

    public static void saveNonePlaymateList(ArrayList list) {
        try {
            preferences.edit().putString("nonePlaymateList", new Gson().toJson(list)).apply();
        } catch (Exception exception) {}
        nonePlaymateList = list;
    }

    public static void saveCommunityPlayerList(ArrayList list) {
        try {
            preferences.edit().putString("communityPlayerList", new Gson().toJson(list)).apply();
        } catch (Exception exception) {}
        communityPlayerList = list;
    }

    /**
     * Keeps the game request last sent, before the call is made
     */
    public static void setGameRequest(GameRequest request) {
        gameRequest = request;
    }

    /**
     * Clears the stored game state; an empty id marks no game state, as at first launch
     */
    public static void resetGameState() {
        GameState emptyState = new GameState();
        emptyState.setId("");
        try {
            preferences.edit().putString("gameState", new Gson().toJson(emptyState)).apply();
        } catch (Exception exception) {}
        gameState = emptyState;
    }

    /**
     * Sends the change through updateSettingsRemote, which also updates the in-memory entry when
     * the key exists.
     */
    public static void updateSettingAndSync(String key, String value) {
        HashMap params = new HashMap();
        params.put("key", key);
        params.put("value", value);
        // update setting on server
        updateSettingsRemote(params);
    }


    /**
     * True when addTournamentAlarm stored this uuid and state and it has not been removed or
     * pushed out by the cap.
     */
    public static boolean containsTournamentAlarm(String uuid, String remoteMessageId) {
        String alarmId = uuid + "_" + remoteMessageId;
        return tournamentAlarmList.contains(alarmId);
    }

    /**
     * Returns any setting entry stored for setting key or null if not found
     * @param key
     * @return SettingsEntry
     */
    public static SettingsEntry getSettingEntry(String key) {
        if (settingsByKey.containsKey(key)) {
            return (SettingsEntry) settingsByKey.get(key);
        }
        return null;
    }
    /**
     * Replaces any previous listener. A null listener makes this class report presence itself;
     * otherwise the new listener is told the current connection state at once, as an open
     * connection or a SERVER_ERROR disconnect.
     */
    public static void setSocketListener(AppSocketListener _socketListener) {
        socketListener = _socketListener;
        if (socketListener == null) {
            if (isActivityVisible())  {
                SocketClient.getInstance().changePresence(AppConstants.appInForegroundState);
            } else {
                SocketClient.getInstance().changePresence(AppConstants.appInBackgroundState);
            }
        } else if (MyApplication.isAppInForeground()) {
            socketListener.onConnectionOpened();
        } else {

            socketListener.onConnectionDisconnected(new ConnectionDisconnectedEvent(ConnectionErrorType.SERVER_ERROR));
        }
    }

    /**
     * Updates the setting locally and sends it to the server
     */
    public static void updateSettingsRemote(HashMap params) {
        // Both "key" and "value" must be present, since toString is called on them; the local
        // entry changes before any network check, and unknown keys are only sent to the server.
        String key = params.get("key").toString();
        String value  = params.get("value").toString();
        if (settingsByKey.containsKey(key)) {
            SettingsEntry entry = (SettingsEntry) settingsByKey.get(key);
            entry.setValue(value);
            // Set expiry if specified
            if (params.containsKey("expiry")) {
                String expiry  = params.get("expiry").toString();
                entry.setExpiry(DateUtils2.getDoNotDisturbUntil(expiry));
            }
        }

        // When offline the local change stays but nothing reaches the server.
        if (!isNetworkAvailable()) {
            Toast.makeText(MyApplication.getAppContext(), "Check network connection", Toast.LENGTH_SHORT).show();
            return;
        }


        String AUTH = "Bearer " + getUserData().getToken();
        SocketManager.getInstance().getApi().updateSettings(AUTH, params).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Timber.e(t);
                if (!isNetworkAvailable()) {
                    Toast.makeText(MyApplication.getAppContext(), "Check network connection", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyApplication.getAppContext(), "An error occurred", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    GenericAPIResponse data = (GenericAPIResponse) response.body();
                    Timber.i("Updated settings");
                } else {
                    Timber.e(new Gson().toJson(response.errorBody()));
                    try {
                        // The error body is parsed for a "message" to toast; any parsing failure
                        // falls back to a generic toast.
                        JSONObject obj = new JSONObject(response.errorBody().string());
                        Toast.makeText(MyApplication.getAppContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(MyApplication.getAppContext(), "An error occurred", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * Logs every running service it checks and returns true at the first class name match.
     */
    public static boolean isServiceRunning(String serviceName) {
        ActivityManager manager = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Timber.i("Running service: %s", service.service.getClassName());
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns the value of user setting defined by key or [defaultValue] if setting not found
     * @param key
     * @return String
     */
    public static String getSettingValue(String key, String defaultValue) {
        // The stored value is cast to String; keys never loaded return the given default.
        if (settingsByKey.containsKey(key)) {
            return (String) ((SettingsEntry) settingsByKey.get(key)).getValue();
        }
        return defaultValue;
    }

    public static void saveContacts(HashMap contactsMap) {
        // Turns the name-to-number map into Contacts objects in map iteration order, then persists
        // and replaces the list.
        Iterator iterator = contactsMap.entrySet().iterator();
        ArrayList contactList = new ArrayList();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            String name = (String) pair.getKey();
            String msisdn = (String) pair.getValue();
            Contacts contact = new Contacts();
            contact.setName (name);
            contact.setMsisdn(msisdn);
            contactList.add(contact);
        }

        Gson gson = new Gson();
        String value =  gson.toJson(contactList);
        try {
            preferences.edit().putString("contactListObject", value).apply();
        } catch (Exception exception) {}
        contacts = contactList;
    }

    // Build HashMap(key, SettingsEntry) from the List
    private static void rebuildSettingsMap(ArrayList _list) {
        // Builds a new map; when keys repeat, the later entry wins.
        settingsByKey = new HashMap();
        _list.forEach(_entry -> {
            SettingsEntry entry = (SettingsEntry) _entry;
            settingsByKey.put(entry.getKey(), entry);
        });
        Timber.i("%s, settings updated", _list.size());
    }
}
