/*
 * Rings, vibrates and wakes the screen until the user answers or RING_TIMEOUT_MS passes, then
 * reports the outcome and leaves. The answered flag ties the exits together: accept, reject, the
 * timeout and the close broadcast each check and set it first. So exactly one outcome is logged
 * and sent, even if a button press races the timeout. stopRinging runs on every exit and in
 * onDestroy, and it also cancels the pending timeout. Accepting an invite leaves it stored for
 * InvitePendingActivity, while rejecting, missing or declining clears it.
 */
package com.garlalia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.BlitzGame;
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.Tournament;
import com.garlalia.app.network.SocketClient;

import java.util.List;

import app.system.AppConstants;
import logging.Logger;
import util.ReceiverCompat;

/**
 * The incoming-challenge screen. It rings for one of three things:
 * <ul>
 * <li>a game invite (the default; the invite is the one MyApplication stored): accepting sends
 * {accepted:true} for the invite on the user's app-service topic and opens InvitePendingActivity
 * to wait for the other players; rejecting sends {accepted:false} and goes home;</li>
 * <li>a blitz game (IS_BLITZ, BLITZ_GAME, GAME_INVITE_ID): accepting opens BlitzLobbyActivity
 * with START_GAME;</li>
 * <li>a tournament about to start (IS_TOURNAMENT, TOURNAMENT_UUID): accepting opens
 * TournamentPreLobby with the ticket held.</li>
 * </ul>
 * Every answer, and a ring left unanswered until it times out ("missed"), is logged with
 * MyApplication.sendRingRequestLog. IS_SILENT_MESSAGE declines at once with MESSAGE as the reason.
 */
public class RingActivity extends AppCompatActivity {

    /** How long an unanswered ring lasts. */
    private static final long RING_TIMEOUT_MS = 30000;
    /**
     * The same action string as in InvitePendingActivity, so one broadcast closes both screens.
     */
    private static final String CLOSE_ACTION = "com.garlalia.app.CLOSE_GAME_REQUEST_LISTENERS";

    private TextView titleText;
    private TextView messageText;
    private Button acceptButton;
    private Button rejectButton;

    private boolean isTournament;
    private boolean isBlitz;
    /**
     * Empty by default. It is filled from GAME_INVITE_ID or, failing that, from the stored invite,
     * and it is the log id for every ring except tournaments.
     */
    private String inviteId = "";
    private String tournamentUuid;
    private BlitzGame blitzGame;
    private GameInvite gameInvite;
    private String initiatedFrom;
    private boolean answered = false;

    private Ringtone ringtone;
    private Vibrator vibrator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so stopRinging can remove exactly the callback posted in
     * onCreate.
     */
    private final Runnable timeoutTask = this::onMissed;
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The game started elsewhere (gameStarted push): the ring is over.
            answered = true;
            stopRinging();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOverLockScreen();
        setContentView(R.layout.activity_ring);

        titleText = findViewById(R.id.ring_title);
        messageText = findViewById(R.id.ring_message);
        acceptButton = findViewById(R.id.ring_accept_button);
        rejectButton = findViewById(R.id.ring_reject_button);

        Intent intent = getIntent();
        initiatedFrom = intent.getStringExtra("INITIATED_FROM");
        isTournament = intent.getBooleanExtra("IS_TOURNAMENT", false);
        isBlitz = intent.getBooleanExtra("IS_BLITZ", false);
        tournamentUuid = intent.getStringExtra("TOURNAMENT_UUID");
        if (intent.hasExtra("BLITZ_GAME")) blitzGame = (BlitzGame) intent.getSerializableExtra("BLITZ_GAME");
        gameInvite = MyApplication.getGameInvite();
        // An explicit GAME_INVITE_ID wins over the stored invite's id.
        if (intent.hasExtra("GAME_INVITE_ID")) {
            inviteId = intent.getStringExtra("GAME_INVITE_ID");
        } else if (gameInvite != null && gameInvite.getId() != null) {
            inviteId = gameInvite.getId();
        }
        Logger.debug("RingActivity from %s tournament:%s blitz:%s invite:%s", initiatedFrom, isTournament, isBlitz, inviteId);

