/*
 * Shows rain entries fetched from getLast24Rains for the "kadi_kwikie" game as pills. Titles,
 * descriptions and terms come from the BlitzGame passed in the "BLITZ_GAME" extra. The
 * "NUDGE_BACK" extra chooses the mode: with it, both navigation buttons appear and back goes to
 * game selection; without it, the road-block description shows and back reopens the lobby.
 * fetchLast24Rains loads the entries asynchronously into the RainPillAdapter created in onCreate.
 * One of two rain animations is picked at random.
 */
package com.garlalia.app.activity.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.BlitzLobbyActivity;
import com.garlalia.app.activity.HTMLActivity;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.model.BlitzGame;
import com.garlalia.app.model.BlitzRainAPIMessage;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.network.SocketManager;

import app.util.FormatUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import adapters.RainPillAdapter;

import logging.Logger;

public class RainsActivity extends ThemedActivity {

    private TextView titleView;
    private TextView descriptionView;
    private Button goToSelectGamesButton;
    private Button goToLobbyButton;
    private ImageButton helpButton;
    LottieAnimationView animationView;

    private RainPillAdapter pillAdapter;

    private BlitzGame game = null;
    /**
     * Set from the "NUDGE_BACK" extra. It decides which description and buttons appear and where
     * handleBack goes.
     */
    private Boolean nudgeBack = false;

    /**
     * Shared by the back key and the close button. The lobby opened here gets START_GAME false.
     */
    private void handleBack(){
        if (nudgeBack) {
            goToSelectGames();
        } else {
            openLobby(false);
        }
    }

    /**
     * On a successful response, the untyped data is mapped onto BlitzRainAPIMessage and its rains
     * are handed to the pill adapter. Failures, non-2xx codes and parse errors are only logged, so
     * the pill list stays as it was.
     */
    private void fetchLast24Rains(String gameRef) {

        String bearerToken = "Bearer " + MyApplication.getUserData().getToken();
        Logger.info("fetchLastMinuteWinners in");

        final SocketManager socketManager = SocketManager.getInstance();
        socketManager.getApi().getLast24Rains(gameRef, bearerToken).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                Logger.logException(t, "fetchLastMinuteWinners onFailure");
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {

                if (response.isSuccessful()) {
                    try {
                        GenericAPIResponse gar = response.body();
                        Gson gson = new Gson();
                        JsonElement jsonElement = gson.toJsonTree(gar.getData());
                        BlitzRainAPIMessage blitzRainAPIMessage = gson.fromJson(jsonElement, BlitzRainAPIMessage.class);
                        Logger.info("fetchLastMinuteWinners: %s", new Gson().toJson(blitzRainAPIMessage));


                        pillAdapter.setItems(blitzRainAPIMessage.getRains());

                    } catch (Exception ex) {
                        Logger.logException(ex, "Error parsing winners");
                    }

                } else {
                    Logger.error("fetchLastMinuteWinners: response not successful, code %d", response.code());
                }


            }
        });

    }

    private void goToSelectGames() {

        MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
    }

    /**
     * START_GAME is true only from the nudge-mode lobby button. FLAG_ACTIVITY_CLEAR_TOP reuses a
     * lobby already in the task and closes the activities above it, including this one.
     */
    private void openLobby(boolean start) {
        Intent lobbyIntent = new Intent(getBaseContext(), BlitzLobbyActivity.class);
        lobbyIntent.putExtra("BLITZ_GAME", game);
        lobbyIntent.putExtra("START_GAME", start);
        lobbyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(lobbyIntent);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blitz_rain);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        Intent intent = getIntent();
        if (intent != null) {
            // Get the BlitzGame
            this.game = (BlitzGame)  intent.getSerializableExtra("BLITZ_GAME");
            this.nudgeBack = intent.getBooleanExtra("NUDGE_BACK", false);
        } else {
            goToSelectGames();
        }


        titleView = findViewById(R.id.activity_title);
        descriptionView = findViewById(R.id.description);
        goToSelectGamesButton = findViewById(R.id.go_to_select_games);
        goToLobbyButton = findViewById(R.id.go_to_lobby);

        titleView.setText(game.getRainsConfig().getTitle());

        if (nudgeBack) {
            goToLobbyButton.setText("Back to " + game.getGameTitle() + " Lobby");
            descriptionView.setText(game.getRainsConfig().getDescription());
            goToSelectGamesButton.setVisibility(View.VISIBLE);
            goToLobbyButton.setVisibility(View.VISIBLE);

            goToSelectGamesButton.setOnClickListener(v -> goToSelectGames());
            goToLobbyButton.setOnClickListener(v -> openLobby(true));
        } else {
            descriptionView.setText(game.getRainsConfig().getRoadBlockDescription());
            goToSelectGamesButton.setVisibility(View.GONE);
            goToLobbyButton.setVisibility(View.GONE);
        }

        RecyclerView rainPills = findViewById(R.id.rain_pills_recycler);

        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.setFlexDirection(0);
        manager.setFlexWrap(1);
        manager.setJustifyContent(3);

        rainPills.setLayoutManager(manager);

        // The adapter is attached before the fetch starts, so the callback's setItems has a list
        // to fill.
        pillAdapter = new RainPillAdapter(this);

        rainPills.setAdapter(pillAdapter);

        String gameName = "kadi_kwikie";

        fetchLast24Rains(gameName);

        animationView = findViewById(R.id.animation_view);

        // Math.random returns a value in [0, 1), so each animation is chosen about half the time.
        if (Math.random() > .5) {
            animationView.setAnimation(R.raw.rain_thunder);
        } else {
            animationView.setAnimation(R.raw.rain);
        }

        helpButton = findViewById(R.id.help_button);

        // Opens HTMLActivity with the terms title and the terms text, after
        // FormatUtils.unescapeQuotes has processed the text.
        helpButton.setOnClickListener(v -> {

            Intent htmlIntent = new Intent(this, HTMLActivity.class);
            htmlIntent.putExtra("ACTIVITY_TITLE", game.getRainsConfig().getTermsAndConditionsTitle());
            htmlIntent.putExtra("HTML_DATA", FormatUtils.unescapeQuotes(game.getRainsConfig().getTermsAndConditions()));

            startActivity(htmlIntent);
        });

        ImageButton btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(v -> {
            handleBack();
        });



    }
}
