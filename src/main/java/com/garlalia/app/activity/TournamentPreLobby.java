/*
 * Runs the lobby screen a player waits in before a tournament level starts. It reads a Tournament
 * from the launching intent, starts a countdown view, and posts a callback that plays a whistle
 * and moves to the game once the countdown ends. The exit button's suffix text and colour show
 * whether leaving is safe. That depends on the time left and on backgroundConnectionEnabled, which
 * the single background-connection setting row in the list updates. Pending exit, reminder and
 * sound callbacks live on separate Handlers, and screen-awake flags are switched as the phase
 * changes.
 */
package com.garlalia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.backgroundConnect.BackgroundConnectMainActivity;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.classes.AdvancedButton;
import com.garlalia.app.model.SettingsEntry;
import com.garlalia.app.model.Tournament;
import com.garlalia.app.model.TournamentLevel;

import app.util.ColorHelper;
import app.util.FormatUtils;

import listeners.CtaClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import items.ListItem;
import items.SettingItem;

import adapters.FeedAdapter;

import backgroundsettings.BackgroundSettingsHelper;

import dialogs.AlertDialogs;

import logging.Logger;

/**
 * Receives list CTA clicks through CtaClickListener; the only setting row ever shown is the
 * background connection switch.
 */
public class TournamentPreLobby extends ThemedActivity implements CtaClickListener {

    private AdvancedButton exitLobbyButton;
    protected CountdownView countdownView;
    /**
     * Set only from the TOURNAMENT extra in onCreate; every timing decision reads its
     * getCountDownMilliseconds.
     */
    private Tournament tournament = null;

    private final String unsafeExitMessage = "Exiting the tournament lobby this close to the start of the tournament " +
            "might lead to you losing your stake";

    private final String enableBackgroundMessage = "Enable background connection to improve tournament ring requests reliability after"
                           + " leaving the lobby";
    private TextView bottomText;
    private  final String safeExitMessage = "Safe to exit; expect Ring request within 60 seconds of the start of the " +
            "level. Missing the request risks losing your stake.";

    /**
     * Guards scheduleReminder so the one-minute reminder is posted at most once, although
     * setBackgroundConnection may call scheduleReminder repeatedly.
     */
    private boolean reminderScheduled = false;
    protected RecyclerView recyclerView;
    /**
     * Raw list that starts empty; refreshDependentSettings supplies the adapter's real items.
     */
    protected List listItems;
    protected FeedAdapter adapter;
    private boolean backgroundConnectionEnabled; // Tracks the toggle state

    private Handler soundHandler;
    private Handler reminderHandler;
    private Handler exitHandler;
    /**
     * Non-null only between playReminderSound posting it and its run, because run() clears it
     * first; onDestroy relies on this to finish an interrupted sound.
     */
    private Runnable reminderSoundEnd;

