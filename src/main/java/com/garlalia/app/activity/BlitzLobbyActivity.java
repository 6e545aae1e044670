/*
 * Runs the lobby screen of a timed multiplayer "blitz" game, where the user picks a player mode,
 * either a flexible stake range or a fixed stake chip, and whether to play the next round. Those
 * choices live in a BlitzStakeRange that is saved through MyApplication before each lobby ping
 * sent with SocketClient. Server lobby messages, arriving through the AppSocketListener callbacks,
 * restart a countdown, set the lock state, show status animations and switch to the game once it
 * starts. Other topics bring live counts, friends' avatars, recent winners and rain bonuses.
 * Wallet balance decides between the play controls and a deposit panel, and deposits and ticket
 * purchases go through Retrofit calls.
 */
package com.garlalia.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.robinhood.ticker.TickerView;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.activity.dialogs.LeaderboardActivity;
import com.garlalia.app.activity.dialogs.RainsActivity;
import com.garlalia.app.activity.wallet.DepositActivity;
import com.garlalia.app.classes.AdvancedButton;
import com.garlalia.app.model.BlitzGame;
import com.garlalia.app.model.BlitzLobbyMessage;
import com.garlalia.app.model.BlitzLobbySocialProofMessage;
import com.garlalia.app.model.BlitzLobbyStatsMessage;
import com.garlalia.app.model.BlitzRainMessage;
import com.garlalia.app.model.BlitzStakeRange;
import com.garlalia.app.model.BlitzWinner;
import com.garlalia.app.model.ConnectionDisconnectedEvent;
import com.garlalia.app.model.DepositNudgeData;
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.GameMessage;
import com.garlalia.app.model.GameState;
import com.garlalia.app.model.GamesOptions;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.Playmate;
import com.garlalia.app.model.ServiceSocketMessage;
import com.garlalia.app.model.Tournament;
import com.garlalia.app.model.Wallet;
import com.garlalia.app.network.SocketClient;
import com.garlalia.app.network.SocketEventDispatcher;
import com.garlalia.app.network.SocketManager;

import adapters.WinnerPillAdapter;

import app.datetime.DateUtils2;
import app.system.AppConstants;
import app.util.ColorHelper;
import app.util.FormatUtils;
import util.ReceiverCompat;

import nl.dionsegijn.konfetti.core.models.Shape;

import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.emitter.Emitter;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Rotation;

import nl.dionsegijn.konfetti.core.models.Size;

import com.robinhood.ticker.TickerUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import dialogs.AlertDialogs;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import logging.Logger;

import com.bumptech.glide.request.RequestOptions;

/**
 * Registered with MyApplication.setSocketListener in onResume and replaced by null in onPause.
 * Several callbacks move view work onto the main thread with runOnUiThread or a main-looper
 * Handler, and view code added to a callback should do the same. Generic game and presence
 * callbacks are passed unchanged to SocketEventDispatcher with this activity as the argument,
 * while the blitz-specific callbacks are handled here.
 */
public class BlitzLobbyActivity extends ThemedActivity implements MyApplication.AppSocketListener {
    /**
     * Raw resources shown through playRandomLottie for "info" messages. CHANGE_STAKE_ANIMATIONS serves
     * "change_stake" the same way.
     */
    private static final int[] INFO_ANIMATIONS = {
            R.raw.alert_info,
            R.raw.alert_info_2,
            R.raw.alert_info_3
    };
    private static final int[] CHANGE_STAKE_ANIMATIONS = {
            R.raw.change_stake,
            R.raw.change_stake_2,
            R.raw.change_stake_3
    };
    /// /  UI Members
    Button playBlitzGameButton;
    MaterialButtonToggleGroup playOptionsToggleGroup;
    LinearLayout depositPanel;
    LinearLayout depositOption1Button;
    LinearLayout depositOption2Button;
    LinearLayout depositOption3Button;
    TextView depositOption1Title;
    TextView depositOption2Title;
    TextView depositOption3Title;
    TextView depositTitle;
    TextView depositSubTitle;
    TextView depositFooter;
    LinearLayout fixedStakePanel;
    LinearLayout flexibleStakePanel;
    LottieAnimationView lottieAnimationView;
    RelativeLayout countDownPanel;
    TextView timeRemainingTitle;
    TextView remainingSecondsText;
    ProgressBar remainingSecondsProgress;
    LinearLayout playOptionsPanel;
    ProgressBar purchaseProgressBar;
    AdvancedButton tournamentLevelUpButton;
    AdvancedButton goToTournamentButton;
    /**
     * Loaded in onCreate from MyApplication.getStakeRange for the current game ref, then changed
     * by the mode toggles, the stake chips and the range buttons and written back with
     * MyApplication.saveStakeRange. The same object is sent with every lobby ping, so it must hold
     * the current choices before a ping goes out.
     */
    BlitzStakeRange stakeRange;
    /// / Variables
    private ProgressDialog progressDialog;
    /**
     * Read from the BLITZ_GAME intent extra; onCreate leaves the screen when it is null, so every
     * later method reads it without a null check.
     */
    private BlitzGame blitzGame = null;
    private Boolean isLoading = Boolean.FALSE;
    private CountDownTimer countDownTimer;
    private MediaPlayer mediaPlayer;
    private Handler mainHandler = new Handler();
    /**
     * Fallback deposit amounts used when the user has no deposit nudge data; refreshPlayPanel
     * raises them to at least one, five and ten times the minimum stake.
     */
    private int depositMinimum = 10;
    private int depositMiddle = 50;
    private int depositMaximum = 100;
    private int pendingStake = 0;
    /**
     * Whether the user has opted into the next round. It is sent as a flag on every lobby ping,
     * decides which dialog a rain opens, and together with playLocked decides whether leaving asks
     * for confirmation.
     */
    private boolean playActive = false;
    /**
     * Per-user lobby topic, built in onCreate as "blitz-lobby:" plus the user uuid; subscribed,
     * pinged and unsubscribed under this name.
     */
    private String lobbyTopic;
    private Dialog mpesaPromptDialog;
    /**
     * -1 means no saved value; onCreate replaces each -1 with a value taken from the game's stake
     * array or defaults before any ping is sent.
     */
    int minimumStake = -1;
    int maximumStake = -1;
    int fixedStake = -1;
    /**
     * True matches the stored player mode "two_or_more_players" and false matches
     * "two_players_only"; refreshToggleButtons highlights the two-players-only button when this is
     * false.
     */
    private boolean twoPlayersMode = true;
    private boolean flexibleStakes = true;
    private TextView currencyBalanceText;
    private TextView descriptionText;
    private TextView titleText;
    private TextView activityTitleText;
    private TextView subTitleText;
    /**
     * Raw collections: resultAnimations and cheerSounds hold Integer raw resource ids, playmates
     * holds Playmate objects, and both maps key Playmate objects by player uuid. Readers cast
     * elements back to those types.
     */
    ArrayList resultAnimations = new ArrayList<>();
    ArrayList cheerSounds = new ArrayList<>();
    ArrayList playmates = new ArrayList<>();
    HashMap contactProfiles = new HashMap<>();
    HashMap nonContactProfiles = new HashMap<>();
    private TextView socialProofMessage;
    LinearLayout socialProofBar;
    private ImageView socialProofImage1;
    private ImageView socialProofImage2;
    private ImageView socialProofImage3;
    /**
     * Set from each lobby message; while true, mode toggles, stake chips, the pause button and
     * (when play is also active) the range buttons refuse changes and show a toast.
     */
    private boolean playLocked = false;
    Tournament tournament = null;
    private Button togglePauseButton;
    private Button togglePlayButton;
    private TextView playLockedText;
    /**
     * True only when the screen was opened with a finished game's state; it keeps the big Play
     * button hidden and can hide the balance line after a loss.
     */
    boolean hasGameState = false;
    private KonfettiView confettiView;
    Snackbar snackbar;
    /**
     * Once true, updateBalanceText keeps the balance line visible even after a lost game.
     */
    boolean showBalanceNudge = false;
    boolean wonLastGame = false;
    private AppCompatButton twoPlayersOnlyButton;
    private AppCompatButton twoOrMorePlayersButton;
    private AppCompatButton fixedStakeButton;
    private AppCompatButton flexibleStakeButton;
    private final Random random = new Random();
    /**
     * Wall-clock time of the last ping that pingLobby let through, used for its 2000 ms throttle.
     */
    private long lastPingMillis = 0;
    private ImageButton rainsButton;
    private ImageButton leaderboardButton;
    private ImageButton helpButton;
    WinnerPillAdapter winnersAdapter;
    Handler winnersHandler;

    /**
     * Last whole second handled by onTick, so the text and send checks run once per second
     * although the timer ticks every 250 ms.
     */
    private long lastTickSecond = Long.MIN_VALUE;

    /**
     * Last second for which scheduleStatsRefresh sent a ping, so a second is never pinged twice.
     */
    private long lastSentSecond = Long.MIN_VALUE;
    /**
     * Incremented by each startCountDown; timer callbacks capture the value at creation and do
     * nothing once it has moved on, which silences a replaced timer whose ticks are still queued.
     */
    private int countDownGeneration = 0;

    /**
     * Main-looper handler for the delayed ping from schedulePing; pendingPingRunnable and
     * pingGeneration make only the latest scheduled ping run.
     */
    private final Handler pingHandler = new Handler(Looper.getMainLooper());
    private Runnable pendingPingRunnable = null;
    private int pingGeneration = 0;
    AudioManager audioManager;
    int savedVolume;
    private Runnable winnersRefreshRunnable;
    /**
     * Posted 2000 ms after a connection loss or a lobby leave ack and removed again when any lobby
     * join ack arrives or the activity pauses.
     */
    Runnable hideDialogRunnable = new DisconnectRunnable(this);


    /**
     * Requests fresh lobby counts and reports this user as present (true) for the social-proof
     * topic; run when a countdown finishes and on the seconds picked by shouldSendTick.
     */
    private void sendLobbyStatsAndSocialProof() {
        SocketClient.getInstance().sendBlitzLobbyStats(blitzGame.getGameRef());
        SocketClient.getInstance().sendBlitzLobbySocialProof(blitzGame.getGameRef(), true);
    }

    /**
     * The ticker rolls from whatever text it shows now to the new text over the given time;
     * showBalanceDialog first sets the old values instantly so the roll starts from the current
     * balance.
     */
    private void animateTickerText(
            TickerView tickerView,
            String text,
            int durationMillis
    ) {
        tickerView.setAnimationDuration(durationMillis);
        tickerView.setText(text);
    }

    /**
     * A zero animation duration makes the value appear at once without rolling.
     */
    private void setTickerTextInstant(
            TickerView tickerView,
            String text
    ) {
        tickerView.setAnimationDuration(0);
        tickerView.setText(text);
    }

