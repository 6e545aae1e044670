/*
 * Routes incoming push messages by topic to handlers that show notifications, start the ringing
 * UI, update wallet and tournament state cached in MyApplication, or schedule background work.
 * dispatch is the entry point. It drops a message whose id MyApplication has already recorded,
 * takes the "data" string from the payload map, strips quotes from "message_topic" and switches on
 * it. The three ring handlers (normal, blitz and tournament) check do-not-disturb, game status,
 * the current activity and visibility before starting either RingActivity or
 * HeadsUpNotificationService. Declined rings reach the same service as silent messages, and the
 * age value timeDiff turns late messages into missed notifications or skips them.
 */
package app.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.RingActivity;
import com.garlalia.app.activity.TournamentDetailsActivity;
import com.garlalia.app.model.BlitzGame;
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.GamesOptions;
import com.garlalia.app.model.Playmate;
import com.garlalia.app.model.Tournament;
import com.garlalia.app.model.Transaction;
import com.garlalia.app.model.Wallet;
import com.garlalia.app.network.SocketClient;
import com.garlalia.app.services.HeadsUpNotificationService;
import com.garlalia.app.workers.CronWorker;
import com.garlalia.app.workers.FetchMiniBalancesWorker;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.datetime.DateUtils2;
import logging.Logger;
import app.system.AppConstants;

/**
 * Declared abstract, but every member is static, so callers use it without creating an instance.
 */
public abstract class PushHandler {

    /**
     * Shows a challenge notification only when the payload has a "uuid" key and arrived within the
     * time window. It passes false to handlePushData, where the missed-game path passes true.
     */
    private static void handleChallengeGamer(Context context, String messageData, long timeDiff) {
        Gson gson = new Gson();
        Type type = new HashMap<String, String>().getClass();
        // The raw HashMap class is the type token, so Gson builds the map from the JSON object's
        // fields. A JSON null payload yields a null map, so containsKey throws, and dispatch's
        // catch logs the error.
        HashMap<String, String> map = gson.fromJson(messageData, type);

        if (map.containsKey("uuid")) {
            // Challenges that arrive late are dropped without a notification. If timeDiff is in
            // milliseconds, 600000 is ten minutes. Payloads without "uuid" are ignored.
            if (timeDiff < 600000) {
                NotificationHelper.handlePushData(context, map, false);
            }
        }
        // This is logged whether or not a notification was shown.
        Logger.debug("handleChallengeGamerNotification");
    }

    /**
     * Opens GameManager only when MyApplication says it is not already open. Otherwise the attempt
     * is only logged.
     */
    private static void handleGameStarted(Context context, String messageData) {
        boolean isGameManagerOpen = MyApplication.isGameManagerOpen();
        if (!isGameManagerOpen) {
            Intent intent = new Intent();
            // The close-listeners broadcast is sent before navigateTo, so receivers registered for
            // this action are notified as the game screen is requested.
            intent.setAction("com.garlalia.app.CLOSE_GAME_REQUEST_LISTENERS");
            context.sendBroadcast(intent);
            MyApplication.navigateTo(context, "GameManager");
            Logger.debug("GameManager Start Attempt ServerNotificationHandler");
        } else {
            Logger.debug("GameManager Start Attempt Fail ServerNotificationHandler");
        }
    }

    /**
     * Same parsing as handleChallengeGamer, but without an age limit and with handlePushData's
     * flag set to true.
     */
    private static void handleMissedGame(Context context, String messageData) {
        Gson gson = new Gson();
        Type type = new HashMap<String, String>().getClass();
        HashMap<String, String> map = gson.fromJson(messageData, type);

        if (map.containsKey("uuid")) {
            NotificationHelper.handlePushData(context, map, true);
        }
        Logger.debug("handleChallengeGamerNotification");
    }

