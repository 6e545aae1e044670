/*
 * Drives the waiting screen after a challenge is sent or accepted. Socket pushes and a five-second
 * poll both feed one handler, onInviteUpdated, while a broadcast simply closes the screen. The
 * closed flag is the shared guard: once the start, an ending or the broadcast sets it, later
 * updates, polls, subscriptions and a second endRequest are ignored. Polling and the socket
 * listener run only between onResume and onPause, but the wait limit runs from onCreate regardless
 * of pauses. Every exit passes through stopWaiting, which cancels all handler work and drops the
 * topic subscription.
 */
package com.garlalia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.InvitedPlayer;
import com.garlalia.app.network.SocketClient;
import com.garlalia.app.network.SocketManager;

import app.system.AppConstants;
import logging.Logger;
import util.ReceiverCompat;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Waits for the invited players of the stored game invite (MyApplication.getGameInvite). Each
 * player's answer arrives on the socket topic "game-request:&lt;invite id&gt;" and, as a fallback,
 * from polling GET v1/game-request/{id}. When enough players have accepted
 * (GameInvite.gameStarted) the game screen opens; when every other player rejected or missed
 * it, or the invite itself was rejected, cancelled or expired, the request ends and the user
 * goes home. Extras: GAME (title), GAME_REF, FROM_END_GAME_ACTIVITY (a rematch).
 */
public class InvitePendingActivity extends AppCompatActivity {

    private static final long POLL_INTERVAL_MS = 5000;
    /** Longest wait for answers before the request is dropped. */
    private static final long WAIT_LIMIT_MS = 90000;
    private static final String CLOSE_ACTION = "com.garlalia.app.CLOSE_GAME_REQUEST_LISTENERS";

    private TextView titleText;
    private TextView statusText;
    private LinearLayout playersContainer;
    private Button continueButton;
    private Button cancelButton;