        // A silent decline happens before any view binding, receiver registration, ringing or
        // "ringing" log. The user sees nothing, and onDestroy's unregister finds no receiver.
        if (intent.getBooleanExtra("IS_SILENT_MESSAGE", false)) {
            declineSilently(intent.getStringExtra("MESSAGE"));
            return;
        }

        // Tournament and blitz rings need no invite id. A plain challenge without one cannot be
        // answered, so the user goes home.
        if (!isTournament && !isBlitz && (inviteId == null || inviteId.isEmpty())) {
            Logger.error("RingActivity without an invite");
            goHome();
            return;
        }

        bindTexts(intent.getStringExtra("STAKE_TYPE"));
        acceptButton.setOnClickListener(v -> accept());
        rejectButton.setOnClickListener(v -> reject());
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                reject();
            }
        });

        ReceiverCompat.register(this, closeReceiver, new IntentFilter(CLOSE_ACTION));
        if (!isTournament && !isBlitz) {
            // Tells the challenger the phone is ringing.
            SocketClient.getInstance().emitRingingMessage(appServiceTopic(), inviteId);
        }
        // The "ringing" log is sent for every kind of ring, unlike the socket message above, which
        // goes only for plain challenges.
        MyApplication.sendRingRequestLog(logId(), "ringing");
        startRinging();
        // If nobody answers within 30 seconds, onMissed runs. Any earlier answer removes this task
        // through stopRinging.
        handler.postDelayed(timeoutTask, RING_TIMEOUT_MS);
    }

    private void showOverLockScreen() {
        // API 27 and later use the activity methods, and older versions set the matching window
        // flags. Keeping the screen on applies on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void bindTexts(String stakeType) {
        if (isTournament) {
            Tournament tournament = findTournament();
            titleText.setText("Tournament starting");
            messageText.setText(tournament != null
                    ? String.format("%s is about to start. Join now?", tournament.getTitle())
                    : "Your tournament is about to start. Join now?");
            acceptButton.setText("Join");
        } else if (isBlitz) {
            titleText.setText("Kwikie game starting");
            messageText.setText(blitzGame != null && blitzGame.getGameRef() != null
                    ? String.format("A %s game is starting. Play now?", blitzGame.getGameRef())
                    : "A quick game is starting. Play now?");
            acceptButton.setText("Play");
        } else {
            // Example: with a null initiator name, game type "chess", amount 50 and STAKE_TYPE
            // "coins", the message reads "A player challenges you to chess for 50 coins". The
            // STAKE_TYPE extra overrides the invite's own stake type.
            String from = gameInvite.getInitiatedByName() == null ? "A player" : gameInvite.getInitiatedByName();
            String game = gameInvite.getGameType() == null ? "a game" : gameInvite.getGameType();
            String unit = stakeType != null ? stakeType : (gameInvite.getStakeType() == null ? "" : gameInvite.getStakeType());
            titleText.setText("Game challenge");
            messageText.setText(String.format("%s challenges you to %s for %s %s", from, game,
                    gameInvite.getStakeAmount() == null ? "" : gameInvite.getStakeAmount(), unit));
            acceptButton.setText("Accept");
        }
        rejectButton.setText("Reject");
    }

    private Tournament findTournament() {
        // Looks up the ring's tournament by uuid among the loaded game options. Any missing piece
        // returns null, which bindTexts shows as generic text and accept turns into going home.
        if (tournamentUuid == null || MyApplication.getGamesOptions() == null) return null;
        List<Tournament> tournaments = MyApplication.getGamesOptions().getTournaments();
        if (tournaments == null) return null;
        for (Tournament t : tournaments) {
            if (tournamentUuid.equals(t.getUuid())) return t;
        }
        return null;
    }

    private String appServiceTopic() {
        return "app-service:" + MyApplication.getUserData().getUuid();
    }

    private String logId() {
        // Tournament rings log under the tournament uuid and all others under the invite id. A
        // null id becomes an empty string.
        if (isTournament) return tournamentUuid == null ? "" : tournamentUuid;
        return inviteId == null ? "" : inviteId;
    }

    private void accept() {
        if (answered) return;
        answered = true;
        stopRinging();
        MyApplication.sendRingRequestLog(logId(), "accepted");
        // The accepted log is sent before the tournament lookup. A tournament that is no longer
        // listed is therefore logged as accepted, and then the user is sent home.
        if (isTournament) {
            Tournament tournament = findTournament();
            if (tournament == null) {
                goHome();
                return;
            }
            Intent intent = new Intent(this, TournamentPreLobby.class);
            intent.putExtra("TOURNAMENT", tournament);
            intent.putExtra("PURCHASED_TICKET", true);
            // Starts a new task with the old one cleared, so the lobby is the only screen in the
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (isBlitz) {
            Intent intent = new Intent(this, BlitzLobbyActivity.class);
            intent.putExtra("BLITZ_GAME", blitzGame);
            intent.putExtra("START_GAME", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // The invite stays stored, because InvitePendingActivity reads it from MyApplication
            // and goes home without one.
            SocketClient.getInstance().respondToGameRequest(appServiceTopic(), inviteId, true);
            MyApplication.navigateAndFinish(getApplicationContext(), this, "InvitePendingActivity");
        }
    }

    private void reject() {
        if (answered) return;
        answered = true;
        stopRinging();
        MyApplication.sendRingRequestLog(logId(), "rejected");
        // Only plain challenges are answered over the socket. Tournament and blitz rejections are
        // only logged.
        if (!isTournament && !isBlitz) {
            SocketClient.getInstance().respondToGameRequest(appServiceTopic(), inviteId, false);
            MyApplication.clearGameInvite();
        }
        goHome();
    }

    /** Nobody answered: the challenger is told the invite was missed. */
    private void onMissed() {
        if (answered) return;
        answered = true;
        stopRinging();
        MyApplication.sendRingRequestLog(logId(), "missed");
        if (!isTournament && !isBlitz) {
            // A miss is sent as a ring status, not as a game-request answer, and only for plain
            // challenges.
            SocketClient.getInstance().emitRingStatusMessage(appServiceTopic(), inviteId, "missed");
            MyApplication.clearGameInvite();
        }
        goHome();
    }

    private void declineSilently(String message) {
        answered = true;
        String topic = appServiceTopic();
        // Sends the refusal and the MESSAGE text as extra info on the user's app-service topic,
        // then finishes without going home or logging.
        SocketClient.getInstance().respondToGameRequest(topic, inviteId, false);
        SocketClient.getInstance().emitUpdateExtraInfo(topic, inviteId, message);
        MyApplication.clearGameInvite();
        finish();
    }

    private void goHome() {
        SocketClient.getInstance().changePresence(AppConstants.appInForegroundState);
        MyApplication.navigateAndFinish(getApplicationContext(), this, "SelectGameActivity");
    }

    private void startRinging() {
        try {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            // If loading or playing the ringtone fails, the error is logged and vibration still
            // starts.
            if (ringtone != null) ringtone.play();
        } catch (Exception e) {
            Logger.error(e);
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Off for 0 ms, vibrate for 800 ms, off for 800 ms. Repeat index 0 loops the whole
            // pattern until stopRinging cancels it.
            long[] pattern = {0, 800, 800};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
            } else {
                vibrator.vibrate(pattern, 0);
            }
        }
    }

    private void stopRinging() {
        handler.removeCallbacks(timeoutTask);
        // Each step checks its own state, so a call after an answer followed by another in
        // onDestroy simply finds nothing left to stop.
        if (ringtone != null && ringtone.isPlaying()) ringtone.stop();
        if (vibrator != null) vibrator.cancel();
    }

    @Override
    protected void onDestroy() {
        // Covers leaving the screen by any route, including the close broadcast.
        stopRinging();
        try {
            unregisterReceiver(closeReceiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered: the screen closed before ringing.
        }
        super.onDestroy();
    }
}
