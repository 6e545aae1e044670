/*
 * Runs one card game from start to result. onCreate takes a stored game state or fetches one, then
 * startGame builds the game object and lays out the board on a posted layout pass before the game
 * takes its state. From then on, card taps go to the game, and state updates come back through
 * syncGameState and onGameOver. A main-looper handler drives the once-a-second turn check and the
 * delayed hand-off to the result screen. The one-way gameOver flag, shared by taps, the ticker,
 * onResume and onDestroy, keeps the activity from acting on a finished game.
 */
package com.garlalia.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.games.BaseCardGame;
import com.app.games.KadiGame;
import com.app.games.PickAndPlayGame;
import com.app.resources.ApplicationHelper;
import com.app.resources.GameHelper;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.GameState;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.network.SocketManager;
import com.garlalia.app.model.Tournament;
import com.garlalia.app.network.SocketClient;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;

import app.util.FormatUtils;
import game.cards.Card;
import game.cards.CardStack;
import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The game table. The game in progress is the one stored by MyApplication under "gameState"
 * or, when none is stored, the one GET v1/game-state returns; its game type picks the rules:
 * "ak47" is PickAndPlayGame, anything else KadiGame. The server
 * owns the game: this screen lays out the table, forwards taps as plays and picks, and shows
 * what the socket reports through GameEventListener. At game over it opens EndOfGameActivity,
 * or BlitzLobbyActivity for a blitz game, with the final state.
 */
public class GameManager extends AppCompatActivity {

    /** Seconds before the end of the own turn at which the warning sound starts. */
    private static final int TURN_WARNING_SECONDS = 5;
    /**
     * Matched by index with EMOJI_LABELS: a menu item's id is its index, and the key at that index
     * is what gets sent, so both arrays must keep the same length and order.
     */
    private static final String[] EMOJI_KEYS = {"emoji_love_eyes", "emoji_injury_head_face",
            "emoji_angry_face_with_symbols_on_mouth", "emoji_sun_glasses_cool", "emoji_fire"};
    /**
     * Text shown for each menu item; item i sends EMOJI_KEYS[i].
     */
    private static final String[] EMOJI_LABELS = {"\uD83D\uDE0D", "\uD83E\uDD15", "\uD83E\uDD2C", "\uD83D\uDE0E", "\uD83D\uDD25"};

    public RelativeLayout mainGameLayout;
    RecyclerView playersRecyclerView;
    GamePlayersAdapter playersAdapter;
    LottieAnimationView animationView;
    LottieAnimationView currentPlayerEmojiView;
    ImageView logoImage;
    ImageView playDirectionImage;
    TextView gameTitleText;
    TextView gameStakeText;
    TextView rainsTitleText;
    TextView rainsDescriptionText;
    TextView gameConnectionText;
    TextView gameInfoMessage;
    TextView recyclesTextView;
    ViewGroup skipMultiPlayPanel;
    TextView skipMultiPlayMessage;
    Button skipMultiPlayButton;
    public View autoCompleteButton;

    /** The latest state the game reported. */
    GameState currentState;
    /** A tournament the user holds a ticket for; warned about once when it is about to start. */
    Tournament tournament;
    /**
     * Handed to the result screen; the tournament goes along only when this is true and a
     * tournament was found.
     */
    boolean pendingTournamentStarted = false;
    /** Start of the current turn. */
    Date turnStartTime = Calendar.getInstance().getTime();
    /**
     * Set once the remaining turn time reaches zero, which keeps the warning sound from starting
     * again; syncGameState clears it when the current player changes.
     */
    boolean timeUpSent = false;
    /**
     * Becomes true only at the end of the posted setup block; onResume pings for state only after
     * that.
     */
    public boolean dataLoaded = false;