    private GameInvite gameInvite;
    private String gameTitle;
    private boolean fromEndOfGame;
    private boolean closed = false;
    private String subscribedTopic;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fetches once, then reposts itself, forming a chain that repeats every POLL_INTERVAL_MS until
     * removed. The fetch is asynchronous, so the interval does not wait for the response.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            fetchInvite();
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };
    /**
     * Posted once in onCreate. If it fires, the request ends with a toast, as when the challenge
     * is refused.
     */
    private final Runnable waitLimitTask = () -> endRequest("Nobody answered your challenge");
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The game started (gameStarted push opens the game screen itself).
            closed = true;
            finish();
        }
    };
    private final SocketListenerAdapter socketListener = new SocketListenerAdapter() {
        @Override
        public void onReceiveGameRequestData(GameInvite invite) {
            // Hands the update to the main thread, where the views and the closed flag are
            // handled.
            runOnUiThread(() -> onInviteUpdated(invite));
        }

        @Override
        public void onConnectionOpened() {
            // Subscribes again after a reconnection. subscribe skips the call when the client
            // already reports the topic as subscribed.
            runOnUiThread(() -> subscribe());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_pending);

        titleText = findViewById(R.id.invite_title);
        statusText = findViewById(R.id.invite_status);
        playersContainer = findViewById(R.id.invite_players_container);
        continueButton = findViewById(R.id.invite_continue_button);
        cancelButton = findViewById(R.id.invite_cancel_button);

        Intent intent = getIntent();
        gameTitle = intent.getStringExtra("GAME");
        // The title falls back from GAME to GAME_REF, and later to the invite's game type.
        if (gameTitle == null) gameTitle = intent.getStringExtra("GAME_REF");
        fromEndOfGame = intent.getBooleanExtra("FROM_END_GAME_ACTIVITY", false);

        gameInvite = MyApplication.getGameInvite();
        // Without an invite id there is nothing to wait for. Returning here skips the receiver
        // registration, the presence change and the wait limit, so onDestroy finds no receiver to
        // unregister.
        if (gameInvite == null || gameInvite.getId() == null || gameInvite.getId().isEmpty()) {
            Logger.error("InvitePendingActivity without an invite");
            goHome();
            return;
        }
        if (gameTitle == null) gameTitle = gameInvite.getGameType();
        // A title of "Chess" gives "Waiting for players (Chess)", and a null title gives just
        // "Waiting for players".
        titleText.setText(fromEndOfGame ? "Waiting for the rematch" : String.format("Waiting for players%s", gameTitle == null ? "" : " (" + gameTitle + ")"));

        continueButton.setOnClickListener(v -> {
            // The initiator starts with the players who have accepted so far.
            SocketClient.getInstance().emitContinueMessage(appServiceTopic(), gameInvite.getId());
            // Disabled after one press. showInvite only changes its visibility, so it stays
            // disabled for the rest of this screen.
            continueButton.setEnabled(false);
        });
        cancelButton.setOnClickListener(v -> cancelRequest());
        // Back withdraws the challenge instead of leaving it open.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                cancelRequest();
            }
        });

        ReceiverCompat.register(this, closeReceiver, new IntentFilter(CLOSE_ACTION));
        // Marks the user as busy with a game request. goHome sets the presence back to foreground.
        SocketClient.getInstance().changePresence(AppConstants.appInGameRequestMode);
        showInvite(gameInvite);
        // Counted from creation and not paused by onPause, so time spent in the background still
        // counts toward the limit.
        handler.postDelayed(waitLimitTask, WAIT_LIMIT_MS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen that is already closed but not yet destroyed must not start polling again.
        if (closed) return;
        MyApplication.setSocketListener(socketListener);
        subscribe();
        // Removing first keeps a single poll chain, even when onResume runs twice without an
        // onPause between them.
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(pollTask);
        // While paused, no pushes reach this screen. Polling and the listener come back in
        // onResume.
        MyApplication.setSocketListener(null);
        super.onPause();
    }

    private String appServiceTopic() {
        return "app-service:" + MyApplication.getUserData().getUuid();
    }

    private void subscribe() {
        if (gameInvite == null || closed) return;
        String topic = "game-request:" + gameInvite.getId();
        // Subscribes when the topic is new or the client no longer reports it as subscribed.
        // subscribedTopic is recorded only when subscribeToTopic returns true, so a failed attempt
        // is retried on the next resume or reconnect.
        if (!topic.equals(subscribedTopic) || !SocketClient.getInstance().isSubscribedToTopic(topic)) {
            if (SocketClient.getInstance().subscribeToTopic(topic)) subscribedTopic = topic;
        }
    }

    private void fetchInvite() {
        if (gameInvite == null || closed) return;
        SocketManager.getInstance().getApi().getGamesRequestObject(MyApplication.getAuthHeader(), gameInvite.getId())
                .enqueue(new Callback<GenericAPIResponse>() {
                    @Override
                    public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                        // Unsuccessful or empty responses, like parse errors below, are dropped,
                        // and the next poll tries again.
                        if (!response.isSuccessful() || response.body() == null) return;
                        try {
                            GameInvite invite = response.body().getObject("invite", GameInvite.class);
                            if (invite != null) runOnUiThread(() -> onInviteUpdated(invite));
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                        Logger.error(t);
                    }
                });
    }

    private void onInviteUpdated(GameInvite invite) {
        // Ignores every update once closed, and any update whose id differs from the invite being
        // waited for.
        if (closed || invite == null || invite.getId() == null || !invite.getId().equals(gameInvite.getId())) return;
        gameInvite = invite;
        MyApplication.setGameInvite(invite);
        showInvite(invite);
        // The start is checked before the terminal statuses, so a started invite opens the game
        // whatever its status text says.
        if (hasStarted(invite)) {
            closed = true;
            stopWaiting();
            // When the game screen is already open, only this screen closes, so a second game
            // screen is not started.
            if (!MyApplication.isGameManagerOpen()) {
                MyApplication.navigateAndFinish(getApplicationContext(), this, "GameManager");
            } else {
                finish();
            }
            return;
        }
        String status = invite.getStatus() == null ? "" : invite.getStatus();
        // For example, a status of "expired" shows the toast "The challenge was expired".
        if (status.equals("rejected") || status.equals("cancelled") || status.equals("expired")) {
            endRequest("The challenge was " + status);
        } else if (nobodyLeft(invite)) {
            endRequest("Your challenge was not accepted");
        }
    }

    /** GameInvite.gameStarted, which needs every status to be set. */
    private static boolean hasStarted(GameInvite invite) {
        // Returns false rather than calling gameStarted while any status is missing.
        if (invite.getPlayers() == null || invite.getStatus() == null) return false;
        for (InvitedPlayer player : invite.getPlayers()) {
            if (player.getStatus() == null) return false;
        }
        return invite.gameStarted();
    }

    /** True when no other player has accepted and none is still pending. */
    private boolean nobodyLeft(GameInvite invite) {
        // An empty or missing player list counts as still waiting, so the request then ends only
        // through the wait limit or a status.
        if (invite.getPlayers() == null || invite.getPlayers().isEmpty()) return false;
        String me = MyApplication.getUserData().getUuid();
        for (InvitedPlayer player : invite.getPlayers()) {
            if (me.equals(player.getUserId())) continue;
            // Example: if the other players rejected and missed, the result is true. If one of
            // them accepted, is pending or has no status, the result is false. The local user is
            // skipped whatever their status.
            String s = player.getStatus() == null ? "pending" : player.getStatus();
            if (s.equals("accepted") || s.equals("pending")) return false;
        }
        return true;
    }

    private void showInvite(GameInvite invite) {
        playersContainer.removeAllViews();
        String me = MyApplication.getUserData().getUuid();
        int accepted = 0, pending = 0;
        if (invite.getPlayers() != null) {
            for (InvitedPlayer player : invite.getPlayers()) {
                if (me.equals(player.getUserId())) continue;
                // A missing status counts and displays as pending, the same as in nobodyLeft.
                String s = player.getStatus() == null ? "pending" : player.getStatus();
                if (s.equals("accepted")) accepted++;
                if (s.equals("pending")) pending++;
                TextView row = new TextView(this);
                row.setText(String.format("%s \u2014 %s", player.getName() == null ? "Player" : player.getName(), s));
                // Accepted shows green, pending shows dark grey, and any other status shows red.
                row.setTextColor(s.equals("accepted") ? Color.rgb(46, 125, 50) : s.equals("pending") ? Color.DKGRAY : Color.rgb(198, 40, 40));
                row.setTextSize(16);
                // This padding is in raw pixels, not dp.
                row.setPadding(0, 8, 0, 8);
                playersContainer.addView(row);
            }
        }
        // Zero pending reads as "Starting the game…" even when nobody accepted. onInviteUpdated
        // then ends the request in that case.
        statusText.setText(pending > 0 ? "Waiting for the players to accept…" : "Starting the game…");
        boolean initiator = me.equals(invite.getInitiatedBy());
        // Continue shows only for the initiator, with at least one accepted and one pending
        // player. For example, 2 accepted and 1 pending shows it, while 2 accepted and 0 pending
        // hides it.
        continueButton.setVisibility(initiator && accepted > 0 && pending > 0 ? View.VISIBLE : View.GONE);
    }

    /** The user gives up waiting; the challenge is withdrawn. */
    private void cancelRequest() {
        if (gameInvite != null) {
            // Tells the server the challenge is withdrawn. endRequest gets no message, so no toast
            // is shown.
            SocketClient.getInstance().emitRingStatusMessage(appServiceTopic(), gameInvite.getId(), "cancelled");
        }
        endRequest(null);
    }

    private void endRequest(String message) {
        // Reached from the wait limit, a terminal status, nobody left, or cancel. The closed check
        // lets only the first caller act.
        if (closed) return;
        closed = true;
        stopWaiting();
        if (message != null) Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        // Cleared so the next screen that reads MyApplication.getGameInvite does not find this
        // finished request.
        MyApplication.clearGameInvite();
        goHome();
    }

    private void stopWaiting() {
        // Removing all callbacks and messages cancels both the poll chain and the wait limit at
        // once.
        handler.removeCallbacksAndMessages(null);
        if (subscribedTopic != null) {
            SocketClient.getInstance().unSubscribeToTopic(subscribedTopic);
            subscribedTopic = null;
        }
    }

    private void goHome() {
        SocketClient.getInstance().changePresence(AppConstants.appInForegroundState);
        MyApplication.navigateAndFinish(getApplicationContext(), this, "SelectGameActivity");
    }

    @Override
    protected void onDestroy() {
        // Also covers a destroy that never went through endRequest, such as after the close
        // broadcast.
        stopWaiting();
        try {
            unregisterReceiver(closeReceiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered: the screen closed before waiting.
        }
        super.onDestroy();
    }
}
