/*
 * Builds and posts the app's notifications: generic ones, playmate challenges, tournament alerts
 * and transaction alerts. On Android O and later each notification goes to a channel.
 * ensureChannel and ensureChannelWithSound create a channel only when none with that id exists,
 * whereas createChannel and showTransactionNotification create theirs on every call. Push data
 * flows from handlePushData to showChallengeNotification, which chooses text and channel, and then
 * to showSnoozeNotification, which posts. The shared notificationManager field is filled lazily by
 * buildNotification or showSnoozeNotification, and notify needs one of them to have run first.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.google.gson.Gson;
import com.garlalia.app.activity.ConnectionsActivity;
import com.garlalia.app.model.GameRequest;
import com.garlalia.app.model.Playmate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;

import com.garlalia.app.receiver.SnoozeReceiver;
import logging.Logger;

public abstract class NotificationHelper {
    /**
     * Cached manager shared by the static methods. It is set on first use by buildNotification or
     * showSnoozeNotification and read without a null check by notify.
     */
    private static NotificationManager notificationManager;

    /**
     * Ensures the channel on O and later, loads the large icon, and returns the built notification
     * without posting it. Callers post it through notify, as notifyDefault does.
     */
    public static Notification buildNotification(Context context, String title, String msg, String ticker,
                                                 @Nullable String imageLink, @Nullable PendingIntent pendingIntent,
                                                 String channelID) {
        String defaultTitle = "Missed Game Request";
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {
            // MISSED_CHALLENGE_IDLE and any unrecognised id get the missed-request title and
            // description, and BLOCKED_CHALLENGE gets its own. Because ensureChannel creates a
            // channel only when absent, editing these texts does not change a channel already
            // created on a device.
            switch (channelID) {
                case "MISSED_CHALLENGE_IDLE":
                    ensureChannel(context, channelID, defaultTitle, "When you miss a game request when you are not in any other game");
                    break;
                case "BLOCKED_CHALLENGE":
                    ensureChannel(context, channelID, "Blocked Game Request", "When your the settings you have blocked cause you to block a Game Request");
                    break;
                default:
                    ensureChannel(context, channelID, defaultTitle, "When you miss a game request when you are not in any other game");
            }

        }

        Bitmap bitmap = null;
        // With no image link, the bundled profile drawable is used as the large icon.
        if (imageLink != null) {
            bitmap = BitmapLoader.loadBitmap(context, imageLink);
        } else {
            bitmap = BitmapLoader.loadBitmap(context,
                    R.drawable.profile);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelID);
        notificationBuilder.setSmallIcon(R.drawable.ic_v1ja_logo)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentTitle(title)
                .setContentText(msg)
                .setLargeIcon(bitmap)
                .setAutoCancel(true).setPriority(Notification.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_ALL);


        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }

        // The setPriority call below runs after the one in the chain above and replaces its value.
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationBuilder.setPriority(NotificationManager.IMPORTANCE_DEFAULT);
        } else {
            notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }

        // Caches the manager here so that a later notify call has one to post through.
        if (notificationManager == null) {
            notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationBuilder.build();
    }

    /**
     * Creates, or re-creates on every call, a channel with the given importance, vibration, lights
     * and, when playSound is true, the raw resource sound. It returns the manager so the caller
     * can post, and returns null below O, in which case callers post nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationManager createChannel(Context context, String channelTitle, String channelDescription, int importance, String identifier, boolean playSound, @RawRes int sound) {
        // create android channel
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(identifier, channelTitle,
                    importance);
            // Configure the notification channel.
            mChannel.setDescription(channelDescription);
            // The vibration pattern set below alternates off and on times in milliseconds: wait
            // 100, vibrate 300, pause 200, vibrate 100.
            mChannel.enableVibration(true);
            // Sets whether notifications posted to this channel should display notification lights, on devices that support that feature.
            mChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            mChannel.enableVibration(true);
            // Sets the vibration pattern for notifications posted to this channel.
            mChannel.setVibrationPattern(new long[]{100, 300, 200, 100});
            if (playSound) {
                mChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + sound),
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());
            }

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
            return notificationManager;
        } else {
            return null;
        }
    }

    /**
     * Creates the channel only if getNotificationChannel finds none with this id. An existing
     * channel keeps the title, description and importance it was first created with, and these
     * arguments are ignored for it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void ensureChannel(Context context, String identifier, String channelTitle, String channelDescription) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Programmatically create the channel for apps supporting android O versions.
        NotificationChannel androidChannel = mNotificationManager.getNotificationChannel(identifier);
        if (androidChannel == null) {
            NotificationChannel mChannel = new NotificationChannel(identifier, channelTitle, NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            mChannel.setDescription(channelDescription);

            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(true);

            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * Same create-once rule as ensureChannel, but the channel plays the given sound with alarm
     * usage. A sound is attached only when this method is the first to create the id; a channel
     * already created by ensureChannel stays without it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void ensureChannelWithSound(Context context, String identifier, Uri sound, String channelTitle, String channelDescription) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Programmatically create the channel for apps supporting android O versions.
        NotificationChannel androidChannel = mNotificationManager.getNotificationChannel(identifier);
        if (androidChannel == null) {
            NotificationChannel mChannel = new NotificationChannel(identifier, channelTitle, NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            mChannel.setDescription(channelDescription);
            mChannel.enableVibration(true);
            // Sets whether notifications posted to this channel should display notification lights, on devices that support that feature.
            mChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            mChannel.enableVibration(true);
            // Sets the vibration pattern for notifications posted to this channel.
            mChannel.setVibrationPattern(new long[]{100, 300, 200, 100});
            mChannel.setSound(sound, audioAttributes);

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Posts under the given id, replacing any showing notification with the same id. It needs the
     * cached manager, set by a prior buildNotification or showSnoozeNotification call.
     */
    public static void notify(Notification notification, int uid) {
        notificationManager.notify(uid, notification);
    }

    public static void notifyDefault(Context context, String title, String msg, String ticker,
                                     @Nullable String imageLink, @Nullable PendingIntent pendingIntent,
                                     String channelID) {
        // Uses the fixed id 999, so each default notification replaces the previous one still on
        // screen.
        notify(buildNotification(context, title, msg, ticker, imageLink, pendingIntent, channelID), 999);
    }

    public static void notifyPlaymate(Context context, Playmate playmate) {
        // Empty title and message make showChallengeNotification use its generated text. With
        // fromFCM false, the notification appears only when the device is unlocked and no activity
        // is visible.
        showChallengeNotification(context, playmate, "", "", null, false, false);
    }

    /**
     * Does nothing while MyApplication reports a snooze. Otherwise it builds the tap intent, picks
     * a random greeting and emoji, and chooses channel id, texts and action label from the
     * playmate's flags. It then ensures the channel and shows the notification when the device is
     * unlocked and no app activity is visible, or at any time when fromFCM is true.
     * Caller-supplied title and bigMessage, when non-empty, replace the generated ones.
     */
    public static void showChallengeNotification(Context context, Playmate playmate, String title, String bigMessage, GameRequest challenge, Boolean isMissedRequest, Boolean fromFCM) {
        if (!MyApplication.isSnoozed()) {
            PendingIntent pendingIntent = null;
            Intent intent = new Intent(context, ConnectionsActivity.class);
            ArrayList<Playmate> playmateArrayList = new ArrayList<>();
            playmateArrayList.add(playmate);

            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            taskStackBuilder.addNextIntentWithParentStack(intent);
            Bundle extra = new Bundle();
            extra.putSerializable("PLAYMATE_DATA", playmateArrayList);
            intent.putExtra("PLAYMATE_DATA_BUNDLE", extra);

            // Create the PendingIntent with the back stack
            pendingIntent = taskStackBuilder.getPendingIntent(Objects.hashCode(playmate.getUuid()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            String actionTitle;
            String[] greetingMsg = new String[]{"Strive for greatness.", "Its Game Time!", "Kash mfukoni in seconds.", "Cheza kama wewe",
                    "You can if you think you can.", "Ni Zamu yako ya kushinda.", "Cheza kama bingwa", "Ingia Kwenye Jukwaa.",
                    "Nani Kama Wewe?."};
            String[] emojiString = new String[]{"\uD83D\uDD25\uD83D\uDD25\uD83D\uDD25",
                    "\uD83D\uDE0E\uD83D\uDE0E\uD83D\uDE0E",
                    "\uD83E\uDD11\uD83E\uDD11",
                    "\uD83D\uDD25\uD83D\uDD25",
                    "\uD83D\uDCB5\uD83D\uDCB5",
                    "\uD83D\uDCB0\uD83D\uDCB0\uD83D\uDCB0",
                    "\uD83D\uDC4D",
                    "\uD83D\uDD25\uD83D\uDD25\uD83D\uDD25\uD83D\uDD25\uD83D\uDD25",
                    "\uD83D\uDC8E\uD83D\uDC8E",
                    "\uD83D\uDC4D\uD83D\uDC4D\uD83D\uDC4D\uD83D\uDC4D\uD83D\uDC4D"
            };
            Random random = new Random();
            // nextInt(9) yields 0 to 8, matching the nine greetings, and nextInt(10) below matches
            // the ten emoji strings. Adding or removing entries needs the bound changed too, or
            // entries are skipped or the index overflows.
            int randomIdx = random.nextInt(9);
            String pickedMsg = greetingMsg[randomIdx];

            String emoji;
            randomIdx = random.nextInt(10);
            emoji = emojiString[randomIdx];

            String challengeId;
            String challengeTitle;
            String challengeMessage;
            String channelName;
            String channelDescription;
            // The first name is used in the missed-request, win-win, gift and referral texts; the
            // other cases use the full name.
            String firstName = FormatUtils.firstWordTitleCase(playmate.getName());

            Logger.debug("getHasOpenedGift:%s  getAdvocacyAward:%s", playmate.getHasOpenedGift(), playmate.isAdvocacyRewardContact());
            String gift;
            // "Kash" appears only when both the wallet balance and the playmate's optimal stake
            // exceed 25. For example, balance 30 and stake 40 give "Ask for a Kash rematch."; a
            // value of 25 or less leaves the word empty. Only the CHALLENGE_CONTACT title uses it.
            if (MyApplication.getWallet().getBalance() > 25 && playmate.getOptimalKashStake() > 25) {
                gift = "Kash";
            } else {
                gift = "";
            }

            // Any one of the three flags counts as a gift and selects the sound channel below.
            // Each of these flags also triggers one of the overrides further down, so hasGift is
            // true only for the win-win, gift and referral channel ids.
            Boolean hasGift = false;
            if (playmate.isAdvocacyRewardContact() || playmate.getIsWinWin() || playmate.getHasOpenedGift()) {
                hasGift = true;
            }

            // Chooses the base case. A missed request uses MISSED_CHALLENGE_IDLE. Otherwise:
            // contact and playmate uses CHALLENGE_CONTACT with "Rematch"; contact only uses
            // CHALLENGE_NEW_PLAYMATE; playmate only uses CHALLENGE_PLAYMATE with "Rematch";
            // neither uses CHALLENGE_NEW_GAMER_CHANNEL.
            if (isMissedRequest) {
                actionTitle = "Request Game";
                challengeId = "MISSED_CHALLENGE_IDLE";
                challengeTitle = String.format("Missed Game Request %s", emoji);
                challengeMessage = String.format("Challenge %s. %s", firstName, pickedMsg);
                channelName = "Missed Game Request";
                channelDescription = "Get notified when you miss Game requests";
            } else {
                actionTitle = "Rematch";
                if (playmate.getIsContact() == 1) {
                    if (playmate.getIsPlaymate() == 1) {
                        challengeId = "CHALLENGE_CONTACT";
                        challengeTitle = String.format("Ask for a %s rematch. %s", gift, emoji);
                        challengeMessage = String.format("Rematch %s. %s", playmate.getName(), pickedMsg);
                        channelName = "Challenge Contact";
                        channelDescription = "Get notified when there is a contact you have played with and is online";
                    } else {
                        actionTitle = "Request Game";
                        challengeId = "CHALLENGE_NEW_PLAYMATE";
                        challengeTitle = String.format("Challenge %s %s", playmate.getName(), emoji);
                        challengeMessage = String.format("%s", pickedMsg);
                        channelName = "Challenge New Contact";
                        channelDescription = "Get notified when there is a contact you have not played with and is online";
                    }
                } else if (playmate.getIsPlaymate() == 1) {
                    challengeId = "CHALLENGE_PLAYMATE";
                    challengeTitle = String.format("Rematch. %s %s",
                            playmate.getName(), emoji);
                    challengeMessage = String.format("%s", pickedMsg);
                    channelName = "Challenge Playmate";
                    channelDescription = "Get notified when a playmate is online";
                } else {
                    actionTitle = "Request Game";
                    challengeId = "CHALLENGE_NEW_GAMER_CHANNEL";
                    challengeTitle = String.format("New Challenge Found. %s.", emoji);
                    challengeMessage = String.format("Challenge %s. %s", playmate.getName(), pickedMsg);
                    channelName = "Challenge New Gamer";
                    channelDescription = "Get notified when a new challenge is online";
                }
            }

            // The overrides run in the order win-win, opened gift, referral, and each replaces all
            // the texts and the channel id, so the last that applies wins. For example, a playmate
            // flagged both win-win and referral ends on CHALLENGE_GIFT_GAMER with referral text,
            // even for a missed request.
            if (playmate.getIsWinWin()) {
                challengeMessage = String.format("Challenge %s. Get PAID WIN or LOOSE", firstName);
                challengeTitle = "WIN - WIN Challenge Alert!";
                channelName = "Win Win Challenge";
                channelDescription = "When there is an opportunity to win";
                challengeId = "CHALLENGE_WIN_WIN";
                actionTitle = "Request Game";
            }

            if (playmate.getHasOpenedGift()) {
                // An empty award gives the generic gift text, and a non-empty one is named in the
                // title. getAdvocacyAward must not be null here.
                if (playmate.getAdvocacyAward().equals("")) {
                    challengeMessage = String.format("You have gotten a gift from %s, check wallet for more details. Challenge them for a quick game", firstName);
                    challengeTitle = "Rafiki Gift open";
                } else {
                    challengeTitle = String.format("Rafiki Gift of %s open", playmate.getAdvocacyAward());
                    challengeMessage = String.format("From %s. Challenge them for a quick game", firstName);
                }

                // The channel name is prefixed with the referral title from the user data. As a
                // name, it only takes effect when the channel is first created.
                channelName = MyApplication.getUserData().getReferralData().getTitle() + " Gift Earned";
                channelDescription = "When you gift a person";
                challengeId = "CHALLENGE_ADVOCACY_GAMER";
                actionTitle = "Request Game";
            }

            if (playmate.isAdvocacyRewardContact()) {
                if (playmate.getAdvocacyAward().equals("")) {
                    challengeMessage = String.format("You have gotten a Referral Bonus from %s, check wallet for more details. Challenge them for a quick game", firstName);
                    challengeTitle = "Successful Referral";
                } else {
                    challengeTitle = String.format("Successful %s Referral", playmate.getAdvocacyAward());
                    challengeMessage = String.format("From %s. Challenge them for a quick game", firstName);
                }

                channelName = MyApplication.getUserData().getReferralData().getTitle() + " Earned";
                channelDescription = "When you refer a person";
                challengeId = "CHALLENGE_GIFT_GAMER";
                actionTitle = "Request Game";
            }

            Logger.debug(new Gson().toJson(playmate));
            // URI of the bundled whistle sound. It serves as the channel sound on O and later when
            // hasGift is true, and is passed on for the builder sound before O.
            Uri winWinSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +  context.getPackageName() + "/" + R.raw.whistle);
            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.O) {
                if (hasGift) {
                    ensureChannelWithSound(context, challengeId, winWinSound, channelName, channelDescription);
                } else {
                    ensureChannel(context, challengeId, channelName, channelDescription);
                }
            }

            // A push-originated call is shown even when the app is in the foreground or the device
            // is locked. title and bigMessage must be non-null for the equals checks.
            if ((MyApplication.isDeviceUnlocked(context) && !MyApplication.isActivityVisible()) || fromFCM) {

                showSnoozeNotification(context, title.equals("") ? challengeTitle : title,
                        !bigMessage.equals("") ? bigMessage : challengeMessage,
                        playmate.getName(), playmate.getProfileImage(), pendingIntent, actionTitle, challengeId, hasGift, winWinSound);
            }
        }
    }

    /**
     * Posts a notification with a "Snooze 6 Hours" action that broadcasts to SnoozeReceiver, plus
     * a second action and a content tap, both using the given intent. The large icon is the
     * profile image, or an initials avatar when there is none.
     */
    public static void showSnoozeNotification(Context context, String title, String bigMessage, String playmateName,
                                              String fcmProfileImage, PendingIntent pendingIntent, String actionTitle, String channelID,
                                              boolean playSound, Uri winWinSound) {
        Logger.debug("name:%s, channelID:%s, message:%s", playmateName, channelID, bigMessage);
        Intent snoozeIntent = new Intent(context, SnoozeReceiver.class);
        snoozeIntent.setAction("com.garlalia.app.SNOOZE");
        // The current time in milliseconds, cast to int, keeps the low 32 bits and may be
        // negative. It serves as both the notification id and the broadcast request code, so each
        // notification gets its own snooze intent carrying its id. Two calls within the same
        // millisecond share an id, and the second replaces the first.
        int notificationId = (int) System.currentTimeMillis();
        snoozeIntent.putExtra(SnoozeReceiver.EXTRA_NOTIFICATION_ID, notificationId);
        PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(context, notificationId, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        androidx.core.app.NotificationCompat.Action action = new androidx.core.app.NotificationCompat.Action.Builder(
                R.drawable.ic_baseline_alarm_24, "Snooze 6 Hours", snoozePendingIntent).build();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelID);
        notificationBuilder.setSmallIcon(R.drawable.ic_v1ja_logo)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentTitle(title)
                .setContentText(bigMessage)
                .setAutoCancel(true).setPriority(Notification.PRIORITY_DEFAULT)
                .addAction(action)
                .addAction(R.drawable.ic_games_control, actionTitle, pendingIntent)
                .setGroup(channelID);

        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }

        // On O and later the channel's settings decide the sound, so this branch only affects
        // older devices.
        if (playSound) {
            notificationBuilder.setSound(winWinSound);
        } else {
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        }

        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationBuilder.setPriority(NotificationManager.IMPORTANCE_DEFAULT);
        } else {
            notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // With no profile image, the avatar shows the playmate's initials on a random material
        // "400" shade, so its colour can differ between notifications of the same playmate.
        if (fcmProfileImage != null && !fcmProfileImage.equals("")) {
            notificationBuilder.setLargeIcon(BitmapLoader.loadBitmap(context, fcmProfileImage));
        } else {
            Logger.debug("i am here the avatar place");
            int color = ColorHelper.getRandomMaterialColor(context, "400");
            notificationBuilder.setLargeIcon(BitmapLoader.loadInitialsAvatar(context,
                    FormatUtils.initials(playmateName), color));
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Does nothing unless the data has a "uuid". For a stored playmate with that uuid, the first
     * match has its gift, award and win-win fields updated from the data and is shown. Otherwise a
     * new playmate is built from the data's fields. Flag values count as true only when exactly
     * "1". Missing title or message keys become empty strings, which selects the generated texts.
     */
    public static void handlePushData(Context context, HashMap<String, String> data, boolean isMissedRequest) {
        String title = "";
        if (data.containsKey("title")) {
            title = data.get("title");
        }
        String message = "";
        if (data.containsKey("message")) {
            message = data.get("message");
        }

        if (data.containsKey("uuid")) {
            // The matched playmate object from this list is changed in place before being shown.
            // The method returns after the first match, so later entries with the same uuid are
            // never touched.
            ArrayList<Playmate> allPlaymates = MyApplication.getPlaymateList();
            for (Playmate playmate : allPlaymates) {
                if (playmate.getUuid().equals(data.get("uuid"))) {
                    if (data.containsKey("has_opened_gift")) {
                        playmate.setHasOpenedGift(Objects.equals(data.get("has_opened_gift"), "1"));
                    }

                    if (data.containsKey("advocacy_award")) {
                        playmate.setAdvocacyAward(data.get("advocacy_award"));
                    }

                    if (data.containsKey("is_win_win")) {
                        playmate.setIsWinWin(Objects.equals(data.get("is_win_win"), "1"));
                    }

                    showChallengeNotification(context, playmate, title, message, null, isMissedRequest, true);
                    return;
                }
            }

            // Reached only when no stored playmate matched. The contact, playmate and referral
            // flags are read from the data only in this branch.
            Playmate playmate = new Playmate();
            playmate.setUuid(data.get("uuid"));
            if (data.containsKey("name")) {
                playmate.setName(data.get("name"));
            }
            if (data.containsKey("profile_image")) {
                playmate.setProfileImage(data.get("profile_image"));
            }
            if (data.containsKey("is_contact")) {
                playmate.setIsContact(Objects.equals(data.get("is_contact"), "1") ? 1 : 0);
            }
            if (data.containsKey("is_playmate")) {
                playmate.setIsPlaymate(Objects.equals(data.get("is_playmate"), "1") ? 1 : 0);
            }
            if (data.containsKey("is_referral_reward")) {
                playmate.setAdvocacyRewardContact(Objects.equals(data.get("is_referral_reward"), "1"));
            }

            if (data.containsKey("has_opened_gift")) {
                playmate.setHasOpenedGift(Objects.equals(data.get("has_opened_gift"), "1"));
            }

            if (data.containsKey("advocacy_award")) {
                playmate.setAdvocacyAward(data.get("advocacy_award"));
            }

            if (data.containsKey("is_win_win")) {
                playmate.setIsWinWin(Objects.equals(data.get("is_win_win"), "1"));
            }

            showChallengeNotification(context, playmate, title, message, null, isMissedRequest, true);
        }
    }

    /**
     * The start kind uses a whistle-sound channel with high importance; the reminder kind uses a
     * silent channel with default importance. Both post under the fixed id 900, so a new
     * tournament notification replaces the previous one. Below O createChannel returns null and
     * nothing is posted.
     */
    public static void showTournamentNotification(Context context, String title, String message, Bitmap bitmap, Boolean tournamentStart, PendingIntent pendingIntent) {
        NotificationManager notificationManager;
        // Since posting happens only on O and later, which is above N, the IMPORTANCE_ constants
        // are the values that reach both the channel and setPriority below.
        int contentPriority = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_HIGH : Notification.PRIORITY_DEFAULT;
        String reminderChannelName;

        if (tournamentStart) {
            reminderChannelName = "NOTIFICATION_TOURNAMENT_START";
            notificationManager = createChannel(context, "Tournament Start",
                    "Get alerted when a tournament starts", contentPriority, reminderChannelName,
                    true, R.raw.whistle);
        } else {
            contentPriority = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW;
            reminderChannelName = "NOTIFICATION_TOURNAMENT_REMINDER";
            notificationManager = createChannel(context, "Tournament Ticket Reminder",
                    "Get alerted on new tournament offerings", contentPriority, reminderChannelName,
                    false, 0);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, reminderChannelName);
        notificationBuilder.setSmallIcon(R.drawable.ic_v1ja_logo)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(bitmap)
                .setAutoCancel(true).setPriority(Notification.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_ALL)
                .setGroup(reminderChannelName);

        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }

        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

        // This call replaces the PRIORITY_DEFAULT set in the chain above with the importance value
        // chosen earlier.
        notificationBuilder.setPriority(contentPriority);

        if (notificationManager != null) {
            notificationManager.notify(900, notificationBuilder.build());
        }
    }

    /**
     * On O and later this creates the transaction channel with the whistle sound on every call,
     * then sets the notification stream to half its maximum volume before posting under the fixed
     * id 991. The volume change applies device-wide to that stream. Below O the manager stays null
     * and nothing is posted.
     */
    public static void showTransactionNotification(Context context, String title, String message) {
        String channelID = "V1JA_POSITIVE_TRANSACTION";
        NotificationManager notificationManager = null;

        Uri tournamentWinnerSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.whistle);
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {
            String channelName = "My Transactions";
            String channelDescription = "Stay informed about all the transactions you make within the app, including deposits, withdrawals, and transfers";

            NotificationChannel mChannel = new NotificationChannel(channelID,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            mChannel.setDescription(channelDescription);
            mChannel.enableVibration(true);
            // Sets whether notifications posted to this channel should display notification lights, on devices that support that feature.
            mChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            mChannel.enableVibration(true);
            // Sets the vibration pattern for notifications posted to this channel.
            mChannel.setVibrationPattern(new long[]{100, 300, 200, 100});
            mChannel.setSound(tournamentWinnerSound,
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build());

            notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Integer division rounds down; for example, a maximum of 7 gives 3.
        int halfMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) / 2;

        try {
            // Flag 0 changes the volume without showing the system volume UI. Any exception is
            // logged and posting continues.
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, halfMaxVolume, 0);
        } catch (Exception e) {
            Logger.error(e);
        }

        Notification.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {
            notificationBuilder = new Notification.Builder(context, channelID);
        } else {
            notificationBuilder = new Notification.Builder(context);
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_v1ja_logo);
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        // Sets the whistle sound on the builder as well. On O and later the channel's sound
        // applies instead.
        notificationBuilder.setSound(tournamentWinnerSound);

        if (notificationManager != null) {
            notificationManager.notify(991, notificationBuilder.build());
        }
    }
}