    /**
     * Null until startGame runs, so every tap handler and lifecycle method checks it first.
     */
    private BaseCardGame game;
    /**
     * Set only in onGameOver and never cleared; it blocks taps, the turn check and a second
     * onGameOver.
     */
    private boolean gameOver = false;
    /**
     * Created on first need in checkTurnTime and released in onDestroy.
     */
    private MediaPlayer timerSound;
    /**
     * Bound to the main looper, so the ticker and the delayed result hand-off both run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself every second until onGameOver or onDestroy removes it from the handler.
     */
    private final Runnable turnTicker = new Runnable() {
        @Override
        public void run() {
            checkTurnTime();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_manager);
        // Cleared again by leaveWithoutGame, openResults and onDestroy, whichever runs.
        MyApplication.setGameManagerOpen(true);

        mainGameLayout = findViewById(R.id.main_game_layout);
        playersRecyclerView = findViewById(R.id.players_recycler_view);
        animationView = findViewById(R.id.animation_view);
        currentPlayerEmojiView = findViewById(R.id.current_player_emoji_view);
        logoImage = findViewById(R.id.logo_image);
        playDirectionImage = findViewById(R.id.play_direction_image);
        gameTitleText = findViewById(R.id.game_title_text);
        gameStakeText = findViewById(R.id.game_stake_text);
        rainsTitleText = findViewById(R.id.rains_title_text);
        rainsDescriptionText = findViewById(R.id.rains_description_text);
        gameConnectionText = findViewById(R.id.game_connection_text);
        gameInfoMessage = findViewById(R.id.game_info_message);
        recyclesTextView = findViewById(R.id.recycles_text_view);
        skipMultiPlayPanel = findViewById(R.id.skip_multi_play_panel);
        skipMultiPlayMessage = findViewById(R.id.skip_multi_play_message);
        skipMultiPlayButton = findViewById(R.id.skip_multi_play_button);
        autoCompleteButton = findViewById(R.id.auto_complete_button);

        logoImage.setImageResource(R.drawable.ic_v1ja_logo);
        playDirectionImage.setImageResource(R.drawable.ic_baseline_arrow_forward_24);
        playersAdapter = new GamePlayersAdapter(this);
        // Players are shown in one horizontal row.
        playersRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        playersRecyclerView.setAdapter(playersAdapter);

        skipMultiPlayButton.setOnClickListener(v -> {
            // Skipping a multi-play, or accepting a jump or block, all pass the turn on.
            skipMultiPlayPanel.setVisibility(View.GONE);
            if (game != null) game.switchPlayer();
        });
        findViewById(R.id.exit_game_button).setOnClickListener(v -> confirmExit());
        findViewById(R.id.emoji_button).setOnClickListener(this::showEmojiMenu);
        // The emoji view hides itself each time its animation finishes.
        currentPlayerEmojiView.addAnimatorListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                currentPlayerEmojiView.setVisibility(View.GONE);
            }
        });
        // Back goes through the same confirmation dialog as the exit button, so leaving always
        // asks first.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                confirmExit();
            }
        });

        // Looked up before the game starts, so the tournament is known when the game ends.
        tournament = findPendingTournament();
        GameState stored = loadStoredGameState();
        // A usable stored state is used without a network call; currentState is set first because
        // startGame's refreshGameDetails reads it.
        if (isUsable(stored)) {
            currentState = stored;
            startGame(stored);
        } else {
            fetchGameState();
        }
    }

    /**
     * Needs a non-empty id and at least one player; a state with id "" or an empty player list
     * counts as missing.
     */
    private static boolean isUsable(GameState state) {
        return state != null && state.getId() != null && !state.getId().isEmpty()
                && state.getPlayers() != null && !state.getPlayers().isEmpty();
    }

    /** Asks the server for the user's running game (GET v1/game-state) when none is stored. */
    private void fetchGameState() {
        // Any failure to read "gameState" from the body is logged and treated like an empty
        // answer, which leads to leaveWithoutGame.
        SocketManager.getInstance().getApi().getGameState(MyApplication.getAuthHeader()).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                GameState state = null;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        state = response.body().getObject("gameState", GameState.class);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
                // An effectively final copy, so the UI-thread lambda can capture it.
                GameState received = state;
                runOnUiThread(() -> {
                    // The activity may be closing by the time the response arrives; then nothing
                    // is started.
                    if (isFinishing()) return;
                    if (isUsable(received)) {
                        currentState = received;
                        startGame(received);
                    } else {
                        leaveWithoutGame();
                    }
                });
            }

            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                Logger.error(t);
                runOnUiThread(() -> leaveWithoutGame());
            }
        });
    }

    private void leaveWithoutGame() {
        // Guards against navigating away twice.
        if (isFinishing()) return;
        Logger.error("GameManager: no game state, back to the home screen");
        Toast.makeText(this, "The game could not be loaded", Toast.LENGTH_SHORT).show();
        MyApplication.setGameManagerOpen(false);
        MyApplication.navigateAndFinish(getApplicationContext(), this, "SelectGameActivity");
    }

    /** The state MyApplication keeps under "gameState"; null when none is stored or it is unreadable. */
    private GameState loadStoredGameState() {
        SharedPreferences preferences = MyApplication.getPreferencesStore();
        // With no preference store, there is nothing stored and the state is fetched instead.
        if (preferences == null) return null;
        String json = preferences.getString("gameState", null);
        if (json == null) return null;
        try {
            return new Gson().fromJson(json, GameState.class);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /** The first listed tournament the user holds a ticket for. */
    private Tournament findPendingTournament() {
        if (MyApplication.getGamesOptions() == null || MyApplication.getGamesOptions().getTournaments() == null) return null;
        // Returns the first tournament in list order with a purchased ticket; later ones are
        // ignored.
        for (Tournament t : MyApplication.getGamesOptions().getTournaments()) if (t.getPurchasedTicket()) return t;
        return null;
    }

    private void startGame(GameState state) {
        // Never fewer than two seats: one listed player gives 2, and five give 5.
        int playerCount = Math.max(2, state.getPlayers().size());
        String type = state.getGameType() == null ? "" : state.getGameType();
        // The type comparison ignores case, so "AK47" also selects PickAndPlayGame; a null type
        // becomes "" and selects KadiGame.
        game = type.equalsIgnoreCase("ak47") ? new PickAndPlayGame(this, playerCount) : new KadiGame(this, playerCount);
        ApplicationHelper.configure(game);
        // Both listeners are attached here, before the posted block gives the game its state.
        game.changeListener = new GameCounterListener(this);
        game.setGameStateListener(new GameEventListener(this));
        game.setBoardImage(logoImage);
        refreshGameDetails();
        playersAdapter.setGameState(state);
        // The board is laid out from its measured size, so the cards are created after layout;
        // the game takes its state (and starts listening for new ones) once its stacks exist.
        mainGameLayout.post(() -> {
            if (isFinishing()) return;
            // Stacks start 50 pixels below the bottom of the players row.
            game.layoutStacks(mainGameLayout, true, playersRecyclerView.getBottom() + 50);
            game.setPlayData(state);
            // Runs after layoutStacks inside the posted block, because it walks GameHelper.cards
            // and GameHelper.cardViews.
            attachCardListeners();
            GameHelper.initResources(this);
            game.subscribeToTopics();
            game.prepareDeal();
            game.pingGameState();
            // Set last, so a resume during setup does not ping for state early.
            dataLoaded = true;
        });
        // The ticker starts at once; checkTurnTime returns early until currentState is set.
        handler.post(turnTicker);
    }

    /** A tap on a card plays it, picks from the pick stack, or (AK47) picks from the play pile. */
    private void attachCardListeners() {
        // Each card gets one listener, which captures that card.
        for (Card card : GameHelper.cards) {
            card.view.setOnClickListener(v -> onCardTapped(card));
        }
        for (CardStack stack : GameHelper.cardViews) {
            // Only the pick stack's own view responds to taps; other stack views get no listener
            // here.
            if (stack.getStackId() == game.getPickStackId()) stack.view.setOnClickListener(v -> pickCard());
        }
    }

    private void onCardTapped(Card card) {
        // Taps are ignored before the game exists, after game over, and on cards that are not in a
        // pile.
        if (game == null || gameOver || card.getPile() == null) return;
        CardStack[] stacks = GameHelper.cardViews;
        int pileId = card.getPileId();
        if (pileId == game.getMyStackId()) {
            // Face-down cards in the own hand cannot be played by tapping.
            if (!card.isFaceUp()) return;
            // an accepted play leaves the hand for the pile at once, as a card dropped there would
            if (game.canStackOn(stacks[game.getPlayStackId()], card)) GameHelper.animateSingle(card, stacks[game.getPlayStackId()]);
        } else if (pileId == game.getPickStackId()) {
            pickCard();
        } else if (pileId == game.getPlayStackId() && game instanceof PickAndPlayGame) {
            // The boolean result is not used here.
            game.canStackOn(stacks[game.getMyStackId()], card);
        }
    }

    private void pickCard() {
        if (game != null && !gameOver) game.getPlayResult();
    }

    private void showEmojiMenu(View anchor) {
        // Without a shared state id there is no topic to send to, so no menu opens.
        if (currentState == null || currentState.getSharedStateId() == null) return;
        PopupMenu menu = new PopupMenu(this, anchor);
        for (int i = 0; i < EMOJI_LABELS.length; i++) menu.getMenu().add(0, i, i, EMOJI_LABELS[i]);
        menu.setOnMenuItemClickListener(item -> {
            // For example, "sgs:abc" becomes the topic "abc".
            String topic = currentState.getSharedStateId().replace("sgs:", "");   // emitGameMessage adds "game-message:"
            // The flag is recorded only when the emit reports success.
            if (SocketClient.getInstance().emitGameMessage(topic, "emoji", EMOJI_KEYS[item.getItemId()])) {
                MyApplication.setHasUsedEmojis(true);
            }
            return true;
        });
        menu.show();
    }

    private void confirmExit() {
        new AlertDialog.Builder(this)
                .setTitle("Leave game?")
                .setMessage("If you leave now you lose this game and your stake.")
                .setPositiveButton("Leave", (d, w) -> exitGame())
                .setNegativeButton("Stay", null)
                .show();
    }

    /** Tells the server the user quits; the server's next state removes the player. */
    private void exitGame() {
        // Without a known game, the screen just closes and nothing is sent to the server.
        if (currentState == null) {
            finish();
            return;
        }
        SocketClient.getInstance().emmitSelfExitGame(currentState.getId(), currentState.getGameType());
        MyApplication.exitGame(currentState.getId());
    }

    /** Plays the warning sound during the last seconds of the user's own turn. */
    private void checkTurnTime() {
        if (currentState == null || gameOver || turnStartTime == null) return;
        // Only the user's own turn is timed; for any other player, nothing happens.
        String me = MyApplication.getUserData().getUuid();
        if (!me.equals(currentState.getCurrentPlayerId())) return;
        long limitMs = currentState.getPlayTurnTimeLimit();
        // Remaining time in milliseconds. For example, with a limit of 30000 and 26000 elapsed,
        // left is 4000, which is inside the 5000 warning window, so the sound plays.
        long left = limitMs - (Calendar.getInstance().getTime().getTime() - turnStartTime.getTime());
        if (left > 0 && left <= TURN_WARNING_SECONDS * 1000L && !timeUpSent && MyApplication.isGamePlaySoundsOn()) {
            if (timerSound == null) {
                timerSound = MediaPlayer.create(this, R.raw.subtle_alarm);
                if (timerSound != null) timerSound.setVolume(0.5f, 0.5f);
            }
            if (timerSound != null && !timerSound.isPlaying()) timerSound.start();
        } else if (left <= 0) {
            timeUpSent = true;
            pauseTimerSound();
        }
    }

    /** Stops the turn warning sound; called when a new turn starts. */
    void pauseTimerSound() {
        // pause rather than stop, so a later start() on the same player works without preparing
        // again.
        if (timerSound != null && timerSound.isPlaying()) timerSound.pause();
    }

    /** Title and stake of the game in the header. */
    public void refreshGameDetails() {
        if (currentState == null) return;
        String type = currentState.getGameType() == null ? "" : currentState.getGameType();
        // Any type other than ak47 is titled Kadi, the same split that startGame uses to pick the
        // rules.
        gameTitleText.setText(type.equalsIgnoreCase("ak47") ? "AK47" : "Kadi");
        String currency = currentState.getCurrency() == null ? "" : currentState.getCurrency();
        // A null currency becomes "", so the text ends in "Stake: <formatted amount> " with a
        // trailing space.
        gameStakeText.setText(String.format("Stake: %s %s", FormatUtils.formatNumber(currentState.getStakeValue()), currency));
    }

    /** Called after every state update: players, turn and counters follow the state. */
    void syncGameState(GameState gameState) {
        if (gameState == null) return;
        // timeUpSent is cleared on the first state and whenever the turn passes to a different
        // player; a repeated state for the same player keeps it.
        if (currentState == null || !safeEquals(currentState.getCurrentPlayerId(), gameState.getCurrentPlayerId())) {
            timeUpSent = false;
        }
        currentState = gameState;
        playersAdapter.setGameState(gameState);
        // The counter shows game.getCardCount() after every update.
        if (game != null) recyclesTextView.setText(String.valueOf(game.getCardCount()));
    }

    private static boolean safeEquals(String a, String b) {
        // Two nulls count as equal; a single null does not.
        return a == null ? b == null : a.equals(b);
    }

    /** Shown once, when a tournament the user holds a ticket for starts within a minute. */
    void showTournamentWarning() {
        // Without a tournament, or while the screen is closing, no dialog is shown.
        if (tournament == null || isFinishing()) return;
        new AlertDialog.Builder(this)
                .setTitle("Tournament starting")
                .setMessage(String.format("%s starts in less than a minute. You will join it after this game.", tournament.getTitle()))
                .setPositiveButton("OK", null)
                .show();
    }

    /** After the auto-complete has moved the last cards. */
    public void showWonDialog() {
        if (isFinishing()) return;
        new AlertDialog.Builder(this)
                .setTitle("You won!")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Leaves the table after delay ms. leftGameEarly is set when the user was removed; exitReason
     * is then the server's reason ("no_playing_cards", "self_exit", ...).
     */
    void onGameOver(GameState gameState, long delay, boolean leftGameEarly, String exitReason) {
        // Later calls return here, so only the first game-over schedules a result screen.
        if (gameOver) return;
        gameOver = true;
        // Stops the turn check, then halts game syncing and detaches the game's activity listener
        // before the delay starts.
        handler.removeCallbacks(turnTicker);
        if (game != null) {
            game.stopGameSync();
            game.clearActivityListener();
        }
        // A negative delay is clamped to zero, so the hand-off runs on the next handler pass.
        handler.postDelayed(() -> openResults(gameState, leftGameEarly, exitReason), Math.max(0, delay));
    }

    private void openResults(GameState gameState, boolean leftGameEarly, String exitReason) {
        // Clears the open flag and the stored state before leaving, so a stored state is not
        // reused for the next game.
        MyApplication.setGameManagerOpen(false);
        MyApplication.resetGameState();
        String winnerId = gameState.getWinnerId();
        boolean hasWinner = winnerId != null && !winnerId.isEmpty();
        // A null blitz flag counts as false, and blitz also needs a blitz game object.
        boolean blitz = Boolean.TRUE.equals(gameState.getBlitzMode()) && gameState.getBlitzGame() != null;
        Intent intent = new Intent(this, blitz ? BlitzLobbyActivity.class : EndOfGameActivity.class);
        intent.putExtra("gameState", gameState);
        // The winner's name, or "" when there is no winner id.
        intent.putExtra("winner", hasWinner ? gameState.getPlaymateName(winnerId) : "");
        // noQuorum means the game ended with no winner and the user was not removed.
        intent.putExtra("noQuorum", !hasWinner && !leftGameEarly);
        intent.putExtra("leftGameEarly", leftGameEarly);
        intent.putExtra("leftGameEarlyReason", exitReason == null ? "" : exitReason);
        intent.putExtra("pendingTournamentStarted", pendingTournamentStarted);
        // The tournament travels only when pendingTournamentStarted is true.
        if (pendingTournamentStarted && tournament != null) intent.putExtra("pendingTournament", tournament);
        if (blitz) intent.putExtra("BLITZ_GAME", gameState.getBlitzGame());
        // Clearing the task means back from the result screen cannot return to this table.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the game's listener on resume; it pings for fresh state only once setup has
        // finished.
        if (game != null && !gameOver) {
            game.onResumeListener();
            if (dataLoaded) game.pingGameState();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the ticker and any pending result hand-off posted by onGameOver.
        handler.removeCallbacksAndMessages(null);
        if (timerSound != null) {
            timerSound.release();
            timerSound = null;
        }
        if (game != null) {
            game.cancelTimers();
            // onGameOver already detached the listener, so this is done only for a game that never
            // ended.
            if (!gameOver) game.clearActivityListener();
        }
        // Clears the shared reference only if it still points to this screen's game.
        if (GameHelper.currentGame == game) GameHelper.currentGame = null;
        MyApplication.setGameManagerOpen(false);
        super.onDestroy();
    }
}