    /**
     * Receives the result of the background-connect setup screen; the setting changes only on
     * RESULT_OK with data, otherwise it stays as it was.
     */
    ActivityResultLauncher backgroundConnectLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> { Logger.info("receivedParameter start");
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = result.getData();
                    if (intent != null) {
                        // A missing RESULT_BOOLEAN extra counts as false, so setup that returns no
                        // flag turns the connection off.
                        boolean receivedParameter =
                                intent.getBooleanExtra("RESULT_BOOLEAN", false);
                        Logger.info("receivedParameter %s", receivedParameter);

                        setBackgroundConnection(receivedParameter);
                    }
                    else{
                        Logger.info("receivedParameter NULL");
                    }
                }
                else{
                    Logger.info("receivedParameter NULL");
                }
            });
    /**
     * Single place where the background-connection state changes: it updates the field, the stored
     * setting, the service and the list row together, so they stay in step.
     */
    private void setBackgroundConnection(Boolean value) {
        String strValue = (value) ? "true" : "false";
        backgroundConnectionEnabled = value;

        // Written as the strings "true"/"false" because onCreate compares the stored value with
        // "true".
        MyApplication.updateSettingAndSync("root:background_connection_new", strValue);
        if (value)
            MyApplication.startStickyServiceIfEnabled();
        else
            MyApplication.stopForegroundService();

        // The adapter item id is "SettingsItem:" followed by the setting key, the same id matched
        // in onCtaClick.
        adapter.updateSettingValue("SettingsItem:root:background_connection_new", strValue);
        // The exit button shows the new state while more than a minute remains.
        if (tournament.getCountDownMilliseconds() > 60000)
            scheduleReminder();



    }

    /**
     * Leaves for game selection; this.finish() also runs after navigateAndFinish.
     */
    private void navigateToSelectGame() {

        MyApplication.navigateAndFinish(this, this, "SelectGameActivity");

        this.finish();
    }


    /**
     * Plays the one-minute warning sound. The music stream is raised to maximum and the player
     * runs at half volume; the stream volume is put back after the clip's duration.
     */
    private void playReminderSound() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Set the volume to maximum
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The original level was read just above so the delayed runnable can restore it.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

        // Play the subtle alarm at 50% volume
        final MediaPlayer mediaPlayer =
                MediaPlayer.create(this, R.raw.subtle_alarm);
        mediaPlayer.setVolume(0.5f, 0.5f);
        mediaPlayer.start();

        // Create a Handler with a delay to revert the volume after the sound plays
        soundHandler = new Handler();
        // Kept in a field rather than posted anonymously so onDestroy can run it early and still
        // restore the volume and release the player.
        reminderSoundEnd = new Runnable() {
            @Override
            public void run() {
                reminderSoundEnd = null;
                // Restore the original volume after the sound has completed
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                mediaPlayer.release();  // Release the MediaPlayer resources after playback
            }
        };
        // The delay is the clip length in milliseconds, so restoration happens as playback ends.
        soundHandler.postDelayed(reminderSoundEnd, mediaPlayer.getDuration());  // Delay equal to the duration of the sound
    }
    /**
     * Picks the exit outcome from the time left. For example, 120000 ms with the connection on
     * leaves at once; 120000 ms with it off asks to enable it; 30000 ms warns of losing the stake;
     * 0 or less goes straight to the game.
     */
    private void onExitRequested() {

        long countDown = tournament.getCountDownMilliseconds();

        // The 60000 threshold matches the reminder time, the last minute before the start, in
        // scheduleReminder and showExitWarning.
        if (countDown > 60000 && backgroundConnectionEnabled)
            navigateToSelectGame();
        else if (countDown > 60000 && !backgroundConnectionEnabled)
            showUnsafeExitDialog("Unsafe Exit", enableBackgroundMessage);

        else if ( countDown > 0)
            showUnsafeExitDialog("Unsafe Exit", unsafeExitMessage);
        else // the count down is finished
            leaveLobbyToGame();
    }

    /**
     * Same volume handling as playReminderSound, but with the whistle; navigation waits for the
     * clip to finish.
     */
    private void leaveLobbyToGame(){
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Set the volume to maximum
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                maxVolume, 0);

        // Play the whistle at 50% volume
        final MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.whistle);
        mediaPlayer.setVolume(0.5f, 0.5f);  // Set to 50% volume
        mediaPlayer.start();

        // Create a Handler with a delay to revert the volume after the sound plays
        soundHandler = new Handler();
        soundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restore the original volume after the sound has completed
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                mediaPlayer.release();  // Release the MediaPlayer resources after playback
                // Runs only after the sound's duration, so finishing here also ends the lobby. If
                // onDestroy removes this callback first, no navigation happens.
                MyApplication.navigateTo(getApplicationContext(), "GameManager");
                TournamentPreLobby.this.finish();
            }
        }, mediaPlayer.getDuration());  // Delay equal to the duration of the sound
    }

    /**
     * Sets the exit button for the current phase and, once, posts the reminder for the last
     * minute; at zero or below it ends the lobby straight away.
     */
    private void scheduleReminder() {
        // Calculate the time remaining in milliseconds
        long countDown = tournament.getCountDownMilliseconds();

        // Example: 300000 ms left gives a reminder delay of 240000 ms, so it fires with 60000 ms
        // to go.
        if (countDown > 60000) {
            if (!backgroundConnectionEnabled)
                showExitWarning();
            else {
                showSafeToExit();
            }

            // Comes after showExitWarning, which calls keepScreenAwake, so the screen may still
            // sleep while more than a minute remains.
            allowScreenSleep();

            long timeBeforeReminder = countDown - 60000; // 1 minute before the end
            // A later call with a different countDown does not reschedule; the first posted delay
            // stays.
            if (!reminderScheduled) {
                reminderHandler = new Handler();
                reminderHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        showExitWarning();
                    }
                }, timeBeforeReminder);
                reminderScheduled = true;
            }
        }
        else if ( countDown > 0)
            showExitWarning();
        else // the count down is finished
            leaveLobbyToGame();

    }


    /**
     * Only the negative listener acts, going to game selection; the positive listener has an empty
     * body.
     */
    private void showUnsafeExitDialog(String title, String message) {


        new AlertDialogs
                .Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButtonText("Leave")
                .setPositiveButtonColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonBackgroundColor))
                .setNegativeButtonText("Stay")
                .setNegativeButtonColor(ColorHelper.resolveThemeColor(this, R.attr.negativeButtonBackgroundColor))
                .setIcon(R.drawable.cancelinvite)
                .setCancelable(true)
                .setPositiveListener(() -> {

                })
                .setNegativeListener(() -> {

                    Logger.error("onclick negative button");

                    navigateToSelectGame();
                })
                .show();
    }

    /**
     * Warning state for the exit button. Example: 30000 ms left gives unsafeExitMessage and plays
     * the reminder sound; 120000 ms with the connection off gives enableBackgroundMessage and no
     * sound.
     */
    private void showExitWarning() {

        // Update the exit lobby button to show a warning

        long countDown = tournament.getCountDownMilliseconds();

        String suffix = (countDown > 60000 && !backgroundConnectionEnabled) ? enableBackgroundMessage : unsafeExitMessage;

        // Strictly below 60000, so a call with exactly 60000 ms left plays nothing.
        if (countDown < 60000)
            playReminderSound();


        exitLobbyButton.setSuffixText(suffix);
        exitLobbyButton.setButtonBackgroundColor(ColorHelper.resolveThemeColor(this,
                R.attr.negativeButtonBackgroundColor));

        // The last minute keeps the screen on; scheduleReminder clears this again when more than a
        // minute remains.
        keepScreenAwake();
    }


    /**
     * Used only while more than a minute remains and the connection is on.
     */
    private void showSafeToExit(){
        allowScreenSleep();

        exitLobbyButton.setSuffixText(safeExitMessage);

        exitLobbyButton.setButtonBackgroundColor(ColorHelper.resolveThemeColor(this, R.attr.mehButtonBackgroundSolidColor));

    }

    /**
     * Back uses the same rules as the exit button instead of closing the activity directly.
     */
    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    protected void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


    }

    /**
     * When isChecked is true the connection is switched off straight away. Otherwise it is
     * switched on, first through the setup screen when BackgroundSettingsHelper reports setup is
     * required, with the result applied in backgroundConnectLauncher.
     */
    public void onBackgroundConnectionToggled(SettingItem item, Boolean isChecked) {

        if (isChecked) { // On
            setBackgroundConnection(false);
            return;
        }


        if (BackgroundSettingsHelper.requiresSetup(this)) {

            Intent intent = new Intent(this, BackgroundConnectMainActivity.class);
            backgroundConnectLauncher.launch(intent);
        }
        else {
            setBackgroundConnection(true);
        }


    }

    /**
     * The adapter starts on the empty listItems; the refresh after it replaces the contents.
     */
    protected void setupAdapter() {
        adapter = new FeedAdapter(this, listItems, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    protected void refreshDependentSettings() {
        // iterate through settings entries and find the one with key = root:background_connection_new
        // if found, create a new SettingItem and add it to the adapter
        // if not found, do nothing

        List<ListItem> items = new ArrayList<>();
        ArrayList<SettingsEntry> settingsEntries = MyApplication.getSettingsEntries();
        for (SettingsEntry entry : settingsEntries) {
            // The first entry with this key is used; break stops the search, so any duplicates are
            // ignored.
            if (entry.getKey().equals("root:background_connection_new")) {
                SettingItem item = new SettingItem();
                item.setSettingsEntry(entry);
                items.add(item);
                break;
            }
        }

        Logger.info("size is %s", items.size());

        if (items.size() == 0) {
            Logger.info("displaying error state");
            return;
        }

        // display the found settings item
        adapter.replaceItems(items);
    }



    /**
     * The background-connection row is routed to its own handler and returns early. Other setting
     * rows are saved through updateSetting.
     */
    @Override
    public void onCtaClick(ListItem item, Boolean isChecked) {
        SettingItem settingItem = new SettingItem();
        SettingsEntry settingsEntry = new SettingsEntry();

        // type 10 is a settings item
        if (item.getViewType() == 10) {
            settingItem = (SettingItem) item;
            settingsEntry = ((SettingItem) item).getSettingsEntry();
        }

        // Matches the id built from the setting key, the same form setBackgroundConnection uses
        // for updateSettingValue.
        switch (item.getId()) {
            case "SettingsItem:root:background_connection_new" -> {
                onBackgroundConnectionToggled(settingItem, isChecked);
                return;
            }
        }


        // Non-setting items fall through with the placeholder entry, and this check skips them;
        // "node" rows are not saved.
        if (item.getViewType() == 10)
            if (!settingsEntry.getSubType().equals("node")) {

                MyApplication.updateSetting(settingsEntry.getKey(), settingsEntry.getValue());

                if (settingsEntry.getSubType().equals("dependency_switch"))
                    refreshDependentSettings();

            }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_pre_lobby);

        bottomText = findViewById(R.id.bottom_text);

        Intent intent = getIntent();

        // The lobby needs the serialized Tournament; everything below reads it.
        if (intent.hasExtra("TOURNAMENT")) {
            tournament = (Tournament) intent.getSerializableExtra("TOURNAMENT");
        } else {
            finish();
        }

        long countDown = tournament.getCountDownMilliseconds();

        exitLobbyButton = findViewById(R.id.exit_lobby);

        countdownView = findViewById(R.id.count_down_timer);
        countdownView.start(countDown);


        recyclerView = findViewById(R.id.rvMain);
        listItems = new ArrayList<>();


        // Anything other than the exact string "true" counts as off.
        backgroundConnectionEnabled = MyApplication.getSettingValue("root:background_connection_new",
                "false").equals("true");

        // When setup is required the list is hidden and no adapter is created, so the toggle
        // cannot be reached from this screen.
        if (BackgroundSettingsHelper.requiresSetup(this)) {

            recyclerView.setVisibility(View.GONE);
        }
        else {
            // With setup not required, a stored true is reset to false on each opening, so the
            // switch always starts off here.
            if (backgroundConnectionEnabled) {
                MyApplication.updateSettingAndSync("root:background_connection_new", "false");
                backgroundConnectionEnabled = false;
            }

            setupRecyclerView();
            setupAdapter();

            refreshDependentSettings();
        }



        // Initialize the handler and schedule the exit
        exitHandler = new Handler();
        // This fires after countDown milliseconds, the same moment the countdown view reaches
        // zero. A countdown already finished is left to scheduleReminder below.
        if (countDown > 0) exitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                leaveLobbyToGame();
            }
        }, countDown);



        // Sets the initial button state, and handles a countdown that is already over by going to
        // the game.
        scheduleReminder();


        // The true/false arguments pass through to getTournamentPrefixString; the HTML it returns
        // is rendered.
        bottomText.setText(Html.fromHtml(tournament.getTournamentPrefixString(true, false)));


        exitLobbyButton.setOnClickListener(view -> {
            onExitRequested();
        });



        LottieAnimationView animationView = findViewById(R.id.animation_view);
        TextView purchaseMessage = findViewById(R.id.purchase_message);


        // Only a ticket purchased just before entry shows the success animation; a zero ticket
        // cost reads as claimed rather than purchased.
        boolean purchasedTicket = intent.getBooleanExtra("PURCHASED_TICKET", false);
        if (purchasedTicket) {
            animationView.setAnimation(R.raw.sucess);
            animationView.setRepeatCount(0);
            if (tournament.getTicketCost() > 0)
                purchaseMessage.setText("Purchased Tournament Ticket successfully");
            else
                purchaseMessage.setText("Claimed Tournament Ticket Successfully");
        }
        else {
            animationView.setVisibility(View.GONE);
            purchaseMessage.setVisibility(View.GONE);
        }

        TextView tvLobbyTitle = findViewById(R.id.lobby_title);

        int currentLevel = tournament.getCurrentLevel();


        // The trailing space lets the format below work either way, e.g. "Cup Level 2 of 5 Lobby"
        // or "Cup Level 2 Lobby".
        String lobbyLevelString = (tournament.getBatchMaxLevel() == null) ? "" : "of " +

                        tournament.getBatchMaxLevel() + " ";

        String title = String.format("%s Level %s %sLobby",  tournament.getDescription(), currentLevel,
                lobbyLevelString);

        tvLobbyTitle.setText(title);
        tvLobbyTitle.setTextSize(18);
        tvLobbyTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        List<TournamentLevel> levels = tournament.getTournamentLevels();
        // Sorted in place on the list the tournament returned; the prize lookup below indexes this
        // order.
        Collections.sort(levels, TournamentLevel.LowestOnTopComparator);

        TextView terms_and_conditions = findViewById(R.id.terms_and_conditions);
        // The explanation appears only when this batch's cap differs from the tournament's maximum
        // level count.
        if (tournament.getMaxLevels() == tournament.getBatchMaxLevel() || tournament.getBatchMaxLevel() == null) {
            terms_and_conditions.setVisibility(View.GONE);
        }
        else {



            String description = "You're on level <strong>%s</strong> of <strong>%s</strong>, with a " +
                    "chance to win <strong>%s %s</strong>. The maximum number of levels depends on your " +
                    "group size. Gamers are grouped by their purchase time, and tickets bought " +
                    "<strong>early</strong> have an increased chance of unlocking <strong>more levels</strong>.";

            // The prize is taken at index batchMaxLevel - 1, e.g. a batch cap of 5 reads the fifth
            // entry of the sorted levels; it is formatted with thousands separators and followed
            // by the currency.
            String text = String.format(description, currentLevel,
                    tournament.getBatchMaxLevel(),
                    FormatUtils.formatWithCommas(levels.get(tournament.getBatchMaxLevel() - 1).getPrizeMoney())
                    , tournament.getPrizeMoneyCurrency());

            terms_and_conditions.setText(Html.fromHtml(text));
        }

    }


    /**
     * Pending exit, reminder and sound callbacks are cleared so none of them runs after
     * destruction; a reminder sound still playing is ended, which restores the volume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove the exit callback to prevent it from running if the activity is destroyed
        if (exitHandler != null) {
            exitHandler.removeCallbacksAndMessages(null); // Remove all callbacks and messages
            exitHandler = null; // Optional: nullify the handler
        }

        if (soundHandler != null) {
            soundHandler.removeCallbacksAndMessages(null); // Remove all callbacks and messages
            soundHandler = null; // Optional: nullify the handler
        }
        // Runs the pending sound-end directly because its posted copy was just removed with the
        // soundHandler callbacks.
        if (reminderSoundEnd != null)
            reminderSoundEnd.run();
        if (reminderHandler != null) {
            reminderHandler.removeCallbacksAndMessages(null); // Remove all callbacks and messages
            reminderHandler = null; // Optional: nullify the handler
        }

        allowScreenSleep();
    }


    /**
     * onStart runs after onCreate, so the screen stays on when the lobby appears even if
     * scheduleReminder cleared the flag during onCreate.
     */
    @Override
    public void onStart() {
        super.onStart();

        keepScreenAwake();
    }

    /**
     * Both helpers only toggle FLAG_KEEP_SCREEN_ON on this window; the last call made wins.
     */
    private void keepScreenAwake() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void allowScreenSleep() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