    /**
     * Builds one chip per label from the game, each tagged with its stake as an Integer, then
     * selects the chip matching the saved fixed stake or, failing that, the first chip. The panel
     * must be empty before this runs, since the second loop casts every child to Chip.
     */
    private void buildStakeChips() {
        String[] labels = blitzGame.getChipLabels();
        Chip selectedChip = null;
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            Chip chip = (Chip) getLayoutInflater().inflate(R.layout.row_stake_chip_new, fixedStakePanel, false);
            chip.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));
            chip.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            chip.setGravity(Gravity.CENTER);
            chip.setText(label);
            // The stake is the integer before the first space of the label, so a label such as "50
            // Kash" is tagged 50; a label whose first word is not an integer throws
            // NumberFormatException.
            chip.setTag(Integer.parseInt(label.split(" ")[0]));

            // Zero width with weight 1 gives every chip an equal share of the row.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

            // Outer edges get no margin and each inner edge gets 8 px, so neighbouring chips sit
            // 16 px apart; with a single label only the first branch runs.
            if (i == 0) {
                p.setMargins(0, 0, 8, 0);
                // The first chip is the fallback selection
                selectedChip = chip;
            } else if (i == labels.length - 1) {
                p.setMargins(8, 0, 0, 0);
            } else {
                p.setMargins(8, 0, 8, 0);
            }
            chip.setLayoutParams(p);

            // While play is locked, the listener returns true for every event so the click
            // listener never fires, and the toast shows once on ACTION_UP instead of on every
            // move; returning false when unlocked leaves normal click handling in place.
            chip.setOnTouchListener((v, event) -> {
                if (!playLocked) return false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showPlayLockedToast();
                }
                return true;
            });
            chip.setOnClickListener(v -> selectStakeChip(chip));

            fixedStakePanel.addView(chip);
        }
        // Restores the saved fixed stake; selectStakeChip also saves it and refreshes the play
        // panel, so the first selection is persisted here.
        for (int i = 0; i < fixedStakePanel.getChildCount(); i++) {
            Chip chip = (Chip) fixedStakePanel.getChildAt(i);
            if (((Integer) chip.getTag()).intValue() == this.fixedStake) {
                selectStakeChip(chip);
                return;
            }
        }
        // Reached when no chip carries the saved fixed stake, for example when the game's labels
        // changed since it was saved.
        if (selectedChip != null) {
            selectStakeChip(selectedChip);
        }
    }


    /**
     * Picks which countdown seconds trigger a stats request and a ping. lockStartSeconds is -1
     * when the lobby message had no join time, otherwise at least 5. isLockTick comes from the
     * message's play-locked flag.
     */
    private boolean shouldSendTick(long remainingSeconds, int intervalSeconds, long lockStartSeconds, boolean isLockTick) {

        // -----------------------------------------
        // 1) LOCKED PERIOD — only send at 5 seconds left
        // -----------------------------------------
        if (isLockTick) {
            long lockEndSecond = 5;

            return remainingSeconds == lockEndSecond;
        }

        // -----------------------------------------
        // 2) NO LOCK START KNOWN
        // -----------------------------------------
        if (lockStartSeconds == -1) {
            // Example: a 60 s interval gives a step of 20, so sends happen at 60 (if the timer
            // starts there), 40 and 20 seconds left, but not at 0; intervals under 3 s give a step
            // of 1.
            int step = Math.max(1, intervalSeconds / 3);
            return remainingSeconds != 0 && remainingSeconds % step == 0;
        }

        // -----------------------------------------
        // 3) STANDARD UNLOCKED TIME
        // -----------------------------------------
        int step = Math.max(1, intervalSeconds / 2);
        long sendAt = lockStartSeconds;

        // Example with interval 60 and lockStartSeconds 34: the step is 30, so 34 sends, 33 down
        // to 5 do not, and 4 down to 0 send. Remaining time equal to the step sends on its own
        // only when the step is under 5.
        if (remainingSeconds < lockStartSeconds) {
            sendAt = step;
            if (remainingSeconds <= sendAt) {
                if (remainingSeconds >= 5) return false;  // Only the final seconds
                sendAt = remainingSeconds;
            }
        }

        return remainingSeconds == sendAt;
    }

    /**
     * Shows exactly one of four states: the tournament button when a tournament is pending, the
     * deposit panel when the Kash balance cannot cover the stake, the big Play button before the
     * first opt-in, or the pause/play options. Checks run in that order.
     */
    private void refreshPlayPanel() {
        long balance = MyApplication.getWallet().getAvaliableKashBalance("blitz");
        Logger.info("consolidatedBalance: %s currentMinimum: %s flexibleStakesChosen: %s fixedStakeAmount: %s", balance, minimumStake, flexibleStakes, fixedStake);
        if (tournament != null) {
            tournamentLevelUpButton.setVisibility(View.VISIBLE);
            playBlitzGameButton.setVisibility(View.GONE);
            playOptionsPanel.setVisibility(View.GONE);
            depositPanel.setVisibility(View.GONE);
            countDownPanel.setVisibility(View.GONE);
            setBounced(false);
        } else {


            // Flexible mode compares the balance with the minimum stake and fixed mode with the
            // fixed stake; for example balance 30 with flexible minimum 50 opens the deposit
            // panel.
            if ((balance < minimumStake && flexibleStakes) || (balance < fixedStake && !flexibleStakes)) {
                showBalanceNudge = true;
                updateBalanceText();
                DepositNudgeData nudgeData = MyApplication.getUserData().getDepositNudgeData();
                if (nudgeData != null) {

                    depositMinimum = nudgeData.getSuggestedDepositMin();
                    depositMiddle = nudgeData.getSuggestedDepositMid();
                    depositMaximum = nudgeData.getSuggestedDepositMax();
                    // The nudge title carries a {currency} placeholder that is replaced with
                    // "Kash".
                    depositTitle.setText(nudgeData.getTitle().replace("{currency}", "Kash"));
                    depositSubTitle.setText(nudgeData.getSubtitle());
                    depositFooter.setText(FormatUtils.applyColorSpans(this, nudgeData.getFooter(), "<strong>", "</strong>", R.font.neusanextprobold, R.attr.colorHighEmphasis));


                } else {
                    // Example with minimum stake 20 and the starting defaults: amounts become 20,
                    // 100 and 200. Because each value is taken as the max with the current field,
                    // the amounts never shrink across calls in this branch.
                    depositMinimum = Math.max(minimumStake, depositMinimum);
                    depositMiddle = Math.max(minimumStake * 5, depositMiddle);
                    depositMaximum = Math.max(minimumStake * 10, depositMaximum);
                }


                depositOption1Title.setText(FormatUtils.formatWithCommas(depositMinimum));
                depositOption2Title.setText(FormatUtils.formatWithCommas(depositMiddle));
                depositOption3Title.setText(FormatUtils.formatWithCommas(depositMaximum));

                tournamentLevelUpButton.setVisibility(View.GONE);
                playBlitzGameButton.setVisibility(View.GONE);
                playOptionsPanel.setVisibility(View.GONE);
                countDownPanel.setVisibility(View.GONE);
                depositPanel.setVisibility(View.VISIBLE);
                setBounced(false);
            } else {
                // First visit with no finished game and no opt-in yet: only the single Play
                // button, which is also the only state passed true for setBounced.
                if ((!hasGameState && !playActive)) {
                    tournamentLevelUpButton.setVisibility(View.GONE);
                    playBlitzGameButton.setVisibility(View.VISIBLE);
                    playOptionsPanel.setVisibility(View.GONE);
                    depositPanel.setVisibility(View.GONE);
                    countDownPanel.setVisibility(View.VISIBLE);
                    setBounced(true);
                } else {
                    // After opting in or returning from a game, the pause/play pair is restyled
                    // before it is shown.
                    updatePlayButtons();
                    tournamentLevelUpButton.setVisibility(View.GONE);
                    playBlitzGameButton.setVisibility(View.GONE);
                    playOptionsPanel.setVisibility(View.VISIBLE);
                    depositPanel.setVisibility(View.GONE);
                    countDownPanel.setVisibility(View.VISIBLE);
                    setBounced(false);
                }
            }
        }
    }

    /**
     * Restarts the countdown toward the next game. The timer ticks every 250 ms so the progress
     * bar moves smoothly, while the seconds text and the send decision run once per new second. It
     * is called for each lobby message, so a fresh timer replaces the old one each time.
     */
    private void startCountDown(
            long milliSeconds,
            int countDownIntervalSeconds,
            long lockDownIntervalSeconds,
            boolean isLockTick
    ) {

        Logger.info(
                "showCountDownClock countdown:%s, interval:%s, lockTime:%s, playLocked:%s",
                milliSeconds, countDownIntervalSeconds, lockDownIntervalSeconds, isLockTick
        );

        // Taken before cancelling the old timer so any tick of the old timer that is already
        // queued sees a newer generation and returns.
        final int generation = ++countDownGeneration;

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        lastTickSecond = Long.MIN_VALUE;
        lastSentSecond = Long.MIN_VALUE;

        // The start time has already passed: show a full bar and let schedulePing send one ping
        // 3000 ms later instead of starting a timer.
        if (milliSeconds <= 0) {
            if (generation != countDownGeneration) return;

            remainingSecondsText.setText("0s");
            remainingSecondsProgress.setProgress(100);

            schedulePing();
            return;
        }

        countDownTimer = new CountDownTimer(milliSeconds, 250) {

            // At zero, drops winners that have scrolled past, pings with refresh, asks for counts
            // and presence, and rejoins the winners and rain topics for the next round.
            @Override public void onFinish() {

                if (generation != countDownGeneration) return;

                remainingSecondsText.setText("0s");
                remainingSecondsProgress.setProgress(100);
                winnersAdapter.removeScrolledWinners();

                pingLobbyWithRefresh();
                sendLobbyStatsAndSocialProof();
                SocketClient.getInstance().sendBlitzWinnersJoin(blitzGame.getGameRef(), true);
                SocketClient.getInstance().sendBlitzRainJoin(blitzGame.getGameRef(), true);

                lastTickSecond = Long.MIN_VALUE;
                lastSentSecond = Long.MIN_VALUE;
            }

            @Override
            public void onTick(long millisUntil) {

                if (generation != countDownGeneration) return;

                // Truncates, so 1999 ms left reads as 1 second.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntil);

                remainingSecondsProgress.setProgress(
                        computeProgress(millisUntil, countDownIntervalSeconds)
                );

                // Progress was already updated above; everything below runs only once per whole
                // second.
                if (seconds == lastTickSecond) return;
                lastTickSecond = seconds;

                // Pads to two digits, so 7 seconds shows "07s".
                remainingSecondsText.setText(String.format("%02ds", seconds));

                if (shouldSendTick(
                        seconds,
                        countDownIntervalSeconds,
                        lockDownIntervalSeconds,
                        isLockTick
                )) {
                    scheduleStatsRefresh(seconds, generation);
                    sendLobbyStatsAndSocialProof();
                }
            }
        }.start();
    }


    /**
     * Short vibration plus a toast, used by every control that refuses a change while play is
     * locked.
     */
    private void showPlayLockedToast() {
        MyApplication.vibrateShort(this);
        Toast.makeText(this, "The next game is locked", Toast.LENGTH_SHORT).show();


    }

    /**
     * Reuses the single dialog built in onCreate. The text and both click listeners are replaced
     * on each call, but show() runs only when the dialog is not already open, so a second call
     * updates the open dialog in place. The width copied into the window attributes is applied
     * after show().
     */
    private void showMpesaPrompt(String mpesaPrompt, boolean showDepositButton) {
        TextView promptText = (TextView) mpesaPromptDialog.findViewById(R.id.message);
        promptText.setText(Html.fromHtml(mpesaPrompt));
        Button cancelButton = (Button) mpesaPromptDialog.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(view -> mpesaPromptDialog.cancel());
        Button depositManuallyButton = (Button) mpesaPromptDialog.findViewById(R.id.deposit_manually);
        if (showDepositButton) {
            depositManuallyButton.setVisibility(View.VISIBLE);
        } else {
            depositManuallyButton.setVisibility(View.GONE);
        }
        depositManuallyButton.setOnClickListener(view -> startActivity(new Intent(BlitzLobbyActivity.this, DepositActivity.class)));

        if (mpesaPromptDialog != null && !mpesaPromptDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            WindowManager.LayoutParams dialogLayoutParams = new WindowManager.LayoutParams();
            dialogLayoutParams.copyFrom(mpesaPromptDialog.getWindow().getAttributes());
            dialogLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mpesaPromptDialog.show();
            mpesaPromptDialog.getWindow().setAttributes(dialogLayoutParams);
        }
    }

    /**
     * Each call posts another copy; Handler.removeCallbacks in dismissSnackbarOnUi and onPause
     * removes every pending copy at once.
     */
    private void scheduleLobbyReconnect() {
        mainHandler.postDelayed(hideDialogRunnable, 2000);
    }


    /**
     * Shown by onExitRequested when the user tries to leave while play is active and locked.
     */
    private void showLeaveConfirm(String title, String body) {
        new AlertDialogs.Builder(BlitzLobbyActivity.this)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButtonText("Leave")
                .setPositiveButtonColor(ColorHelper.resolveThemeColor(BlitzLobbyActivity.this,
                        R.attr.positiveButtonBackgroundColor))
                .setNegativeButtonText("Stay")
                .setNegativeButtonColor(ColorHelper.resolveThemeColor(BlitzLobbyActivity.this,
                        R.attr.negativeButtonBackgroundColor))
                .setIcon(R.drawable.cancelinvite)
                .setCancelable(true)
                .setPositiveListener(() -> {
                })
                .setNegativeListener(() -> {
                    Logger.warn("onclick negative button");
                    leaveToSelectGame();

                })
                .show();

    }

    /**
     * Selected chips use 14 sp bold text, others 12 sp normal, matching the style of the mode
     * toggles.
     */
    private void styleStakeChip(Chip chip, boolean selected) {
        if (selected) {
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));
        } else {
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            chip.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        }
    }

    /**
     * Five topics: the lobby and rains topics are keyed by the user uuid, the stats, social-proof
     * and winners topics by the game ref. Called only from onConnectionOpened; any topic added
     * here must also be dropped in unsubscribeFromTopics.
     */
    private void subscribeToTopics() {
        Logger.info("SocketClient subscribeToTopics");
        SocketClient.getInstance().subscribeToTopic(lobbyTopic);
        SocketClient.getInstance().subscribeToTopic("blitz-lobby-stats:" + blitzGame.getGameRef());
        SocketClient.getInstance().subscribeToTopic("blitz-lobby-social-proof:" + blitzGame.getGameRef());
        SocketClient.getInstance().subscribeToTopic("blitz-lobby-winners:" + blitzGame.getGameRef());
        SocketClient.getInstance().subscribeToTopic("blitz-lobby-social-rains:" + MyApplication.getUserData().getUuid());

    }

    /**
     * Saves the stake range first so the stored range matches what is sent. Unlike pingLobby it
     * skips the 2000 ms throttle and passes true as its final argument.
     */
    private Boolean pingLobbyWithRefresh() {
        this.saveStakeRange();
        return SocketClient.getInstance().pingBlitzLobbySocket(lobbyTopic, blitzGame.getGameRef(), stakeRange, playActive, true, true);
    }

    /**
     * Unless play is both active and locked, a last ping without retry and a social-proof "left"
     * message go out before the topics are dropped.
     */
    private void unsubscribeFromTopics() {
        Logger.debug("SocketClient subscribeToTopics");
        if (!playLocked || !playActive) {
            this.pingLobbyNoRetry();
            SocketClient.getInstance().sendBlitzLobbySocialProof(blitzGame.getGameRef(), false);

        }
        SocketClient.getInstance().unSubscribeToTopic(lobbyTopic);
        SocketClient.getInstance().unSubscribeToTopic("blitz-lobby-stats:" + blitzGame.getGameRef());
        SocketClient.getInstance().unSubscribeToTopic("blitz-lobby-social-proof:" + blitzGame.getGameRef());
        SocketClient.getInstance().unSubscribeToTopic("blitz-lobby-winners:" + blitzGame.getGameRef());
        SocketClient.getInstance().unSubscribeToTopic("blitz-lobby-social-rains:" + MyApplication.getUserData().getUuid());
    }


    /**
     * Builds the balance line with comma grouping whatever the locale, so 12345 shows as "12,345".
     * A trailing space is replaced by an info icon carrying a ClickableSpan, so only a tap on the
     * icon opens showBalanceDialog.
     */
    private void updateBalanceText() {
        DecimalFormat formatter = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        formatter.setDecimalFormatSymbols(symbols);
        String statsText = String.format("Combined Balance: <strong>%s Kash</strong> & <strong>%s Coins </strong>", formatter.format(MyApplication.getWallet().getAvaliableKashBalance("blitz")), formatter.format(MyApplication.getWallet().getAvaliableCoinBalance("blitz")));
        SpannableString htmlToSpannedText = FormatUtils.applyColorSpans(this, statsText, "<strong>", "</strong>", R.font.neusanextprobold, R.attr.colorHighEmphasis);
        SpannableStringBuilder builder = new SpannableStringBuilder(htmlToSpannedText);
        builder.append(" ");
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_info_small);
        if (drawable != null) {
            // The icon is 1.1 times the text size so it lines up with the text.
            int sizePx = (int) (currencyBalanceText.getTextSize() * 1.1);
            drawable.setBounds(0, 0, sizePx, sizePx);
        }
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showBalanceDialog(null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // No link styling
            }
        };

        builder.setSpan(clickSpan, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        currencyBalanceText.setText(builder);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        currencyBalanceText.setMovementMethod(LinkMovementMethod.getInstance());
        currencyBalanceText.setHighlightColor(Color.TRANSPARENT); // Prevents link background flash

        // Hidden only after a lost game whose settings do not show balance after a loss, and only
        // while no balance nudge is pending.
        if (hasGameState && !wonLastGame && !blitzGame.getShowBalanceAfterLoss() && !showBalanceNudge) {
            currencyBalanceText.setVisibility(View.GONE);
        } else {
            currencyBalanceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For each pair the chosen button gets the active background, positive text colour and 14 sp
     * bold, the other the plain background and 12 sp. It ends by updating the stake panels and the
     * play panel, so each mode click finishes with a full refresh.
     */
    private void refreshToggleButtons() {
        if (!twoPlayersMode) {
            twoPlayersOnlyButton.setBackgroundResource(R.drawable.toggle_button_left_background_active);
            twoPlayersOnlyButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonTextColor));
            twoPlayersOnlyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            twoPlayersOnlyButton.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));

            twoOrMorePlayersButton.setBackgroundResource(R.drawable.toggle_button_right_background);
            twoOrMorePlayersButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.colorHighEmphasis));
            twoOrMorePlayersButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            twoOrMorePlayersButton.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        } else {
            twoPlayersOnlyButton.setBackgroundResource(R.drawable.toggle_button_left_background);
            twoPlayersOnlyButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.colorHighEmphasis));
            twoPlayersOnlyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            twoPlayersOnlyButton.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

            twoOrMorePlayersButton.setBackgroundResource(R.drawable.toggle_button_right_background_active);
            twoOrMorePlayersButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonTextColor));
            twoOrMorePlayersButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            twoOrMorePlayersButton.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));

        }

        if (!flexibleStakes) {
            fixedStakeButton.setBackgroundResource(R.drawable.toggle_button_left_background_active);
            fixedStakeButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonTextColor));
            fixedStakeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            fixedStakeButton.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));

            flexibleStakeButton.setBackgroundResource(R.drawable.toggle_button_right_background);
            flexibleStakeButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.colorHighEmphasis));
            flexibleStakeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            flexibleStakeButton.setTypeface(Typeface.create("sans-serif-black", Typeface.NORMAL));

        } else {
            fixedStakeButton.setBackgroundResource(R.drawable.toggle_button_left_background);
            fixedStakeButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.colorHighEmphasis));
            fixedStakeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            fixedStakeButton.setTypeface(Typeface.create("sans-serif-black", Typeface.NORMAL));

            flexibleStakeButton.setBackgroundResource(R.drawable.toggle_button_right_background_active);
            flexibleStakeButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonTextColor));
            flexibleStakeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            flexibleStakeButton.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));

        }
        updateStakePanelVisibility();
        refreshPlayPanel();
    }

    /**
     * Flexible mode shows the min/max range controls and fixed mode shows the chip row.
     */
    private void updateStakePanelVisibility() {
        if (flexibleStakes) {
            fixedStakePanel.setVisibility(View.GONE);
            flexibleStakePanel.setVisibility(View.VISIBLE);
        } else {
            fixedStakePanel.setVisibility(View.VISIBLE);
            flexibleStakePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the range into stakeRange and persists it under the game ref; every ping method calls
     * this first. The fixed stake is saved by saveFixedStake and the two modes by their click
     * handlers.
     */
    private void saveStakeRange() {
        stakeRange.setMaximumStake(this.maximumStake);
        stakeRange.setMinimumStake(this.minimumStake);
        MyApplication.saveStakeRange(blitzGame.getGameRef(), stakeRange);
    }

    /**
     * Highlights whichever of pause and play matches playActive. When locked, the play button gets
     * a lock icon at its end with smaller padding and the locked label appears; INVISIBLE keeps
     * the label's space so the layout does not shift.
     */
    private void updatePlayButtons() {
        if (playActive) {
            togglePauseButton.setBackgroundColor(ColorHelper.resolveThemeColor(this, R.attr.chip_background));
            togglePauseButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.colorHighEmphasis));
            togglePlayButton.setBackgroundColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonBackgroundColor));
            togglePlayButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonTextColor));
        } else {
            togglePauseButton.setBackgroundColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonBackgroundColor));
            togglePauseButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonTextColor));
            togglePlayButton.setBackgroundColor(ColorHelper.resolveThemeColor(this, R.attr.chip_background));
            togglePlayButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.colorHighEmphasis));
        }
        if (playLocked) {
            int padding15Pixels = getResources().getDimensionPixelOffset(R.dimen.button_padding_small);
            togglePlayButton.setPadding(padding15Pixels, padding15Pixels, padding15Pixels, padding15Pixels);
            Drawable image = getResources().getDrawable(R.drawable.ic_lock);
            togglePlayButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, image, null);
            playLockedText.setVisibility(View.VISIBLE);
        } else {
            int padding20Pixels = getResources().getDimensionPixelOffset(R.dimen.button_padding_large);
            togglePlayButton.setPadding(padding20Pixels, padding20Pixels, padding20Pixels, padding20Pixels);
            togglePlayButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            playLockedText.setVisibility(View.INVISIBLE);
        }
        int padding20Pixels = getResources().getDimensionPixelOffset(R.dimen.button_padding_large);
        togglePauseButton.setPadding(padding20Pixels, padding20Pixels, padding20Pixels, padding20Pixels);
    }

    /**
     * Looks at every cached tournament: with one tournament it is always checked, with several
     * only those whose ticket was bought. Each checked tournament rewrites the same button, so the
     * last checked one in list order decides its final state.
     */
    private void refreshTournamentCard() {
        for (Tournament scheduledTournament : MyApplication.getGamesOptions().getTournaments()) {
            if ((MyApplication.getGamesOptions().getTournaments().size() > 1 && scheduledTournament.getPurchasedTicket()) || (MyApplication.getGamesOptions().getTournaments().size() == 1)) {
                // Shown only when the tournament Kash balance covers the ticket cost and fewer
                // than 300000 ms remain before start.
                if ((MyApplication.getWallet().getAvaliableKashBalance("tournament") >= scheduledTournament.getTicketCost() && scheduledTournament.getCountDownMilliseconds() < 300000)) {
                    goToTournamentButton.setPrefixText(Html.fromHtml(scheduledTournament.getTournamentPrefixString(false, false)));
                    if (scheduledTournament.getPurchasedTicket()) {
                        goToTournamentButton.setButtonHeading("Go to Tournament Lobby");
                        goToTournamentButton.setButtonHeading(scheduledTournament.getCtaButton());
                        goToTournamentButton.setButtonSubHeadingVisibility(View.GONE);
                        goToTournamentButton.setOnClickListener(view -> {
                            Intent tournamentIntent = new Intent(this, TournamentPreLobby.class);
                            tournamentIntent.putExtra("TOURNAMENT", scheduledTournament);
                            tournamentIntent.putExtra("PURCHASED_TICKET", true);
                            startActivity(tournamentIntent);
                        });
                    } else {
                        goToTournamentButton.setButtonHeading("Buy Tournament Ticket");
                        goToTournamentButton.setButtonSubHeading(Html.fromHtml(scheduledTournament.getSingularButtonHeader()));
                        goToTournamentButton.setButtonSubHeadingVisibility(View.VISIBLE);
                        goToTournamentButton.setOnClickListener(view -> {
                            purchaseTicket(scheduledTournament.getUuid(), scheduledTournament);
                        });
                    }
                    // An unbought ticket under 60000 ms before start hides the button, while a
                    // bought ticket keeps it visible up to the start.
                    if (scheduledTournament.getCountDownMilliseconds() < 60000 && !scheduledTournament.getPurchasedTicket()) {
                        goToTournamentButton.setVisibility(View.GONE);
                        goToTournamentButton.stopHighlight();
                    } else {
                        goToTournamentButton.setVisibility(View.VISIBLE);
                        goToTournamentButton.startHighlight(this);
                    }
                } else {
                    goToTournamentButton.setVisibility(View.GONE);
                    goToTournamentButton.stopHighlight();
                }
            }
        }
    }


    /**
     * Adds coins to cash at 1000 coins per unit with integer division, so cash 40 and 12500 coins
     * give 52. If that meets the minimum stake play becomes active; this method only ever sets it
     * true.
     */
    @Override
    public void onSocketStateChanged() {
        Integer minimumCashBalance = MyApplication.getWallet().getBalance();
        Integer minimumCoinBalance = MyApplication.getWallet().getCoins();

        Integer consolidatedBalance = minimumCashBalance + (minimumCoinBalance / 1000);
        if (consolidatedBalance >= minimumStake) {
            playActive = true;
        }
        showBalanceNudge = true;
        // View updates and the dialog cancel run on the UI thread.
        runOnUiThread(() -> {
            updateBalanceText();
            refreshPlayPanel();
            refreshTournamentCard();
            if (mpesaPromptDialog != null) {
                mpesaPromptDialog.cancel();
            }
        });
    }

    /**
     * An indefinite snackbar whose default background and padding are removed so the inflated
     * layout is all that shows; tapping that layout dismisses it. dismissSnackbarOnUi also
     * dismisses it when a lobby join ack arrives.
     */
    private void setupSnackbar(View mainView) {
        snackbar = Snackbar.make(mainView, "", Snackbar.LENGTH_INDEFINITE);
        View snackbarLayout = getLayoutInflater().inflate(R.layout.snackbar_toast_floating_image, null);
        View snackView = snackbar.getView();
        snackView.setBackgroundColor(Color.TRANSPARENT); // remove default background

        // Remove default padding
        ((ViewGroup) snackView).setPadding(0, 0, 0, 0);

        snackbarLayout.findViewById(R.id.tv_undo);
        snackbarLayout.setOnClickListener(v -> snackbar.dismiss());

        // Add the custom layout at index 0
        ((ViewGroup) snackView).addView(snackbarLayout, 0);
    }


    /**
     * Returns the stake after currentStake in the game's array, or the last stake when
     * currentStake is last or absent. With stakes [10, 20, 50]: 20 gives 50, 50 gives 50, 15 gives
     * 50. Callers spot the top by comparing the result with the input. The array must be
     * non-empty.
     */
    public Integer nextStake(int currentStake) {
        int stakeIndex = indexOfStake(blitzGame.getStakeArray(), currentStake);
        if (stakeIndex >= 0 && stakeIndex < blitzGame.getStakeArray().size() - 1) {
            return blitzGame.getStakeArray().get(stakeIndex + 1);
        } else {
            return blitzGame.getStakeArray().get(blitzGame.getStakeArray().size() - 1);
        }
    }

    /**
     * Mirror of nextStake: with [10, 20, 50], 20 gives 10, while 10 and any absent value such as
     * 15 give 10, the first stake.
     */
    public Integer previousStake(int currentStake) {
        int stakeIndex = indexOfStake(blitzGame.getStakeArray(), currentStake);
        if (stakeIndex > 0) {
            return blitzGame.getStakeArray().get(stakeIndex - 1);
        } else {
            return blitzGame.getStakeArray().get(0);
        }
    }

    /**
     * This and the other generic callbacks forward to SocketEventDispatcher with this activity,
     * keeping that handling shared.
     */
    @Override
    public void onLeaveACKAppInForeground() {
        SocketEventDispatcher.onLeaveACKAppInForeground(this);
    }

    @Override
    public void onLeaveACKAppService() {
        SocketEventDispatcher.onLeaveACKAppService(this);
    }

    @Override
    public void onLeaveACKPresence() {
        SocketEventDispatcher.onLeaveACKPresence(this);
    }

    /**
     * Leave acks for the lobby, stats and social-proof topics post the delayed runnable; the
     * winners and rains leave acks only log.
     */
    @Override
    public void onLeaveACKBlitzLobby() {
        Logger.debug("Listener Callback onLeaveACKBlitzLobby");
        scheduleLobbyReconnect();
    }

    @Override
    public void onLeaveACKBlitzLobbyStats() {
        Logger.debug("Listener Callback onLeaveACKBlitzLobby");
        scheduleLobbyReconnect();
    }

    @Override
    public void onLeaveACKBlitzLobbySocialProof() {
        Logger.debug("Listener Callback onLeaveACKBlitzLobby");
        scheduleLobbyReconnect();
    }

    @Override
    public void onLeaveACKBlitzLobbyWinners() {
        Logger.debug("Listener Callback onLeaveACKBlitzLobby");
    }

    @Override
    public void onLeaveACKBlitzLobbyRains() {
        Logger.debug("Listener Callback onLeaveACKBlitzLobby");
    }

    @Override
    public void onJoinACKAppInForeground() {
        SocketEventDispatcher.onJoinACKAppInForeground(this);
    }

    @Override
    public void onJoinACKAppService() {
        SocketEventDispatcher.onJoinACKAppService(this);
    }

    @Override
    public void onJoinACKPresence() {
        SocketEventDispatcher.onJoinACKPresence(this);
    }

    /**
     * Once the lobby topic is joined, a ping (subject to the 2000 ms throttle) announces the
     * current stake choices, and the pending runnable and snackbar are cleared.
     */
    @Override
    public void onJoinACKBlitzLobby() {
        Logger.info("Listener Callback onJoinACKBlitzLobby");
        this.pingLobby();
        dismissSnackbarOnUi();
    }

    /**
     * Requests counts right away so the stats line fills without waiting for a countdown second.
     */
    @Override
    public void onJoinACKBlitzLobbyStats() {
        Logger.info("Listener Callback onJoinACKBlitzLobby");
        SocketClient.getInstance().sendBlitzLobbyStats(blitzGame.getGameRef());

        dismissSnackbarOnUi();

    }

    /**
     * Announces this user as present as soon as the social-proof topic is joined.
     */
    @Override
    public void onJoinACKBlitzLobbySocialProof() {
        Logger.info("Listener Callback onJoinACKBlitzLobby");
        SocketClient.getInstance().sendBlitzLobbySocialProof(blitzGame.getGameRef(), true);
        dismissSnackbarOnUi();

    }

    @Override
    public void onJoinACKBlitzLobbyWinners() {
        Logger.info("Listener Callback onJoinACKBlitzLobby");
        SocketClient.getInstance().sendBlitzLobbySocialProof(blitzGame.getGameRef(), true);
    }

    @Override
    public void onJoinACKBlitzLobbyRains() {
        Logger.info("Listener Callback onJoinACKBlitzLobby");
        SocketClient.getInstance().sendBlitzLobbySocialProof(blitzGame.getGameRef(), true);
    }

    /**
     * Drops all subscriptions, with the final ping where allowed, and posts the delayed runnable.
     */
    @Override
    public void onConnectionFailed() {
        Logger.warn("Socket onConnectionFailed");
        unsubscribeFromTopics();
        scheduleLobbyReconnect();
    }

    /**
     * The only place that subscribes, so topics are joined each time a connection opens.
     */
    @Override
    public void onConnectionOpened() {
        this.subscribeToTopics();

    }

    /**
     * Same handling as a failed connection, then logs the error type as JSON.
     */
    @Override
    public void onConnectionDisconnected(ConnectionDisconnectedEvent disconnectedEvent) {
        Logger.warn("Socket onConnectionDisconnected");
        unsubscribeFromTopics();
        scheduleLobbyReconnect();
        Logger.warn(new Gson().toJson(disconnectedEvent.getErrorType()));

    }

    /**
     * Turns drawable ids into confetti shapes and skips any id that yields no drawable, so the
     * list can be shorter than the ids passed.
     */
    private List loadDrawableList(int ... resIds) {
        List list = new ArrayList<>();
        for (int resId : resIds) {
            Drawable d = ContextCompat.getDrawable(getApplicationContext(), resId);
            if (d != null) {
                list.add(new Shape.DrawableShape(d, false));
            }
        }
        return list;
    }

    /**
     * Opens the rains screen with this game; every call shown here passes false for NUDGE_BACK.
     */
    private void openRains(Boolean isNudgeBack) {
        Intent rainsIntent = new Intent(this, RainsActivity.class);
        rainsIntent.putExtra("BLITZ_GAME", blitzGame);
        rainsIntent.putExtra("NUDGE_BACK", isNudgeBack);
        startActivity(rainsIntent);
    }

    /**
     * Stores only the fixed stake; the range fields are written by saveStakeRange.
     */
    private void saveFixedStake(int stake) {
        stakeRange.setFixedStake(stake);
        MyApplication.saveStakeRange(blitzGame.getGameRef(), stakeRange);
    }

    /**
     * Enforces single selection by checking only the chosen chip among all children, then reads
     * the stake from its tag, saves it and refreshes the play panel, because the fixed stake sets
     * the balance check in fixed mode.
     */
    private void selectStakeChip(Chip selected) {
        for (int i = 0; i < fixedStakePanel.getChildCount(); i++) {
            Chip chip = (Chip) fixedStakePanel.getChildAt(i);
            boolean isSelected = chip == selected;
            chip.setChecked(isSelected);
            styleStakeChip(chip, isSelected);
        }
        fixedStake = (Integer) selected.getTag();
        saveFixedStake(fixedStake);
        refreshPlayPanel();
    }


    /**
     * Binds views, reads the intent (a finished game's result or a plain entry), clamps the saved
     * stake range to the game's limits, wires every control, builds the chips and refreshes the
     * panels, then loads wallet and winners. Socket listener and topic subscriptions are set up
     * elsewhere, in onResume and onConnectionOpened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Boolean startGame;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blitz_lobby);
        // Needs the user data before anything else, since both subscription and ping use this
        // topic.
        lobbyTopic = "blitz-lobby:" + MyApplication.getUserData().getUuid();
        progressDialog = new ProgressDialog(this);
        currencyBalanceText = findViewById(R.id.currency_balance);
        descriptionText = findViewById(R.id.description);
        titleText = findViewById(R.id.title);
        activityTitleText = findViewById(R.id.activity_title);
        subTitleText = findViewById(R.id.sub_title);
        socialProofMessage = findViewById(R.id.social_proof_message);
        socialProofMessage.setVisibility(View.GONE);
        togglePauseButton = (Button) findViewById(R.id.toggle_pause);
        togglePlayButton = (Button) findViewById(R.id.toggle_play);
        playLockedText = (TextView) findViewById(R.id.play_locked);
        purchaseProgressBar = (ProgressBar) findViewById(R.id.purchase_ticket_progress_bar);
        purchaseProgressBar.setVisibility(View.GONE);
        tournamentLevelUpButton = (AdvancedButton) findViewById(R.id.tournament_level_up);
        goToTournamentButton = (AdvancedButton) findViewById(R.id.go_to_tournament);
        playBlitzGameButton = (Button) findViewById(R.id.play_blitz_game);
        playOptionsToggleGroup = (MaterialButtonToggleGroup) findViewById(R.id.toggle_play_options_group);
        playOptionsPanel = (LinearLayout) findViewById(R.id.toggle_play_options_group_panel);
        depositPanel = (LinearLayout) findViewById(R.id.deposit_panel);


        depositTitle = findViewById(R.id.deposit_title);
        depositSubTitle = findViewById(R.id.deposit_sub_title);
        depositFooter = findViewById(R.id.deposit_footer);
        depositOption1Button = (LinearLayout) findViewById(R.id.deposit_option_1_button);
        depositOption2Button = (LinearLayout) findViewById(R.id.deposit_option_2_button);
        depositOption3Button = (LinearLayout) findViewById(R.id.deposit_option_3_button);
        depositOption1Title = (TextView) findViewById(R.id.deposit_option_1_title);
        depositOption2Title = (TextView) findViewById(R.id.deposit_option_2_title);
        depositOption3Title = (TextView) findViewById(R.id.deposit_option_3_title);

        // Everything hidden until refreshPlayPanel picks the single state to show.
        depositPanel.setVisibility(View.GONE);
        playBlitzGameButton.setVisibility(View.GONE);
        playOptionsPanel.setVisibility(View.GONE);
        tournamentLevelUpButton.setVisibility(View.GONE);
        socialProofBar = (LinearLayout) findViewById(R.id.social_proof_bar);
        socialProofImage1 = (ImageView) findViewById(R.id.social_proof_image1);
        socialProofImage2 = (ImageView) findViewById(R.id.social_proof_image2);
        socialProofImage3 = (ImageView) findViewById(R.id.social_proof_image3);
        socialProofBar.setVisibility(View.GONE);
        socialProofImage1.setVisibility(View.GONE);
        socialProofImage2.setVisibility(View.GONE);
        socialProofImage3.setVisibility(View.GONE);
        // Cached playmate list, used to find avatars for players who join the lobby.
        playmates = MyApplication.getPlaymateList();
        setupSnackbar(findViewById(R.id.parent_view));
        Intent intent = getIntent();
        startGame = false;
        if (intent != null) {
            blitzGame = (BlitzGame) intent.getSerializableExtra("BLITZ_GAME");
            startGame = intent.getBooleanExtra("START_GAME", false);
            // Returning from a finished game: the result, winner and removal reason arrive as
            // extras.
            if (intent.hasExtra("gameState")) {
                GameState gameState = (GameState) intent.getSerializableExtra("gameState");
                String winner = intent.getStringExtra("winner");
                Boolean noQuorum = intent.getBooleanExtra("noQuorum", false);
                Boolean leftGameEarly = intent.getBooleanExtra("leftGameEarly", false);
                Boolean pendingTournamentStarted = intent.getBooleanExtra("pendingTournamentStarted", false);
                String leftGameEarlyReason = intent.getStringExtra("leftGameEarlyReason");
                // A tournament from the extras is used first, but the first cached tournament
                // replaces it when its ticket is bought and it starts in under 180000 ms.
                if (pendingTournamentStarted && intent.hasExtra("pendingTournament")) {
                    tournament = (Tournament) intent.getSerializableExtra("pendingTournament");
                }
                List<Tournament> tournaments = MyApplication.getGamesOptions().getTournaments();
                if (tournaments.size() > 0) {
                    Tournament gamesListTournament = tournaments.get(0);

                    if (gamesListTournament.getCountDownMilliseconds() < 180000 && gamesListTournament.getPurchasedTicket()) {
                        tournament = gamesListTournament;
                    }
                }
                wonLastGame = gameState.wonGame();
                hasGameState = true;
                // The player is opted into the next round again unless a tournament started or
                // they were removed early.
                playActive = (!pendingTournamentStarted && !leftGameEarly);
                showGameResult(gameState, winner, noQuorum, leftGameEarly, leftGameEarlyReason, pendingTournamentStarted);

            } else {
                // Plain entry: a loading animation with no title until a lobby message replaces
                // it.
                showLottie(R.raw.loading);
                titleText.setVisibility(View.GONE);
                subTitleText.setVisibility(View.GONE);
            }
        }
        // With no game there is nothing to show, so the screen leaves before any code below reads
        // blitzGame.
        if (intent == null || blitzGame == null) {
            leaveToSelectGame();
            return;
        }
        descriptionText.setText(blitzGame.getGameDescription());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        activityTitleText.setText(blitzGame.getGameTitle().toUpperCase() + " LOBBY");
        TextView optionsTitleText = findViewById(R.id.game_options_title);
        optionsTitleText.setText(FormatUtils.toTitleCase(blitzGame.getGameTitle().toUpperCase() + " Play Options"));
        View minimumMinus = (ImageView) findViewById(R.id.minimum_minus);
        TextView cashMinimumText = (TextView) findViewById(R.id.cash_minimum);
        TextView coinsMinimumText = (TextView) findViewById(R.id.coins_minimum);
        View minimumPlus = (ImageView) findViewById(R.id.minimum_plus);
        View maximumMinus = (ImageView) findViewById(R.id.maximum_minus);
        TextView cashMaximumText = (TextView) findViewById(R.id.cash_maximum);
        TextView coinsMaximumText = (TextView) findViewById(R.id.coins_maximum);
        View maximumPlus = (ImageView) findViewById(R.id.maximum_plus);
        countDownPanel = (RelativeLayout) findViewById(R.id.count_down_panel);
        timeRemainingTitle = (TextView) findViewById(R.id.time_remaining_title);
        remainingSecondsText = (TextView) findViewById(R.id.remaining_seconds);
        remainingSecondsProgress = (ProgressBar) findViewById(R.id.remaining_seconds_progress);
        // Stays invisible until refreshPlayPanel or the first lobby message shows it.
        countDownPanel.setVisibility(View.INVISIBLE);
        timeRemainingTitle.setText(blitzGame.getCountDownText());
        stakeRange = MyApplication.getStakeRange(blitzGame.getGameRef());
        maximumStake = stakeRange.getMaximumStake();
        minimumStake = stakeRange.getMinimumStake();
        fixedStake = stakeRange.getFixedStake();
        twoPlayersMode = stakeRange.getPlayerMode().equals("two_or_more_players");
        flexibleStakes = stakeRange.getStakeMode().equals("flexible");

        // Floored at 0 so an empty stake array still gives a valid index expression.
        int lastIndex = Math.max(blitzGame.getStakeArray().size() - 1, 0);
        // Example with stakes [10, 20, 50, 100], getMaximumMinimum 50 and getDefaultMinimum 20:
        // saved 100 becomes 50, saved -1 or 5 becomes 20. getDefaultMinimum() is checked with
        // contains(), so it is used as a stake value; when absent the first stake is used.
        if (minimumStake == -1 || minimumStake < blitzGame.getStakeArray().get(0) || minimumStake > blitzGame.getMaximumMinimum()) {
            if (minimumStake > blitzGame.getMaximumMinimum()) {
                minimumStake = blitzGame.getMaximumMinimum();
            } else {
                int defaultMinimumIndex = blitzGame.getDefaultMinimum();
                if (blitzGame.getStakeArray().contains(defaultMinimumIndex)) {
                    minimumStake = defaultMinimumIndex;
                } else {
                    minimumStake = blitzGame.getStakeArray().get(0);
                }
            }
        }

        // Example with stakes [10, 20, 50, 100], getMinimumMaximum 50 and getDefaultMaximum 100:
        // saved 20 becomes 50, saved -1 or 500 becomes 100. The -1 test keeps an unset value from
        // being taken as "too low" in the first branch.
        if (maximumStake == -1 || maximumStake > blitzGame.getStakeArray().get(lastIndex) || maximumStake < blitzGame.getMinimumMaximum()) {
            if (maximumStake < blitzGame.getMinimumMaximum() && maximumStake != -1) {
                maximumStake = blitzGame.getMinimumMaximum();
            } else {
                int defaultMaximumIndex = blitzGame.getDefaultMaximum();
                if (blitzGame.getStakeArray().contains(defaultMaximumIndex)) {
                    maximumStake = defaultMaximumIndex;
                } else {
                    maximumStake = blitzGame.getStakeArray().get(lastIndex);
                }
            }
        }
        // Only an unset fixed stake takes the game default; buildStakeChips falls back to the
        // first chip if no chip matches.
        if (fixedStake == -1) {
            fixedStake = blitzGame.getDefaultFixedStakeValue();
        }
        twoPlayersOnlyButton = (AppCompatButton) findViewById(R.id.two_players_only);
        twoOrMorePlayersButton = (AppCompatButton) findViewById(R.id.two_or_more_players);
        fixedStakeButton = (AppCompatButton) findViewById(R.id.fixed_stake);
        flexibleStakeButton = (AppCompatButton) findViewById(R.id.flexible_stake);
        // Each mode toggle refuses changes while locked, otherwise sets the field, persists the
        // mode string and restyles everything through refreshToggleButtons.
        twoPlayersOnlyButton.setOnClickListener(view -> {
            if (playLocked) {
                showPlayLockedToast();
                return;
            }
            twoPlayersMode = false;
            stakeRange.setPlayerMode("two_players_only");
            MyApplication.saveStakeRange(blitzGame.getGameRef(), stakeRange);
            refreshToggleButtons();
        });

        twoOrMorePlayersButton.setOnClickListener(view -> {
            if (playLocked) {
                showPlayLockedToast();
                return;
            }
            twoPlayersMode = true;
            stakeRange.setPlayerMode("two_or_more_players");
            MyApplication.saveStakeRange(blitzGame.getGameRef(), stakeRange);
            refreshToggleButtons();
        });

        fixedStakeButton.setOnClickListener(view -> {
            if (playLocked) {
                showPlayLockedToast();
                return;
            }
            flexibleStakes = false;

            stakeRange.setStakeMode("fixed");
            MyApplication.saveStakeRange(blitzGame.getGameRef(), stakeRange);
            refreshToggleButtons();
        });

        flexibleStakeButton.setOnClickListener(view -> {
            if (playLocked) {
                showPlayLockedToast();
                return;
            }
            flexibleStakes = true;
            stakeRange.setStakeMode("flexible");
            MyApplication.saveStakeRange(blitzGame.getGameRef(), stakeRange);
            refreshToggleButtons();
        });

        fixedStakePanel = (LinearLayout) findViewById(R.id.fixed_stake_panel);
        flexibleStakePanel = (LinearLayout) findViewById(R.id.flexible_stake_panel);
        // Clears any children in the layout so buildStakeChips sees only its own chips.
        fixedStakePanel.removeAllViews();
        buildStakeChips();
        refreshToggleButtons();
        // Persists the clamped range from above so the stored values are valid before the first
        // ping.
        saveStakeRange();
        // Coins labels show the stake times 1000, the same rate used in onSocketStateChanged.
        cashMinimumText.setText(String.format("%s Kash", FormatUtils.formatWithCommas(minimumStake)));
        coinsMinimumText.setText(String.format("%s Coins", FormatUtils.formatWithCommas((minimumStake * 1000))));
        cashMaximumText.setText(String.format("%s Kash", FormatUtils.formatWithCommas(maximumStake)));
        coinsMaximumText.setText(String.format("%s Coins", FormatUtils.formatWithCommas((maximumStake * 1000))));
        // The range buttons refuse changes only when play is both locked and active, unlike the
        // mode toggles, which refuse whenever play is locked. Reaching the first stake shows a
        // toast instead of a change.
        minimumMinus.setOnClickListener(v -> {
            dismissGuide();
            if (playLocked && playActive) {
                showPlayLockedToast();
                return;
            }
            int previousStake = previousStake(minimumStake);
            if (previousStake != minimumStake) {
                minimumStake = previousStake;
                cashMinimumText.setText(String.format("%s Kash", FormatUtils.formatWithCommas(previousStake)));
                coinsMinimumText.setText(String.format("%s Coins", FormatUtils.formatWithCommas((minimumStake * 1000))));
                MyApplication.vibrateTick(this);
                pingLobby();
                refreshPlayPanel();
            } else {
                MyApplication.vibrateShort(this);
                Toast.makeText(this, "That's as low as you can go", Toast.LENGTH_SHORT).show();
            }
        });

        // A raised minimum must stay below the maximum and not exceed getMaximumMinimum. With
        // stakes [10, 20, 50, 100] and getMaximumMinimum 50: minimum 20 with maximum 50 gets the
        // "same" toast, while minimum 50 with maximum 100 gets the "cannot be more" toast.
        minimumPlus.setOnClickListener(v -> {
            dismissGuide();
            if (playLocked && playActive) {
                showPlayLockedToast();
                return;
            }
            int nextStake = nextStake(minimumStake);
            if (nextStake < maximumStake && nextStake <= blitzGame.getMaximumMinimum()) {
                minimumStake = nextStake;
                cashMinimumText.setText(String.format("%s Kash", FormatUtils.formatWithCommas(nextStake)));
                coinsMinimumText.setText(String.format("%s Coins", FormatUtils.formatWithCommas((minimumStake * 1000))));
                pingLobby();
                MyApplication.vibrateTick(this);
                refreshPlayPanel();
            } else {
                MyApplication.vibrateShort(this);
                if (nextStake <= blitzGame.getMaximumMinimum()) {
                    Toast.makeText(this, "The minimum and maximum stake should not be the same", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "The minimum cannot be more than than " + blitzGame.getMaximumMinimum(), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // A lowered maximum must stay above the minimum and at or above getMinimumMaximum, with
        // the toast chosen by which rule failed.
        maximumMinus.setOnClickListener(v -> {
            dismissGuide();

            if (playLocked && playActive) {
                showPlayLockedToast();
                return;
            }
            int currentStake = previousStake(maximumStake);
            if (currentStake > minimumStake && currentStake >= blitzGame.getMinimumMaximum()) {
                maximumStake = currentStake;
                cashMaximumText.setText(String.format("%s Kash", FormatUtils.formatWithCommas(currentStake)));
                coinsMaximumText.setText(String.format("%s Coins", FormatUtils.formatWithCommas((maximumStake * 1000))));
                pingLobby();
                MyApplication.vibrateTick(this);
            } else {
                MyApplication.vibrateShort(this);
                if (currentStake >= blitzGame.getMinimumMaximum()) {
                    Toast.makeText(this, "The minimum and maximum stake should not be the same", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "The maximum cannot be lower than " + blitzGame.getMinimumMaximum(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // nextStake returns the same value at the top of the array, which is how the upper limit
        // is detected.
        maximumPlus.setOnClickListener(v -> {
            if (playLocked && playActive) {
                showPlayLockedToast();
                return;
            }
            int nextStake = nextStake(maximumStake);
            if (nextStake != maximumStake) {
                maximumStake = nextStake;
                cashMaximumText.setText(String.format("%s Kash", FormatUtils.formatWithCommas(nextStake)));
                coinsMaximumText.setText(String.format("%s Coins", FormatUtils.formatWithCommas((maximumStake * 1000))));
                pingLobby();
                MyApplication.vibrateTick(this);
            } else {
                MyApplication.vibrateShort(this);
                Toast.makeText(this, "That's as high as you can go", Toast.LENGTH_SHORT).show();
            }
        });

        // Opens the pending tournament's pre-lobby and closes this screen.
        tournamentLevelUpButton.setOnClickListener(v -> {
            if (tournament != null) {
                Intent tournamentIntent = new Intent(getBaseContext(), TournamentPreLobby.class);
                tournamentIntent.putExtra("TOURNAMENT", tournament);
                startActivity(tournamentIntent);
                finish();
            } else {
                Logger.warn("Tournament is null");
            }
        });
        // Opting in pings the server right away and swaps the big button for the pause/play
        // options.
        playBlitzGameButton.setOnClickListener(v -> {
            dismissGuide();
            playActive = true;
            pingLobby();
            refreshPlayPanel();

        });

        // The amounts are read when tapped, so they match what refreshPlayPanel last wrote into
        // the option titles.
        depositOption1Button.setOnClickListener(v -> {
            purchaseKash("kash", "purchase_kash", depositMinimum);
        });

        depositOption2Button.setOnClickListener(v -> {
            purchaseKash("kash", "purchase_kash", depositMiddle);
        });

        depositOption3Button.setOnClickListener(v -> {
            purchaseKash("kash", "purchase_kash", depositMaximum);
        });

        // Pausing is refused while locked; pressing pause when already paused only gives feedback.
        togglePauseButton.setOnClickListener(v -> {
            if (playActive) {
                if (playLocked) {
                    showPlayLockedToast();
                    return;
                }
                playActive = false;
                updatePlayButtons();
                pingLobby();
                MyApplication.vibrateTick(this);
            } else {
                MyApplication.vibrateShort(this);
                Toast.makeText(this, "Already Paused", Toast.LENGTH_SHORT).show();
            }
        });
        // No lock check here, so opting back in is allowed while locked.
        togglePlayButton.setOnClickListener(v -> {
            if (!playActive) {
                playActive = true;
                updatePlayButtons();
                pingLobby();
                MyApplication.vibrateTick(this);
            } else {
                MyApplication.vibrateShort(this);
                Toast.makeText(this, "Play is active", Toast.LENGTH_SHORT).show();

            }
        });

        // The single prompt dialog that showMpesaPrompt reuses, and that onResume, onPause and
        // onSocketStateChanged close.
        mpesaPromptDialog = new Dialog(this);
        mpesaPromptDialog.setContentView(R.layout.dialog_mpesa_prompt_sent);
        mpesaPromptDialog.setCancelable(true);
        confettiView = findViewById(R.id.konfettiView);
        // The wallet request is asynchronous, so the panel is drawn now from the cached wallet and
        // drawn again when the response arrives.
        fetchMiniWallet();
        refreshPlayPanel();
        ImageButton closeButton = (ImageButton) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(view -> onExitRequested());

        rainsButton = (ImageButton) findViewById(R.id.rains_button);
        leaderboardButton = (ImageButton) findViewById(R.id.leaderboard_button);
        helpButton = (ImageButton) findViewById(R.id.help_button);
        if (blitzGame.getShowRains()) {
            rainsButton.setVisibility(View.VISIBLE);
        } else {
            rainsButton.setVisibility(View.GONE);
        }
        if (blitzGame.getShowLeaderboard()) {
            leaderboardButton.setVisibility(View.VISIBLE);
        } else {
            leaderboardButton.setVisibility(View.GONE);
        }
        if (blitzGame.getShowHelp()) {
            helpButton.setVisibility(View.VISIBLE);
        } else {
            helpButton.setVisibility(View.GONE);
        }
        rainsButton.setOnClickListener(view -> openRains(false));
        leaderboardButton.setOnClickListener(view -> {
            startActivity(new Intent(BlitzLobbyActivity.this, LeaderboardActivity.class));
        });

        helpButton.setOnClickListener(view -> {
            // Opens the game's how-to-play HTML with escaped quotes restored.
            Intent helpIntent = new Intent(this, HTMLActivity.class);
            helpIntent.putExtra("ACTIVITY_TITLE", "HOW TO PLAY " + blitzGame.getGameTitle().toUpperCase());
            helpIntent.putExtra("HTML_DATA", FormatUtils.unescapeQuotes(blitzGame.getGameHowToPlay()));
            startActivity(helpIntent);
        });
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(
                        this,
                        LinearLayoutManager.HORIZONTAL,
                        false
                );
        winnersAdapter = new WinnerPillAdapter(this);

        RecyclerView recyclerView = findViewById(R.id.winnerRecycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(winnersAdapter);
        // No item animator, so added or removed winner pills change without the default
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setVisibility(View.VISIBLE);

        fetchLastMinuteWinners("kadi_kwikie");


        // Assigned after the winners request is enqueued; this is fine because Retrofit's Android
        // callbacks are delivered on the main thread and so run after onCreate returns.
        winnersHandler = new Handler(Looper.getMainLooper());

        winnersRefreshRunnable = new AutoScrollRunnable(this, recyclerView, layoutManager);
        // START_GAME opts the user in at once, as if the Play button were pressed.
        if (startGame) {
            playActive = true;
            pingLobby();
            refreshPlayPanel();
        }

    }


    @Override
    public void onGetMpesaDepositedEvent() {
        Logger.debug("onGetMpesaDepositedEvent()");
    }

    @Override
    public void onReceiveGameRequestData(GameInvite gameRequest) {
        SocketEventDispatcher.onReceiveGameRequestData(this, gameRequest);
    }

    @Override
    public void onReceiveGameStateData(GameState gameState) {
        SocketEventDispatcher.onReceiveGameStateData(this, gameState);
    }

    @Override
    public void onReceiveGameMessage(GameMessage gameMessage) {
        SocketEventDispatcher.onReceiveGameMessage(this, gameMessage);
    }

    @Override
    public void onJoinACKPickCard() {
        SocketEventDispatcher.onJoinACKPickCard(this);
    }

    @Override
    public void onJoinACKGameRequest() {
        SocketEventDispatcher.onJoinACKGameRequest(this);
    }

    @Override
    public void onJoinACKGameState() {
        SocketEventDispatcher.onJoinACKGameState(this);
    }

    @Override
    public void onLeaveACKPickCard() {
        SocketEventDispatcher.onLeaveACKPickCard(this);
    }

    @Override
    public void onLeaveACKGameRequest() {
        SocketEventDispatcher.onLeaveACKGameRequest(this);
    }

    @Override
    public void onLeaveACKGameState() {
        SocketEventDispatcher.onLeaveACKGameState(this);
    }


    @Override
    public void onLeaveACKGameMessage() {
        SocketEventDispatcher.onLeaveACKGameMessage(this);
    }

    @Override
    public void onJoinACKPlayCard() {
        SocketEventDispatcher.onJoinACKPlayCard(this);
    }


    @Override
    public void onJoinACKRearrangeOwnCards() {
        SocketEventDispatcher.onJoinACKRearrangeOwnCards(this);
    }


    @Override
    public void onLeaveACKPlayCard() {
        SocketEventDispatcher.onLeaveACKPlayCard(this);
    }


    @Override
    public void onLeaveACKRearrangeOwnCards() {
        SocketEventDispatcher.onLeaveACKRearrangeOwnCards(this);
    }


    @Override
    public void onJoinACKGameTimeOut() {
        SocketEventDispatcher.onJoinACKGameTimeOut(this);
    }


    @Override
    public void onJoinACKGameMessage() {
        SocketEventDispatcher.onJoinACKGameMessage(this);
    }

    @Override
    public void onLeaveACKGameTimeOut() {
        SocketEventDispatcher.onLeaveACKGameTimeOut(this);
    }


    @Override
    public void onLeaveACKSelfExitGame() {
        SocketEventDispatcher.onLeaveACKSelfExitGame(this);
    }

    @Override
    public void onJoinACKSelfExitGame() {
        SocketEventDispatcher.onJoinACKSelfExitGame(this);
    }

    @Override
    public void onLeaveACKSwitchPlayer() {
        SocketEventDispatcher.onLeaveACKSwitchPlayer(this);
    }


    @Override
    public void onJoinACKSwitchPlayer() {
        SocketEventDispatcher.onJoinACKSwitchPlayer(this);
    }


    /**
     * Back goes through the same locked-play check as the close button.
     */
    @Override
    public void onBackPressed() {
        onExitRequested();
    }


    @Override
    public void onReceiveServiceSocketData(ServiceSocketMessage serviceSocketMessage) {
        SocketEventDispatcher.onReceiveServiceSocketData(this, serviceSocketMessage);

    }

    @Override
    public void onReceiveGameStateDataError(Exception e) {
        SocketEventDispatcher.onGameStateDataError(this, e);
    }

    /**
     * Drops calls from a replaced timer and pings at most once per second value. pingLobby's own
     * 2000 ms throttle can still drop a ping that comes one second after the last one.
     */
    private void scheduleStatsRefresh(long second, int generation) {
        if (generation != countDownGeneration) return;
        if (second != lastSentSecond) {
            lastSentSecond = second;
            pingLobby();
        }
    }

    /**
     * Share of the interval already elapsed, clamped to 0 to 100. Example: a 30 s interval with
     * 12000 ms left gives 18000 elapsed, so 60. More time left than the interval gives 0, and a
     * zero interval gives 0.
     */
    private int computeProgress(long millisLeft, int intervalSeconds) {
        long total = intervalSeconds * 1000L;
        if (total <= 0) return 0;
        long elapsed = total - millisLeft;
        return Math.max(0, Math.min(100, (int) ((elapsed / (float) total) * 100f)));
    }

    /**
     * Leaves for the game selection screen and finishes this activity.
     */
    private void leaveToSelectGame() {
        MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
        finish();
    }

    /**
     * Sends without the 2000 ms throttle and with false for both final flags; used when
     * unsubscribing.
     */
    private void pingLobbyNoRetry() {
        this.saveStakeRange();
        SocketClient.getInstance().pingBlitzLobbySocket(lobbyTopic, blitzGame.getGameRef(), stakeRange, playActive, false, false);
    }

    /**
     * Each lobby message resets the countdown, the lock state and the status area, or opens the
     * game when it has started.
     */
    @Override
    public void onReceiveBlitzLobbyMessage(BlitzLobbyMessage blitzLobbyMessage) {
        MyApplication.setServerTime(blitzLobbyMessage.getServerTime());
        // Elapsed time since a future start is negative, so negating it gives the time left:
        // elapsed -45000 becomes 45000 ms.
        long timeToBlitzGame = DateUtils2.getElapsedMillis(blitzLobbyMessage.getNextBlitzGame()) * -1;
        Logger.info("milliseconds to blitz game %s", timeToBlitzGame);
        runOnUiThread(() -> {
            refreshTournamentCard();
            // The game has begun, so the screen hands over to the game and finishes.
            if (blitzLobbyMessage.getGameStarted()) {
                Logger.info("start Game");
                MyApplication.navigateAndFinish(this, this, "GameManager");
                finish();
            } else {
                // The first lobby message reveals the countdown panel and its title.
                if (countDownPanel.getVisibility() == View.INVISIBLE) {
                    countDownPanel.setVisibility(View.VISIBLE);
                    timeRemainingTitle.setText(blitzGame.getCountDownText());
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The lock state is updated before startCountDown so the buttons match the new
                // timer.
                if (blitzLobbyMessage.getPlayLocked()) {
                    playLocked = true;
                    updatePlayButtons();
                } else {
                    playLocked = false;
                    updatePlayButtons();
                }
                // Example: 60000 ms to start and 20000 ms elapsed since the join time give 40 s,
                // minus 6, so 34; results below 5 become 5. Without a join time the value is -1,
                // which selects the no-lock-start case of shouldSendTick.
                long lockdownIntervalSeconds = blitzLobbyMessage.getJoinTime() != null ? Math.max((int) ((timeToBlitzGame - DateUtils2.getElapsedMillis(blitzLobbyMessage.getJoinTime())) / 1000) - 6, 5) : -1;
                startCountDown(timeToBlitzGame, blitzLobbyMessage.getInterval(), lockdownIntervalSeconds, blitzLobbyMessage.getPlayLocked());
                String blitzType = blitzLobbyMessage.getMessageType();

                // Each typed message hides the description and shows a title, the server text and
                // an animation; "silent" and unknown types only show the description again.
                // getMessageType() must not be null, since a switch on a null String throws
                // NullPointerException.
                switch (blitzType) {
                    case "fail":
                        descriptionText.setVisibility(View.GONE);
                        titleText.setVisibility(View.VISIBLE);
                        subTitleText.setVisibility(View.VISIBLE);
                        titleText.setText("Failure");
                        subTitleText.setText(blitzLobbyMessage.getMessage());
                        showLottie(R.raw.alert_fail);
                        break;
                    case "success":
                        descriptionText.setVisibility(View.GONE);
                        titleText.setVisibility(View.VISIBLE);
                        subTitleText.setVisibility(View.VISIBLE);
                        titleText.setText("Success");
                        subTitleText.setText(blitzLobbyMessage.getMessage());
                        showLottie(R.raw.alert_success);

                        break;

                    case "info":
                        descriptionText.setVisibility(View.GONE);
                        titleText.setVisibility(View.VISIBLE);
                        subTitleText.setVisibility(View.VISIBLE);
                        titleText.setText("Info");
                        subTitleText.setText(blitzLobbyMessage.getMessage());
                        playRandomLottie(INFO_ANIMATIONS);
                        break;
                    case "change_stake":
                        descriptionText.setVisibility(View.GONE);
                        titleText.setVisibility(View.VISIBLE);
                        subTitleText.setVisibility(View.VISIBLE);
                        titleText.setText("Change Stake");
                        subTitleText.setText(blitzLobbyMessage.getMessage());
                        playRandomLottie(CHANGE_STAKE_ANIMATIONS);
                        break;
                    case "error":
                        descriptionText.setVisibility(View.GONE);
                        titleText.setVisibility(View.VISIBLE);
                        subTitleText.setVisibility(View.VISIBLE);
                        titleText.setText("Warning");
                        subTitleText.setText(blitzLobbyMessage.getMessage());
                        showLottie(R.raw.alert_error);
                        break;
                    case "silent":
                        descriptionText.setVisibility(View.VISIBLE);
                        break;
                    default:
                        descriptionText.setVisibility(View.VISIBLE);
                }
            }

        });
    }


    /**
     * Ignored without rain data. Otherwise money drawables fall across the confetti view, and
     * after 5000 ms the user sees either their updated balance or a missed-rain notice.
     */
    @Override
    public void onReceiveBlitzLobbyRains(BlitzRainMessage blitzLobbyRainMessage) {
        if (blitzLobbyRainMessage.getBlitzRainData() != null) {

            // 1. Rotation settings
            Rotation config = new Rotation(
                    true,
                    1f,
                    0.5f,
                    2f,
                    0f
            );

            // 2. Emitter
            EmitterConfig emitter = new Emitter(
                    8000,
                    TimeUnit.MILLISECONDS
            ).max(20);

            // 3. Particle burst
            Party system =
                    new PartyFactory(emitter)
                            .angle(270)
                            .spread(90)
                            .setSpeedBetween(1f, 5f)
                            .timeToLive(5000)         // 5 seconds
                            .shapes(loadDrawableList(
                                    R.drawable.money_fall_1,
                                    R.drawable.money_fall_2,
                                    R.drawable.money_fall_3,
                                    R.drawable.money_fall_4,
                                    R.drawable.money_fall_5,
                                    R.drawable.money_fall_6,
                                    R.drawable.money_fall_7,
                                    R.drawable.money_fall_8,
                                    R.drawable.money_fall_9,
                                    R.drawable.money_fall_10,
                                    R.drawable.money_fall_11

                            ))
                            .sizes(new Size(48, 5f, 0.2f))
                            .position(0.0, -0.5, 1.0, 0.0)
                            .rotation(config)
                            .build();

            // 4. Show confetti
            confettiView.start(system);
            // The check stops the dialog from opening after the activity has started to finish.
            // Active players see the wallet from the rain message, inactive ones the missed-rain
            // dialog.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (isFinishing() || isDestroyed()) return;
                if (playActive) {
                    showBalanceDialog(blitzLobbyRainMessage);
                } else {
                    showMissedRainDialog(blitzLobbyRainMessage);
                }
            }, 5000);


        }

    }

    /**
     * Winners without a multiplier are ignored; others are added on the main thread, and the
     * carousel's delayed refresh is restarted.
     */
    @Override
    public void onReceiveBlitzLobbyWinner(BlitzWinner blitzLobbyWinnerMessage) {
        if (blitzLobbyWinnerMessage.getMultiplier() != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                winnersAdapter.addWinner(blitzLobbyWinnerMessage);
                refreshWinnersCarousel();
            });
        }
    }

    /**
     * Keeps up to three avatars of other players now in the lobby. Your own messages are ignored,
     * and only known playmates who have a profile image are stored. Contacts are listed before
     * non-contacts, but order within each HashMap is unspecified. A repeated join overwrites the
     * same key, and a leave removes the player from both maps.
     */
    @Override
    public void onReceiveBlitzLobbySocialProofMessage(BlitzLobbySocialProofMessage blitzLobbySocialProofMessage) {
        String playerUuid = blitzLobbySocialProofMessage.getPlayerUuid();
        Logger.info(playerUuid);
        if (playerUuid.equals(MyApplication.getUserData().getUuid())) {
            return;
        }
        if (blitzLobbySocialProofMessage.getJoined()) {
            for (Object element : playmates) {
                Playmate user = (Playmate) element;
                if (user.getUuid().equals(playerUuid)) {
                    if (user.getIsContact() == 1 && user.getProfileImage() != null) {
                        contactProfiles.put(playerUuid, user);
                    } else if (user.getIsContact() != 1 && user.getProfileImage() != null) {
                        nonContactProfiles.put(playerUuid, user);
                    }
                }
            }
        } else {
            contactProfiles.remove(playerUuid);
            nonContactProfiles.remove(playerUuid);
        }
        ArrayList<String> profileImages = new ArrayList<String>();
        for (Object element : contactProfiles.entrySet()) {
            Map.Entry<String, Playmate> entry = (Map.Entry<String, Playmate>) element;
            profileImages.add(entry.getValue().getProfileImage());
        }
        for (Object element : nonContactProfiles.entrySet()) {
            Map.Entry<String, Playmate> entry = (Map.Entry<String, Playmate>) element;
            profileImages.add(entry.getValue().getProfileImage());
        }
        Logger.info("%d", profileImages.size());
        runOnUiThread(() -> {
            if (profileImages.size() >= 1) {
                Glide.with(this).load(profileImages.get(0)).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.profile).into(socialProofImage1);
                socialProofImage1.setVisibility(View.VISIBLE);
            } else {
                socialProofImage1.setVisibility(View.GONE);
            }
            if (profileImages.size() >= 2) {
                Glide.with(this).load(profileImages.get(1)).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.profile).into(socialProofImage2);
                socialProofImage2.setVisibility(View.VISIBLE);
            } else {
                socialProofImage2.setVisibility(View.GONE);
            }
            if (profileImages.size() >= 3) {
                Glide.with(this).load(profileImages.get(2)).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.profile).into(socialProofImage3);
                socialProofImage3.setVisibility(View.VISIBLE);
            } else {
                socialProofImage3.setVisibility(View.GONE);
            }
            if (contactProfiles.size() > 0 || nonContactProfiles.size() > 0) {
                socialProofBar.setVisibility(View.VISIBLE);
            } else {
                socialProofBar.setVisibility(View.GONE);
            }

        });

    }


    /**
     * online adds lobby users and users in an active game, so 120 in lobby and 30 in game show
     * 150. The full wording is used when it fits on one line, otherwise the shorter form with a
     * leading symbol.
     */
    @Override
    public void onReceiveBlitzLobbyStatsMessage(BlitzLobbyStatsMessage blitzLobbyStatsMessage) {
        int online = blitzLobbyStatsMessage.getOnline() + blitzLobbyStatsMessage.getActiveGame();
        String fullFormat =
                String.format("Online: <strong>%s</strong> | Lobby: <strong>%s</strong> | To Play <strong>%s</strong>",
                        online,
                        blitzLobbyStatsMessage.getOnline(),
                        blitzLobbyStatsMessage.getPlaying()
                );

        String compactFormat =
                String.format(
                        "\ud83d\udfe2 <strong>%s</strong> | Lobby <strong>%s</strong> | To Play <strong>%s</strong>",
                        online,
                        blitzLobbyStatsMessage.getOnline(),
                        blitzLobbyStatsMessage.getPlaying()
                );

        runOnUiThread(() -> {

            // Posting defers the measurement until the view's queue runs, when getWidth() holds
            // the laid-out size; a width of 0 leaves no room, so the compact form is chosen.
            socialProofMessage.post(() -> {

                int availableWidth =
                        socialProofMessage.getWidth()
                                - socialProofMessage.getPaddingLeft()
                                - socialProofMessage.getPaddingRight();

                Spanned fullSpanned = FormatUtils.applyColorSpans(
                        this,
                        fullFormat,
                        "<strong>",
                        "</strong>",
                        R.font.neusanextprobold,
                        R.attr.colorHighEmphasis
                );

                // Measure the plain text of the full version
                float requiredWidth =
                        socialProofMessage.getPaint()
                                .measureText(fullSpanned.toString());

                Spanned resultSpanned;

                if (requiredWidth > availableWidth) {
                    resultSpanned = FormatUtils.applyColorSpans(
                            this,
                            compactFormat,
                            "<strong>",
                            "</strong>",
                            R.font.neusanextprobold,
                            R.attr.colorHighEmphasis
                    );
                } else {
                    resultSpanned = fullSpanned;
                }

                socialProofMessage.setText(resultSpanned);
                socialProofMessage.setMaxLines(1);
                socialProofMessage.setVisibility(View.VISIBLE);
            });
        });
    }



    /**
     * Buys a ticket with a progress bar. On 200 or 201 it takes the updated tournament from the
     * response, matched by uuid (otherwise the one passed in), replaces it in the cached games
     * options, saves them and opens the pre-lobby. Errors only give toasts.
     */
    private void purchaseTicket(String uuid, Tournament aTournament) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("tournament_uuid", uuid);
        paramsMap.put("source", "blitz_lobby");
        purchaseProgressBar.setVisibility(View.VISIBLE);
        String token = "Bearer " + MyApplication.getUserData().getToken();
        Call call = SocketManager.getInstance().getApi().purchaseTournamentTicket(token, paramsMap);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                BlitzLobbyActivity.this.purchaseProgressBar.setVisibility(View.GONE);
                Toast.makeText(BlitzLobbyActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                Toast toast;
                BlitzLobbyActivity.this.purchaseProgressBar.setVisibility(View.GONE);
                int statusCode = response.code();
                if (statusCode != 200 && statusCode != 201) {
                    switch (statusCode) {
                        // 402 asks the user to deposit the ticket cost.
                        case 402:
                            toast = Toast.makeText(BlitzLobbyActivity.this, String.format("To proceed deposit %s KES", aTournament.getTicketCost()), Toast.LENGTH_LONG);
                            toast.show();

                            break;
                        // 422 shows the server's message from the error body; the finally block
                        // shows a toast even when parsing fails, using "Error Occurred" in that
                        // case.
                        case 422:
                            Gson gson = new Gson();
                            String message = "Error Occurred";
                            try {
                                GenericAPIResponse errorResponse = gson.fromJson(response.errorBody().charStream(), GenericAPIResponse.class);
                                if (errorResponse != null) {
                                    message = errorResponse.getMessage();
                                }
                            } catch (Exception ex) {
                                Logger.exception(ex);
                            } finally {
                                toast = Toast.makeText(BlitzLobbyActivity.this, message, Toast.LENGTH_SHORT);
                                toast.show();

                            }
                            break;
                        default:
                            toast = Toast.makeText(BlitzLobbyActivity.this, "Error Occurred", Toast.LENGTH_SHORT);
                            toast.show();

                    }
                } else {
                    // Any failure while updating the cache is logged, and the pre-lobby is then
                    // not opened.
                    try {
                        GamesOptions gamesOptions = MyApplication.getGamesOptions();
                        List<Tournament> tournaments = ((GenericAPIResponse) response.body()).getArray("tournaments", Tournament[].class);
                        Tournament newTournament = aTournament;
                        for (Tournament tournament : tournaments) {
                            if (tournament.getUuid().equals(aTournament.getUuid())) {
                                newTournament = tournament;
                                break;
                            }
                        }
                        tournaments = gamesOptions.getTournaments();
                        for (int i = 0; i < tournaments.size(); i++) {
                            Tournament currentTournament = tournaments.get(i);
                            if (currentTournament.getUuid().equals(newTournament.getUuid())) {
                                tournaments.set(i, newTournament);
                                break;
                            }
                        }
                        gamesOptions.setTournaments(tournaments);
                        MyApplication.setGamesOptions(gamesOptions, true);
                        Intent intent = new Intent(BlitzLobbyActivity.this, TournamentPreLobby.class);
                        intent.putExtra("TOURNAMENT", newTournament);
                        intent.putExtra("PURCHASED_TICKET", true);
                        BlitzLobbyActivity.this.startActivity(intent);

                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            }
        });
    }

    /**
     * Shows the "initiating" prompt at once, then asks the server to start the payment. On 200 or
     * 201 the open dialog's text switches to the "sent" message; a network failure closes it; any
     * other status only logs, and the dialog keeps its first text. A nudge uuid is added when
     * nudge data exists.
     */
    private void purchaseKash(String type, String action_type, int kash) {
        MyApplication.vibrateTick(this);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        paramsMap.put("amount", kash);
        paramsMap.put("action_type", action_type);
        DepositNudgeData nudgeData = MyApplication.getUserData().getDepositNudgeData();
        if (nudgeData != null) {
            paramsMap.put("deposit_nudge_uuid", nudgeData.getUuid());
        }
        // Spaces in the formatted phone number become &nbsp; so the number stays on one line when
        // the prompt HTML is rendered.
        String formattedPhone = PhoneNumberUtils.formatNumber(MyApplication.getUserData().getPhone(), MyApplication.getUserData().getAppRegion());
        // PhoneNumberUtils.formatNumber returns null when it cannot format the number, so the raw
        // phone is used instead.
        if (formattedPhone == null) formattedPhone = MyApplication.getUserData().getPhone();
        formattedPhone = formattedPhone.replace(" ", "&nbsp;");
        String mpesaPrompt = String.format("Initiating a M-pesa prompt of <strong>%s</strong> KES<br />sent to phone: <strong>%s</strong>", kash, formattedPhone);
        String mpesaPromptSent = String.format("M-pesa prompt of <strong>%s</strong> KES<br />sent to phone: <strong>%s</strong>.<br />Please wait to enter m-pesa pin", kash, formattedPhone);

        showMpesaPrompt(mpesaPrompt, true);
        String token = "Bearer " + MyApplication.getUserData().getToken();
        Call call = SocketManager.getInstance().getApi().purchaseUnits(token, paramsMap);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                mpesaPromptDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) {
                int statusCode = response.code();
                if (statusCode == 200 || statusCode == 201) {
                    showMpesaPrompt(mpesaPromptSent, true);
                } else {
                    Logger.warn(response.toString());
                }
            }
        });
    }

    /**
     * Linear search for the first equal stake, -1 when absent; each element is unboxed as an int,
     * so the list must hold Integers.
     */
    private int indexOfStake(List stakeArray, int value) {
        int stakeIndex = -1;
        for (int index = 0; index < stakeArray.size(); index++) {
            if ((int) stakeArray.get(index) == value) {
                return index;
            }
        }
        return stakeIndex;
    }

    /**
     * Clears the listener first so no callback runs during teardown. Then it drops topics (with
     * the final ping where allowed), cancels the timer, prompt and pending runnable, and
     * unregisters the receiver registered in onResume. That pairing must stay balanced, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.info("onPause");
        MyApplication.setSocketListener(null);
        unsubscribeFromTopics();
        clearLockFlags();
        progressDialog.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mpesaPromptDialog != null) {
            mpesaPromptDialog.cancel();
        }
        mainHandler.removeCallbacks(hideDialogRunnable);
        unregisterReceiver(closeReceiver);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    /**
     * Allows one ping per 2000 ms of wall-clock time and returns false when throttled. Example:
     * taps at 0 ms and 1500 ms send only the first. A throttled call neither saves nor sends, but
     * the changed fields go out with the next ping that passes.
     */
    private Boolean pingLobby() {
        long now = System.currentTimeMillis();
        if (now - lastPingMillis < 2000) {
            Logger.debug("pingBlitzLobbySocket throttled");
            return false;
        }
        lastPingMillis = now;
        this.saveStakeRange();
        return SocketClient.getInstance().pingBlitzLobbySocket(lobbyTopic, blitzGame.getGameRef(), stakeRange, playActive, true, false);
    }


    /**
     * With a null message (the balance icon) it shows the cached wallet at once. With a rain
     * message it shows the cached values, rolls them to the wallet carried by the message over
     * 2000 ms, adds a congratulation title and closes itself after 6000 ms unless closed sooner.
     */
    protected void showBalanceDialog(final BlitzRainMessage blitzLobbyRainMessage) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_balance);
        dialog.setCancelable(true);

        WindowManager.LayoutParams dialogLayoutParams =
                new WindowManager.LayoutParams();
        dialogLayoutParams.copyFrom(dialog.getWindow().getAttributes());
        dialogLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Resources resources = getResources();
        Typeface neuSanBold = null;
        // Resources.getFont exists only from API 26, so older devices keep the default typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            neuSanBold = Typeface.create(resources.getFont(R.font.neusanextprobold), Typeface.BOLD);
        }

        TextView balanceTitle = dialog.findViewById(R.id.dialog_balance_title);
        TickerView currencyAmountPrimary =
                dialog.findViewById(R.id.currency_amount_primary);
        TickerView currencyAmountSecondary =
                dialog.findViewById(R.id.currency_amount_secondary);
        TickerView currencyAmountTertiary =
                dialog.findViewById(R.id.currency_amount_tertiary);
        TextView currencyNameTertiary =
                dialog.findViewById(R.id.currency_name_tertiary);
        TickerView currencyBonusAmount =
                dialog.findViewById(R.id.currency_bonus_amount);
        balanceTitle.setVisibility(View.GONE);

        // Configure ticker animations
        currencyAmountSecondary.setCharacterLists(TickerUtils.provideNumberList());
        currencyAmountPrimary.setCharacterLists(TickerUtils.provideNumberList());
        currencyAmountTertiary.setCharacterLists(TickerUtils.provideNumberList());
        currencyBonusAmount.setCharacterLists(TickerUtils.provideNumberList());


        currencyAmountSecondary.setTypeface(neuSanBold);
        currencyAmountSecondary.setAnimationInterpolator(new OvershootInterpolator());
        currencyAmountSecondary.setGravity(Gravity.CENTER);
        currencyAmountSecondary.setPreferredScrollingDirection(TickerView.ScrollingDirection.ANY);

        currencyAmountPrimary.setTypeface(neuSanBold);
        currencyAmountPrimary.setAnimationInterpolator(new OvershootInterpolator());
        currencyAmountPrimary.setGravity(Gravity.CENTER);
        currencyAmountPrimary.setPreferredScrollingDirection(TickerView.ScrollingDirection.ANY);

        currencyAmountTertiary.setTypeface(neuSanBold);
        currencyAmountTertiary.setAnimationInterpolator(new OvershootInterpolator());
        currencyAmountTertiary.setGravity(Gravity.CENTER);
        currencyAmountTertiary.setPreferredScrollingDirection(TickerView.ScrollingDirection.ANY);

        currencyBonusAmount.setTypeface(neuSanBold);
        currencyBonusAmount.setAnimationInterpolator(new OvershootInterpolator());
        currencyBonusAmount.setGravity(Gravity.CENTER);
        currencyBonusAmount.setPreferredScrollingDirection(TickerView.ScrollingDirection.ANY);


        if (MyApplication.getWallet() != null) {
            currencyNameTertiary.setText(String.format("%s:", MyApplication.getWallet().getReferralPointsName()));
            setTickerTextInstant(currencyAmountPrimary, FormatUtils.formatNumber(MyApplication.getWallet().getBalance()));
            setTickerTextInstant(currencyAmountSecondary, FormatUtils.formatNumber(MyApplication.getWallet().getCoins()));
            setTickerTextInstant(currencyAmountTertiary, FormatUtils.formatNumber(MyApplication.getWallet().getReferralPoints()));
            setTickerTextInstant(currencyBonusAmount, FormatUtils.formatNumber(MyApplication.getWallet().getBonus_coins()));
            if (blitzLobbyRainMessage != null) {
                Wallet wallet = blitzLobbyRainMessage.getWalletData();
                balanceTitle.setText(String.format("Congrats you won %s Bonus coins. %s of %s Stake", FormatUtils.formatNumber(blitzLobbyRainMessage.getValue()), blitzLobbyRainMessage.getBlitzRainData().getMultiplier(), blitzLobbyRainMessage.getBlitzRainData().getType()));
                balanceTitle.setVisibility(View.VISIBLE);
                animateTickerText(currencyAmountPrimary, FormatUtils.formatNumber(wallet.getBalance()), 2000);
                animateTickerText(currencyAmountSecondary, FormatUtils.formatNumber(wallet.getCoins()), 2000);
                animateTickerText(currencyAmountTertiary, FormatUtils.formatNumber(wallet.getReferralPoints()), 2000);
                animateTickerText(currencyBonusAmount, FormatUtils.formatNumber(wallet.getBonus_coins()), 2000);
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable dismissRunnable = () -> {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                };
                handler.postDelayed(dismissRunnable, 6000); // 6 seconds
                dialog.setOnDismissListener(dialogInterface -> {
                    handler.removeCallbacks(dismissRunnable); // cancel if dismissed early
                });
            }
        } else {
            // With no cached wallet every amount shows a dash.
            currencyAmountPrimary.setText("-");
            currencyAmountSecondary.setText("-");
            currencyAmountTertiary.setText("-");
            currencyBonusAmount.setText("-");
        }

        dialog.show();
        // The MATCH_PARENT width from the copied attributes is applied after show().
        dialog.getWindow().setAttributes(dialogLayoutParams);
    }


    /**
     * Shows the missed rain's multiplier and stake type, closing itself after 6000 ms unless
     * closed sooner.
     */
    protected void showMissedRainDialog(BlitzRainMessage blitzLobbyRainMessage) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_missed_rain);
        dialog.setCancelable(true);
        TextView balanceTitle = (TextView) dialog.findViewById(R.id.dialog_balance_title);
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable dismissRunnable = () -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        };
        handler.postDelayed(dismissRunnable, 6000); // 6 seconds
        dialog.setOnDismissListener(dialogInterface -> {
            handler.removeCallbacks(dismissRunnable); // cancel if dismissed early
        });
        balanceTitle.setText(Html.fromHtml(String.format("You have missed Rains of <strong>%sx</strong> of <strong>%s</strong> Stake", blitzLobbyRainMessage.getBlitzRainData().getMultiplier(), blitzLobbyRainMessage.getBlitzRainData().getType())));
        dialog.show();
    }


    /**
     * Builds the title and text for the game just finished, then plays a random matching animation
     * and sound. When leftGameEarly is true leftGameEarlyReason must be non-null, and for a lost
     * game winner must be non-null; a switch on a null String and winner.equals both throw
     * NullPointerException.
     */
    private void showGameResult(GameState gameState, String winner, boolean noQuorum, boolean leftGameEarly, String leftGameEarlyReason, boolean pendingTournamentStarted) {
        String description;
        String title;
        Boolean removedForFraud = false;
        if (leftGameEarly) {
            title = "Removed from Game";
            // Only "fraud" changes the title; any reason not listed gets the same text as
            // "self_exit".
            switch (leftGameEarlyReason) {
                case "fraud":
                    title = "Suspicious play";
                    description = "We saw cheating. Do not do this again.";
                    removedForFraud = true;
                    break;
                case "fraud_beneficiary":
                    description = "Another player cheated, and you got an unfair advantage. Because of this, you are removed from the game.";
                    removedForFraud = true;
                    break;
                case "no_playing_cards":
                    description = "Game ran out of playing cards during your turn, you didn't play and You were removed from the game";
                    break;
                case "self_exit":
                default:
                    description = "You missed your chance 5 times. You are now removed from the game.";
                    break;
            }
        } else if (gameState.wonGame()) {
            description = String.format("You have just won %s %s", FormatUtils.formatNumber(gameState.getWonAmount()), gameState.getCurrency());
            title = "Game Over";
            if (noQuorum) {
                title = "Opponent Left";
            } else {
                title = "Congratulations";
            }
        } else {
            // "unknown" hides the winner's name.
            if (winner.equals("unknown")) {
                description = String.format("The winner won %s %s", FormatUtils.formatNumber(gameState.getWonAmount()), gameState.getCurrency());
            } else {
                description = String.format("%s just won %s %s", winner, FormatUtils.formatNumber(gameState.getWonAmount()), gameState.getCurrency());
            }
            title = "Game Over";
        }
        // A started tournament adds its level to the text and to the level-up button heading.
        if (!leftGameEarly && pendingTournamentStarted && tournament != null) {
            if (tournament.getCountDownMilliseconds() > 0) {
                description = String.format("%s\n\nYou have an active tournament ticket.\nLevel %s is about to start", description, tournament.getEffectiveLevel());
            } else {
                description = String.format("%s\n\nYou have an active tournament ticket.\nLevel %s Has already started", description, tournament.getEffectiveLevel());
            }
            this.tournamentLevelUpButton.setButtonHeading(String.format("Go to Level %d Lobby", tournament.getEffectiveLevel()));
        }


        // Both lists are fields that are only appended to. This runs once, from onCreate, so each
        // holds only this result's choices. Items from resultAnimations go to showLottie, and items from
        // cheerSounds go to playSound.
        if (gameState.wonGame()) {
            resultAnimations.add(R.raw.lty_win1);
            resultAnimations.add(R.raw.lty_win2);
            resultAnimations.add(R.raw.lty_win3);
            resultAnimations.add(R.raw.lty_win4);
            resultAnimations.add(R.raw.lty_win5);
            resultAnimations.add(R.raw.lty_win6);
            cheerSounds.add(R.raw.cheer1);
            cheerSounds.add(R.raw.cheer2);
        } else {
            if (removedForFraud) {
                resultAnimations.add(R.raw.alert_error);
                resultAnimations.add(R.raw.alert_fail);
            } else {
                resultAnimations.add(R.raw.lty_loose1);
                resultAnimations.add(R.raw.lty_loose2);
                resultAnimations.add(R.raw.lty_loose3);
                resultAnimations.add(R.raw.lty_loose4);
                resultAnimations.add(R.raw.lty_loose5);
                resultAnimations.add(R.raw.lty_loose6);
            }
            cheerSounds.add(R.raw.jeer1);
            cheerSounds.add(R.raw.jeer2);
        }
        // Picks one entry from each list with equal chance.
        Random random = new Random();
        int randomAnimation = random.nextInt(resultAnimations.size());
        int randomCheerSound = random.nextInt(cheerSounds.size());
        showLottie((Integer) resultAnimations.get(randomAnimation));
        playSound((Integer) cheerSounds.get(randomCheerSound));
        titleText.setVisibility(View.VISIBLE);
        subTitleText.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        subTitleText.setText(description);
    }

    /**
     * Debounces delayed pings: each call cancels the pending one and schedules a new ping 3000 ms
     * later, so a burst of calls sends one ping 3 s after the last. The generation check stops a
     * runnable that was already dequeued.
     */
    private void schedulePing() {
        int generation = ++pingGeneration;

        if (pendingPingRunnable != null) {
            pingHandler.removeCallbacks(pendingPingRunnable);
        }

        pendingPingRunnable = () -> {
            if (generation != pingGeneration) return;
            pingLobby();
        };

        pingHandler.postDelayed(pendingPingRunnable, 3000);
    }

    /**
     * The loading animation plays only the frame range 56 to 115 and sets no repeat count, so it
     * keeps the view's current setting.
     */
    private void showLottie(int animationResId) {
        // Set the animation resource
        if (animationResId == R.raw.loading) {
            lottieAnimationView = findViewById(R.id.animation_view);
            lottieAnimationView.setAnimation(R.raw.loading);
            lottieAnimationView.setMinAndMaxFrame(56, 115);
            lottieAnimationView.playAnimation();
        } else {
            lottieAnimationView = findViewById(R.id.animation_view);
            lottieAnimationView.setAnimation(animationResId);
            // Set the animation to loop infinitely
            lottieAnimationView.setRepeatCount(-1);

            // Start the animation
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * Only when cheer sounds are on; the sound loops until onPause releases the player.
     */
    private void playSound(int soundResId) {
        if (MyApplication.isCheerScreenSoundsOn()) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mediaPlayer = MediaPlayer.create(this, soundResId);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    /**
     * Picks one variant with equal chance; an empty array makes nextInt throw
     * IllegalArgumentException.
     */
    private void playRandomLottie(int[] animationVariants) {
        int animationResId = animationVariants[random.nextInt(animationVariants.length)];
        showLottie(animationResId);
    }

    /**
     * Restarts socket presence if the app was in the background, becomes the socket listener,
     * switches presence mode and registers the close receiver that onPause unregisters. Any prompt
     * still open is dismissed.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.info("onResume");
        if (!MyApplication.isAppInForeground()) {
            MyApplication.initSocketPresence();
            Toast.makeText(this, "Connecting to Game Server", Toast.LENGTH_SHORT).show();
        }
        MyApplication.setSocketListener(this);
        SocketClient.getInstance().changePresence(AppConstants.appInGameRequestMode);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garlalia.app.CLOSE_GAME_REQUEST_LISTENERS");
        ReceiverCompat.register(this, closeReceiver, filter);
        if (mpesaPromptDialog != null) {
            mpesaPromptDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with clearLockFlags in onPause.
        applyLockFlags();
    }

    /**
     * Asks for confirmation only when the user has opted in and play is locked; otherwise it goes
     * straight to game selection.
     */
    private void onExitRequested() {
        if (playActive && playLocked) {
            showLeaveConfirm("Unsafe Exit", "Exiting " + blitzGame.getGameTitle() + " while you have an activated play might lead to you losing your stake");
            return;
        }
        MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
    }

    /**
     * Removes the pending runnable at once and dismisses the snackbar on the UI thread, since the
     * callers are socket callbacks.
     */
    private void dismissSnackbarOnUi() {
        mainHandler.removeCallbacks(hideDialogRunnable);
        runOnUiThread(() -> snackbar.dismiss());
    }


    /**
     * Refreshes the wallet from the server and copies the cached wallet's transactions onto it
     * before saving, so the saved wallet keeps that list. It then redraws the balance and play
     * panel; failures are ignored.
     */
    private void fetchMiniWallet() {
        String token = "Bearer " + MyApplication.getUserData().getToken();
        Call call = SocketManager
                .getInstance()
                .getApi()
                .getMiniWallet(token);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    GenericAPIResponse GenericAPIResponse = (GenericAPIResponse) response.body();
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(GenericAPIResponse.getData());
                    try {
                        Wallet wallet = gson.fromJson(jsonElement, Wallet.class
                        );
                        if (wallet != null) {
                            wallet.setTransactions(MyApplication.getWallet().getTransactions());
                            MyApplication.saveWallet(wallet);
                            updateBalanceText();
                            refreshPlayPanel();
                            Logger.warn("FetchMiniBalancesWorker Success");
                        } else {
                            Logger.info("size is Null");

                        }
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                }

            }
        });
    }

    /**
     * Any broadcast with the action registered in onResume finishes the activity.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("CLOSE_RINGER");
            finish();
        }
    };




    /**
     * Loads recent winners from the "winners" array inside the response data; TypeToken keeps the
     * element type, which a plain List class would lose at runtime. Any parsing problem is caught
     * and logged.
     */
    private void fetchLastMinuteWinners(String tournamentUuid) {

        String token = "Bearer " + MyApplication.getUserData().getToken();
        Logger.info("fetchLastMinuteWinners in");

        Call call =
                SocketManager.getInstance()
                        .getApi()
                        .getLastThreeWinners(tournamentUuid, token);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, Throwable t) {
                Logger.error(t, "fetchLastMinuteWinners onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) {

                if (!response.isSuccessful()) {
                    Logger.warn("fetchLastMinuteWinners: response not successful, code %d", response.code());
                    return;
                }

                try {
                    GenericAPIResponse genericResponse = (GenericAPIResponse) response.body();
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(genericResponse.getData());
                    JsonElement winnersElement = jsonElement.getAsJsonObject().get("winners");
                    List<BlitzWinner> winnersList = gson.fromJson(
                            winnersElement,
                            new TypeToken<List<BlitzWinner>>() {
                            }.getType()
                    );

                    winnersAdapter.addWinners(winnersList);
                    refreshWinnersCarousel();


                    Logger.info("Loaded %d winners", winnersList.size());

                } catch (Exception e) {
                    Logger.error(e, "Error parsing winners");
                }
            }
        });
    }

    /**
     * Restarts a 2000 ms delay before the carousel runnable runs, so a burst of new winners leads
     * to one run.
     */
    private void refreshWinnersCarousel() {
        winnersHandler.removeCallbacks(winnersRefreshRunnable);
        winnersHandler.postDelayed(winnersRefreshRunnable, 2000);
    }
}