    /**
     * Runs CronWorker every 15 minutes, which is WorkManager's minimum periodic interval, and only
     * while a network connection is available.
     */
    public static void scheduleCronWorker(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(CronWorker.class, 15, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build();
        // Unique work name "CRON" with KEEP means an existing schedule is left as it is and this
        // request is dropped. Repeated "ping" messages therefore do not restart the period.
        WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork("CRON", ExistingPeriodicWorkPolicy.KEEP, workRequest);
        Logger.debug("CronWorker Started");
    }

    private static void handlePromo(Context context, String messageData) {
        // Promo messages are ignored.
    }

    /**
     * Decides whether a normal game invite rings, is declined with a reason, or becomes a
     * notification. Checks run in this order: duplicate id, do-not-disturb, availability, age,
     * game status, stake settings, then request filters. A decline goes through declineRing, which
     * sends a silent message to HeadsUpNotificationService and clears the stored invite.
     */
    private static void handleRing(Context context, String messageData, long timeDiff) {
        GameInvite gameInvite = new Gson().fromJson(messageData, GameInvite.class);
        Logger.debug("Ring received for game invite: %s", gameInvite.getId());
        Logger.debug("gameInvite.getRingType() : %s", gameInvite.getRingType());
        Logger.debug("gameInvite.getInitiatedBy() : %s", gameInvite.getInitiatedBy());

        // Test rings may ring again with an id already seen. Any other invite id is recorded on
        // first arrival, so a second delivery of the same invite returns here.
        if (MyApplication.containsRemoteMessageId(gameInvite.getId()) && !gameInvite.getRingType().equals("test")) {
            Logger.debug("already hanlded request");
            return;
        } else {
            MyApplication.addRemoteMessageId(gameInvite.getId());
        }

        // The invite is stored before any check. declineRing clears it again; the other early
        // exits below do not.
        MyApplication.setGameInvite(gameInvite);

        // Do-not-disturb declines with "unavailable", except for test rings and rematches.
        if (MyApplication.isDoNotDisturbActive() && !gameInvite.getRingType().equals("test") && !gameInvite.getIsRematch()) {
            Logger.debug("ringing blocked");
            declineRing(context, gameInvite.getId(), "unavailable");
            return;
        }

        Logger.debug("isGameNotInDND %s", MyApplication.isNotDoNotDisturb());

        // A second availability flag stops the ring without sending a decline. Test rings and
        // invites whose initiator equals the one fixed id shown are exempt.
        if (!MyApplication.isNotDoNotDisturb() && !gameInvite.getRingType().equals("test") && !gameInvite.getInitiatedBy().equals("ckk2irc4h000elgm32883akkj")) {
            return;
        }

        // Only invites younger than 30000 can ring. If timeDiff is in milliseconds, that is 30 seconds.
        // Older ones turn into a missed-invite notification. An invite that is on time but arrives
        // while the game status is not IDLE becomes a "busy" notification.
        if (timeDiff < 30000) {
            // Only an "IDLE" game status can ring. Any other status falls to the busy notification
            // below.
            if (MyApplication.getGameStatus().equals("IDLE")) {
                Logger.debug("App on foreground: %s, Get Open activity name: %s", MyApplication.isActivityVisible(), MyApplication.getCurrentActivityName());

                // An unset setting defaults to "Everybody", which lets every inviter through.
                boolean normalGameRequestEverybody = MyApplication.getSettingValue("game_request_node:normal_game_request", "Everybody")
                        .equals("Everybody");
                boolean backgroundGameRequestEverybody = MyApplication.getSettingValue("game_request_node:background_game_request", "Everybody")
                        .equals("Everybody");
                // Reads the same key as the line above. This flag is true only for exactly
                // "Nobody". A third value makes both background flags false, which blocks
                // non-contacts but lets contacts through.
                boolean backgroundGameRequestNobody = MyApplication.getSettingValue("game_request_node:background_game_request", "Everybody")
                        .equals("Nobody");

                // Auto match-up counts as enabled only when the stored string is exactly "true".
                boolean autoMatchupEnabled = MyApplication.getSettingValue("root:auto_matchup", "false")
                        .equals("true");

                String defaultGameType = "kadi";
                String[] validGameTypes = {"kadi", "ak47"};

                // Any game type other than "kadi" or "ak47" is checked against kadi's stake
                // settings. The settings key is built from validGameInviteGameType, never from the
                // raw type.
                String gameInviteGameType = gameInvite.getGameType();
                boolean isValidNormalGame = false;

                for (int i = 0; i < validGameTypes.length; i++) {
                    if (gameInviteGameType.equals(validGameTypes[i])) {
                        isValidNormalGame = true;
                        break;
                    }
                }

                String validGameInviteGameType;
                if (isValidNormalGame) { validGameInviteGameType = gameInviteGameType; } else { validGameInviteGameType = defaultGameType; }

                // For an "ak47" invite this reads "preferred_stake:stake_ak47_kash". Staking in a
                // currency is off unless that setting is "true".
                boolean stakeKash = MyApplication.getSettingValue("preferred_stake:stake_" + validGameInviteGameType + "_kash", "false")
                        .equals("true");
                boolean stakeCoins = MyApplication.getSettingValue("preferred_stake:stake_" + validGameInviteGameType + "_coins", "false")
                        .equals("true");

                // Unset bounds default to 25 to 1000 for Kash and 1000 to 10000 for Coins.
                int minStakeKash = FormatUtils.parseIntOrDefault(MyApplication.getSettingValue("preferred_stake:stake_" + validGameInviteGameType + "_min_kash", "25"));
                int maxStakeKash = FormatUtils.parseIntOrDefault(MyApplication.getSettingValue("preferred_stake:stake_" + validGameInviteGameType + "_max_kash", "1000"));
                int minStakeCoins = FormatUtils.parseIntOrDefault(MyApplication.getSettingValue("preferred_stake:stake_" + validGameInviteGameType + "_min_coins", "1000"));
                int maxStakeCoins = FormatUtils.parseIntOrDefault(MyApplication.getSettingValue("preferred_stake:stake_" + validGameInviteGameType + "_max_coins", "10000"));

                int inviteStakeAmount = FormatUtils.parseIntOrDefault(gameInvite.getStakeAmount());
                // Stake type is matched without regard to case. A type that is neither "kash" nor
                // "coins" leaves both flags false.
                boolean requestedKash = gameInvite.getStakeType().equalsIgnoreCase("kash");
                boolean requestedCoins = gameInvite.getStakeType().equalsIgnoreCase("coins");

                boolean ringingBlockedByStakePreferences = false;
                boolean ringingBlockedByAutoMatchUpForegroundNormalGameEverybody = false;
                boolean ringingBlockedByAutoMatchUpForegroundBackgroundGameEverybody = false;
                boolean ringingBlockedByAutoMatchUpBackgroundGameNobody = false;

                // Stake checks come first, and rematches pass all of them. Example: the invite
                // requests Kash, the Kash setting is off and the invite is not a rematch, so the
                // stake-preference block is set. With Kash on and a stake of 20 against the
                // default minimum of 25, the next branch declines with a message naming the
                // formatted bounds and returns.
                if (!((requestedKash && stakeKash) || (requestedCoins && stakeCoins) || gameInvite.getIsRematch())) {
                    ringingBlockedByStakePreferences = true;

                } else if ((requestedKash && (inviteStakeAmount < minStakeKash || inviteStakeAmount > maxStakeKash)) && !gameInvite.getIsRematch()) {
                    String declineMessage = String.format("Stake between %s & %s Kash", FormatUtils.formatNumber(minStakeKash), FormatUtils.formatNumber(maxStakeKash));
                    declineRing(context, gameInvite.getId(), declineMessage);
                    return;

                } else if ((requestedCoins && (inviteStakeAmount < minStakeCoins || inviteStakeAmount > maxStakeCoins)) && !gameInvite.getIsRematch()) {
                    String declineMessage = String.format("Stake between %s & %s Coins", FormatUtils.formatNumber(minStakeCoins), FormatUtils.formatNumber(maxStakeCoins));
                    declineRing(context, gameInvite.getId(), declineMessage);
                    return;

                } else {
                    // An inviter counts as a contact only when a playmate record exists and
                    // getIsContact() returns 1.
                    Playmate p = MyApplication.getPlaymate(gameInvite.getInitiatedBy());
                    boolean isContact = p != null && p.getIsContact() == 1;

                    // Skipping the request filters needs both the user's auto match-up setting and
                    // the invite's auto match-up flag.
                    if (autoMatchupEnabled && gameInvite.getIsAutoMatchUp()) {
                        // Auto match-up invites skip the request filters.
                    } else {
                        // In the foreground only the normal-request setting applies. In the
                        // background both background flags are computed, and "Nobody" blocks
                        // contacts too.
                        if (MyApplication.isActivityVisible()) {
                            ringingBlockedByAutoMatchUpForegroundNormalGameEverybody = !normalGameRequestEverybody && !isContact;

                        } else {
                            ringingBlockedByAutoMatchUpForegroundBackgroundGameEverybody = !backgroundGameRequestEverybody && !isContact;
                            ringingBlockedByAutoMatchUpBackgroundGameNobody = backgroundGameRequestNobody;
                        }
                    }
                }

                // Picks a decline reason. With neither currency enabled the message is "Does not
                // play KADI" (or the valid type in upper case). Otherwise the message names the
                // requested currency. If the stake type is neither currency and one currency is
                // enabled, no branch matches and the method returns without sending a decline.
                if (ringingBlockedByStakePreferences) {
                    Logger.debug("requestedKash: %s , stakeKash: %s, requestedCoins: %s, stakeCoins: %s, gameInvite.getIsRematch(): %s",
                            requestedKash, stakeKash, requestedCoins, stakeCoins, gameInvite.getIsRematch());
                    if (!stakeCoins && !stakeKash) {
                        declineRing(context, gameInvite.getId(), "Does not play " + validGameInviteGameType.toUpperCase());
                    } else if (requestedKash) {
                        declineRing(context, gameInvite.getId(), "Does not play " + validGameInviteGameType.toUpperCase() + " with Kash");
                    } else if (requestedCoins) {
                        declineRing(context, gameInvite.getId(), "Does not play " + validGameInviteGameType.toUpperCase() + " with Coins");
                    }
                    return;
                }

                // All three filter blocks decline with "Terminated". Their order changes only the
                // log line.
                if (ringingBlockedByAutoMatchUpForegroundNormalGameEverybody) {
                    Logger.debug("normalGameRequestEverybody: Blocked");
                    declineRing(context, gameInvite.getId(), "Terminated");
                    return;

                } else if (ringingBlockedByAutoMatchUpBackgroundGameNobody) {
                    Logger.debug("backgroundGameRequestEverybody: Blocked");
                    declineRing(context, gameInvite.getId(), "Terminated");
                    return;

                } else if (ringingBlockedByAutoMatchUpForegroundBackgroundGameEverybody) {
                    Logger.debug("backgroundGameRequestEverybody: Blocked");
                    declineRing(context, gameInvite.getId(), "Terminated");
                    return;
                }

                // Before ringing, the game manager is marked closed and the socket presence
                // switches to in-game-request mode.
                MyApplication.setGameManagerOpen(false);
                SocketClient.getInstance().changePresence(AppConstants.appInGameRequestMode);

                // The heads-up service is used when the app is hidden on Android 10 (Q) or later,
                // where starting activities from the background is restricted, or whenever the
                // device is locked. Otherwise RingActivity opens directly.
                if ((!MyApplication.isActivityVisible() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) || !MyApplication.isDeviceUnlocked(context)) {
                    Logger.debug("Heads up Ringer");

                    Intent intent = new Intent(context, HeadsUpNotificationService.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // Only the tournament flag and stake type are passed. The invite itself was
                    // stored earlier through setGameInvite.
                    intent.putExtra("IS_TOURNAMENT", false);
                    intent.putExtra("STAKE_TYPE", gameInvite.getStakeType());

                    // From Android O on, a service started while the app is in the background must
                    // be started as a foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Logger.debug("startForegroundService");
                        context.startForegroundService(intent);
                    } else {
                        Logger.debug("startService");
                        context.startService(intent);
                    }

                } else { //Start ring normally if visible
                    Logger.debug("Activity Ringer");
                    // The activity is started from the application context, which needs
                    // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK together with NEW_TASK clears the
                    // existing task first.
                    Intent intent = new Intent(context, RingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    intent.putExtra("INITIATED_FROM", "ServerPushNotificationHandler");
                    intent.putExtra("IS_TOURNAMENT", false);

                    Logger.debug("FOREGROUND Starting ring timeDiff was %s", timeDiff);

                    context.getApplicationContext().startActivity(intent);
                }
            } else {
                Logger.debug("Phone busy");

                // With stake "100", type "kash" and game "kadi", the title reads "100 kash kadi
                // Invite".
                String title = String.format("%s %s %s Invite", gameInvite.getStakeAmount(), gameInvite.getStakeType(), gameInvite.getGameType());
                String inviterName = gameInvite.getInitiatedByName();
                String body = String.format("%s is looking for a challenge", inviterName);
                String desc = inviterName;
                PendingIntent callback = InviteUtils.buildPendingIntent(gameInvite);
                String category = "MISSED_CHALLENGE_BUSY";

                NotificationHelper.notifyDefault(context, title, body, desc, null, callback, category);
            }

        } else {
            // Invites older than the ring window get the "Missed" title and the IDLE category,
            // whatever the current game status.
            String title = String.format("Missed %s %s %s Invite", gameInvite.getStakeAmount(), gameInvite.getStakeType(), gameInvite.getGameType());
            String inviterName = gameInvite.getInitiatedByName();
            String body = String.format("%s was looking for a challenge", inviterName);
            String desc = inviterName;
            PendingIntent callback = InviteUtils.buildPendingIntent(gameInvite);
            String category = "MISSED_CHALLENGE_IDLE";

            NotificationHelper.notifyDefault(context, title, body, desc, null, callback, category);
        }
    }

    /**
     * Builds a title and content from the payload, posts a deposit event for successful deposits,
     * refreshes balances while the app is visible, and always ends with a transaction
     * notification.
     */
    private static void handleTransaction(Context context, String messageData) {
        Gson gson = new Gson();
        Type type = new HashMap<String, String>().getClass();
        HashMap<String, String> map = gson.fromJson(messageData, type);

        // A missing key is formatted as "null" in the text rather than raising an error.
        String title = String.format("%s %s", map.get("transaction_type"), map.get("currency"));
        String content = String.format("%s %s %s %s", map.get("transaction_status"), map.get("transaction_type"), map.get("amount"), map.get("currency"));

        Logger.debug("%s, %s", title, content);

        // The try keeps a missing transaction_type or transaction_status from stopping the refresh
        // and the notification below.
        try {
            if (map.get("transaction_type").equals("deposit") && map.get("transaction_status").equals("success")) {
                Logger.debug("Post MpesaDepositedEvent()");
                SocketClient.getInstance().sendMpesaDepositedEvent();
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        if (MyApplication.isActivityVisible()) {
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(FetchMiniBalancesWorker.class)
                    .setConstraints(constraints)
                    .build();
            // Unique name with REPLACE: a pending or running request under this name is cancelled
            // and replaced by this one, so quick repeated transactions trigger a single fetch.
            WorkManager
                    .getInstance(context)
                    .beginUniqueWork("FETCH_PLAYMATES", ExistingWorkPolicy.REPLACE, oneTimeWorkRequest)
                    .enqueue();
        }
        NotificationHelper.showTransactionNotification(context, title, content);
    }

    /**
     * Parses the pushed wallet and shows a notification for its first transaction. It then saves
     * the wallet with the locally stored transaction list and notifies listeners. Any parse or
     * access error is logged, and the saved wallet stays unchanged.
     */
    private static void handleUpdateWallet(Context context, String messageData) {
        Gson gson = new Gson();

        try {
            Wallet updatedWallet = gson.fromJson(messageData, Wallet.class);
            if (updatedWallet != null) {
                if (updatedWallet.getTransactions().size() > 0) {
                    Transaction t = updatedWallet.getTransactions().get(0);
                    String title = String.format("%s %s", t.getTransactionType(), t.getCurrencyType());
                    String content = String.format("%s %s %s", t.getTransactionType(), FormatUtils.formatNumber(t.getAmount()), t.getCurrencyType());

                    NotificationHelper.showTransactionNotification(context, title, content);
                }
                // The pushed transactions are used only for the notification. The saved wallet
                // keeps the transaction list already held by MyApplication.
                updatedWallet.setTransactions(MyApplication.getWallet().getTransactions());
                MyApplication.saveWallet(updatedWallet);
                MyApplication.notifyListenerChanged();
                Logger.debug("handleUpdateWalletNotification onWalletUpdate Success");
            } else {
                Logger.debug("size is Null");
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Entry point for push payloads. timeDiff is passed on to the handlers that check message age,
     * and message is used only in log lines. This method checks for a seen remoteMessageId but
     * does not record it; handleRing records invite ids itself.
     */
    public static void dispatch(Context context, String remoteMessageId, Map<String, String> data, long timeDiff, String message) {
        if (MyApplication.containsRemoteMessageId(remoteMessageId)) {
            Logger.debug("%s is late ", message);
            return;
        } else {
            Logger.debug("%s is early ", message);
        }

        String eventData;

        Gson gson = new Gson();

        try {
            // The string map becomes a JsonObject. A missing "data" entry makes get return null
            // and throw, which the catch logs before returning.
            JsonElement jsonElement = gson.toJsonTree(data);
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            eventData = jsonObject.get("data").getAsJsonPrimitive().getAsString();

        } catch (Exception e) {
            Logger.error(e.toString());
            return;
        }

        try {
            // A missing topic throws here and is logged by the outer catch, so no handler runs.
            String messageTopic = Objects.requireNonNull(data.get("message_topic"));
            // Quotes are stripped so that a topic sent as "\"ring\"" matches the case "ring".
            messageTopic = messageTopic.replace("\"", "");

            Logger.debug("message_topic: %s", messageTopic);
            Logger.debug("data: %s", eventData);

            // A topic that matches no case is ignored without logging.
            switch (messageTopic) {
                case "challengeGamer":
                    handleChallengeGamer(context, eventData, timeDiff);
                    break;

                case "missedGame":
                    handleMissedGame(context, eventData);
                    break;

                case "update-wallet":
                    handleUpdateWallet(context, eventData);
                    break;

                case "transaction":
                    handleTransaction(context, eventData);
                    break;

                case "promo":
                    handlePromo(context, eventData);
                    break;

                case "ring":
                    handleRing(context, eventData, timeDiff);
                    break;

                case "gameStarted":
                    handleGameStarted(context, eventData);
                    break;

                case "tournament-ring":
                    handleTournamentRing(context, eventData, timeDiff);
                    break;

                case "blitz-ring":
                    handleBlitzRing(context, eventData, timeDiff);
                    break;

                case "tournament-update":
                    // Tournament updates use the same 600000 age limit as challenge notifications
                    // and are dropped when older.
                    if (timeDiff < 600000) {
                        handleTournamentUpdate(eventData);
                    }
                    break;

                case "ping":
                    scheduleCronWorker(context);
                    break;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Rings for a blitz game named by "game_ref", using "ring_request_uuid" as the invite id.
     * Unlike handleRing, it applies no age limit (timeDiff is only logged) and no stake or request
     * filters.
     */
    public static void handleBlitzRing(Context context, String messageData, long timeDiff) {

        Logger.debug("blitzRing getOpenActivityName: %s", MyApplication.getCurrentActivityName());

        JsonObject jsonObject = JsonParser.parseString(messageData).getAsJsonObject();
        String gameRef, inviteId;
        try {
            gameRef = jsonObject.get("game_ref").getAsString();
            inviteId = jsonObject.get("ring_request_uuid").getAsString();
        } catch (Exception e) {
            Logger.exception(e);
            return;
        }

        Logger.debug("blitzRing %s", gameRef);

        // The decline goes through sendSilentRing with isNormalGame false. declineRing is not
        // used, so the stored normal game invite is left untouched.
        if (MyApplication.isDoNotDisturbActive()) {
            Logger.debug("ringing blocked");
            sendSilentRing(context, inviteId, "unavailable", false);
            return;
        }

        List<BlitzGame> blitzGames = MyApplication.getGamesOptions().getBlitzGames();
        BlitzGame blitzGame = null;

        // The loop has no break, so if several entries share the ref, the last one found is used.
        for (int i = 0; i < blitzGames.size(); i++) {
            if (blitzGames.get(i).getGameRef().equals(gameRef)) {
                blitzGame = blitzGames.get(i);
            }
        }

        BlitzGame mBlitzGame = blitzGame;

        // An unknown game ref, a non-IDLE status, or any of the listed screens being open ends the
        // method silently, with no decline or notification.
        if (mBlitzGame == null
                || !MyApplication.getGameStatus().equals("IDLE")
                || MyApplication.getCurrentActivityName().equals("GameManager")
                || MyApplication.getCurrentActivityName().equals("TournamentPreLobby")
                || MyApplication.getCurrentActivityName().equals("LeaderboardActivity")
                || MyApplication.getCurrentActivityName().equals("RainsActivity")
                || MyApplication.getCurrentActivityName().equals("BlitzLobbyActivity")
                || MyApplication.getCurrentActivityName().equals("RingActivity")) {
            return;
        }

        Logger.debug("in");

        SocketClient.getInstance().changePresence(AppConstants.appInGameRequestMode);

        // This is the exact negation of the heads-up condition in handleRing: RingActivity opens
        // when the app is visible or below Android 10, and the device is unlocked.
        if ((MyApplication.isActivityVisible() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) && MyApplication.isDeviceUnlocked(context)) {
            Logger.debug("Activity Ringer");

            Intent intent = new Intent(context, RingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            intent.putExtra("INITIATED_FROM", "ServerPushNotificationHandler");
            intent.putExtra("IS_BLITZ", true);
            intent.putExtra("GAME_INVITE_ID", inviteId);
            intent.putExtra("BLITZ_GAME", mBlitzGame);

            Logger.debug("FOREGROUND Starting ring timeDiff was %s", timeDiff);

            context.getApplicationContext().startActivity(intent);
        } else {
            Logger.debug("Heads up Ringer");
            Intent intent = new Intent(context, HeadsUpNotificationService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("IS_BLITZ", true);
            intent.putExtra("GAME_INVITE_ID", inviteId);
            intent.putExtra("BLITZ_GAME", mBlitzGame);

            Logger.debug("FOREGROUND Starting ring timeDiff was %s", timeDiff);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Declines a normal-game invite: the service gets a silent message, then the stored invite is
     * cleared.
     */
    private static void declineRing(Context context, String gameInviteId, String message) {
        sendSilentRing(context, gameInviteId, message, true);
        MyApplication.clearGameInvite();
    }

    /**
     * Starts HeadsUpNotificationService with IS_SILENT_MESSAGE set, and the message and invite id
     * as extras. isNormalGame is true from declineRing and false from the blitz path.
     */
    private static void sendSilentRing(Context context, String gameInviteId, String message, boolean isNormalGame) {
        Logger.debug("Send Silent Message");
        Intent intent = new Intent(context, HeadsUpNotificationService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("IS_SILENT_MESSAGE", true);
        intent.putExtra("IS_NORMAL_GAME", isNormalGame);
        intent.putExtra("MESSAGE", message);
        intent.putExtra("GAME_INVITE_ID", gameInviteId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        Logger.debug("Sent Silent Message");
    }

    /**
     * Merges the pushed tournament into the cached games options, then either rings, shows a
     * tournament notification, or does nothing. The cache is updated before the do-not-disturb and
     * screen checks, so even a suppressed ring leaves the list current.
     */
    public static void handleTournamentRing(Context context, String messageData, long timeDiff) {

        Logger.error("onActivity getOpenActivityName: %s", MyApplication.getCurrentActivityName());
        Logger.debug("Alarm/Reminder ring ");

        Gson gson = new Gson();

        Tournament tournament;
        try {
            tournament = gson.fromJson(messageData, Tournament.class);
        } catch (Exception e) {
            Logger.exception(e);
            return;
        }

        // The tournament is recorded on first arrival. A repeat returns here before the cache or
        // UI is touched.
        if (!MyApplication.containsTournamentMessage(tournament)) {
            MyApplication.addTournamentMessageId(tournament);
        } else {
            return;
        }

        GamesOptions gamesOptions = MyApplication.getGamesOptions();
        List<Tournament> listOfTournaments = gamesOptions.getTournaments();

        boolean tournamentExists = false;
        for (int i = 0; i < listOfTournaments.size(); i++) {
            if (listOfTournaments.get(i).getRef().equals(tournament.getRef())) {
                tournamentExists = true;
                // An entry with the same ref is replaced only if its uuid, ticket state or current
                // level differs. For example, a level change swaps the cached entry and refreshes
                // the stored server time.
                if (!listOfTournaments.get(i).getUuid().equals(tournament.getUuid()) ||
                        !listOfTournaments.get(i).getPurchasedTicket().equals(tournament.getPurchasedTicket()) ||
                        !listOfTournaments.get(i).getCurrentLevel().equals(tournament.getCurrentLevel())) {
                    listOfTournaments.set(i, tournament);
                    gamesOptions.setTournaments(listOfTournaments);
                    gamesOptions.setServerTime(DateUtils2.getEstimatedServerDateTime());
                    MyApplication.setGamesOptions(gamesOptions, false);
                }
                break;
            }
        }

        // A tournament with an unknown ref is appended, and the cache is saved with a fresh
        // estimated server time.
        if (!tournamentExists) {
            listOfTournaments.add(tournament);
            gamesOptions.setTournaments(listOfTournaments);
            gamesOptions.setServerTime(DateUtils2.getEstimatedServerDateTime());
            MyApplication.setGamesOptions(gamesOptions, false);
        }

        // Do-not-disturb silences only tournaments without a purchased ticket.
        if (MyApplication.isDoNotDisturbActive() && !tournament.getPurchasedTicket()) {
            Logger.debug("ringing blocked");
            return;
        }

        // The empty branch means no ring. Night hours suppress the ring only for tournaments
        // without a purchased ticket, and suppressed cases fall through to the notification step.
        if (!MyApplication.getGameStatus().equals("IDLE")
                || MyApplication.getCurrentActivityName().equals("GameManager")
                || MyApplication.getCurrentActivityName().equals("TournamentPreLobby")
                || MyApplication.getCurrentActivityName().equals("RingActivity")
                || MyApplication.getCurrentActivityName().equals("LeaderboardActivity")
                || MyApplication.getCurrentActivityName().equals("RainsActivity")
                || MyApplication.getCurrentActivityName().equals("BlitzLobbyActivity")
                || (!tournament.getPurchasedTicket() && DateUtils2.isInNightHours("Kenya"))) {
        } else {    //Start ring normally if visible or pass to notification helper
            Logger.debug("in");

            SocketClient.getInstance().changePresence(AppConstants.appInGameRequestMode);

            if ((!MyApplication.isActivityVisible() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) || !MyApplication.isDeviceUnlocked(context)) {
                Logger.debug("Heads up Ringer");

                Intent intent = new Intent(context, HeadsUpNotificationService.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent.putExtra("IS_TOURNAMENT", true);
                intent.putExtra("TOURNAMENT_UUID", tournament.getUuid());

                Logger.debug("FOREGROUND Starting ring timeDiff was %s", timeDiff);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } else {
                Logger.debug("Activity Ringer");

                Intent intent = new Intent(context, RingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                intent.putExtra("INITIATED_FROM", "ServerPushNotificationHandler");
                intent.putExtra("IS_TOURNAMENT", true);
                intent.putExtra("TOURNAMENT_UUID", tournament.getUuid());

                Logger.debug("FOREGROUND Starting ring timeDiff was %s", timeDiff);

                context.getApplicationContext().startActivity(intent);
            }
            // After starting a ring, the method returns, so no notification is also shown.
            return;
        }

        // Ticket holders whose ring was suppressed get no notification either.
        if (tournament.getPurchasedTicket()) {
            return;
        }

        Bitmap b = BitmapLoader.loadBitmap(context, R.drawable.tournament_profile);
        String body = String.format("Tap for more details");
        String title = String.format("%s Invite", tournament.getDescription());


        Intent detailsIntent = new Intent(context, TournamentDetailsActivity.class);
        detailsIntent.putExtra("TOURNAMENT", tournament);

        // Every such PendingIntent targets the same activity with request code 0, so they all
        // match. FLAG_CANCEL_CURRENT cancels the earlier one and creates one carrying this
        // tournament's extra. FLAG_IMMUTABLE meets the Android 12 requirement to declare
        // mutability.
        PendingIntent callback = PendingIntent.getActivity(context, 0, detailsIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationHelper.showTournamentNotification(context, title, body, b, tournament.getPurchasedTicket(), callback);
    }

    /**
     * Applies the same change test as handleTournamentRing, but only updates tournaments already
     * cached. An unknown ref is logged and never appended, and an unchanged entry ends the loop
     * without saving.
     */
    private static void handleTournamentUpdate(String messageData) {
        Gson gson = new Gson();

        Tournament tournament;
        try {
            tournament = gson.fromJson(messageData, Tournament.class);
        } catch (Exception e) {
            Logger.exception(e);
            Logger.error("did not update tournament");
            return;
        }

        GamesOptions gamesOptions = MyApplication.getGamesOptions();
        List<Tournament> listOfTournaments = gamesOptions.getTournaments();

        boolean tournamentExists = false;
        for (int i = 0; i < listOfTournaments.size(); i++) {
            if (listOfTournaments.get(i).getRef().equals(tournament.getRef())) {
                tournamentExists = true;
                if (listOfTournaments.get(i).getUuid().equals(tournament.getUuid()) &&
                        listOfTournaments.get(i).getPurchasedTicket().equals(tournament.getPurchasedTicket()) &&
                        listOfTournaments.get(i).getCurrentLevel().equals(tournament.getCurrentLevel())) {
                    break;
                }
                listOfTournaments.set(i, tournament);
                gamesOptions.setTournaments(listOfTournaments);
                gamesOptions.setServerTime(DateUtils2.getEstimatedServerDateTime());
                MyApplication.setGamesOptions(gamesOptions, false);

                Logger.debug("Updated tournament");

                break;
            }
        }

        // Only the not-found case is logged.
        if (tournamentExists) {
        } else {
            Logger.error("did not update tournament");
        }
    }
}
