/*
 * Shows the rules and key figures of one game, chosen by the "GAME_REF" intent extra among the
 * game models held in MyApplication. onCreate finds the model, looks up the text views and sets up
 * the toolbar with a back arrow. bindGameDetails then fills the title, description, player counts,
 * computed maximum win, the HTML rules in a WebView and the game art via Glide. The activity
 * listens to its app bar and shows the header layout only while the bar is fully collapsed.
 */
package com.garlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.model.GameModel;
import com.garlalia.app.model.GamesOptions;

public class HowToPlayActivity extends ThemedActivity implements AppBarLayout.OnOffsetChangedListener {

    private TextView titleText, gameNameText, descriptionText, minPlayersText, maxPlayersText, maxWinText;
    private GameModel gameModel;
    private GamesOptions gamesOptions;
    private RelativeLayout headerLayout;
    private ImageView gameImage;
    private String gameRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play);

        headerLayout = findViewById(R.id.relativeLayout);
        gameImage =findViewById(R.id.gameImage);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        AppBarLayout appBar = findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(this);
        gamesOptions = MyApplication.getGamesOptions();
        Intent intent = getIntent();
        gameRef = intent.getStringExtra("GAME_REF");

        // The extra must match some model's ref, because bindGameDetails dereferences gameModel;
        // if several models match, the last one wins.
        for (GameModel model: gamesOptions.getGameModels()) {
            if (model.getGameRef().equals(gameRef)){
                gameModel = model;
            }
        }
        titleText   = findViewById(R.id.textViewTitle);
        gameNameText = findViewById(R.id.game_name);
        descriptionText = findViewById(R.id.game_description);
        minPlayersText = findViewById(R.id.min_players);
        maxPlayersText= findViewById(R.id.max_players);
        maxWinText = findViewById(R.id.max_win);

        //setting the activity toolbar
        setSupportActionBar(toolbar);
        // need this for the back button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bindGameDetails();
    }
    private void bindGameDetails(){
        titleText.setText("How To Play");
        gameNameText.setText(gameModel.getGameTitle());
        descriptionText.setText(gameModel.getGameDescription());
        minPlayersText.setText(String.valueOf(gameModel.getMinPlayersToStart()));
        maxPlayersText.setText(String.valueOf(gameModel.getMaxPlayersToStart()));
        // Maximum win is max players times the last entry of the stake array times 0.9, truncated
        // to int. For example, 4 players with a last stake of 100 give 360, and 3 players with a
        // last stake of 5 give 13.5, shown as 13. The stake array must not be empty.
        int maxWinnings = (int)(gameModel.getMaxPlayersToStart() * gameModel.getStakeArray().get((gameModel.getStakeArray().size()-1)) * 0.9);
        maxWinText.setText(String.valueOf(maxWinnings));
        WebView view = (WebView) findViewById(R.id.webView);
        // The rules are HTML text from the model, loaded with an empty base URL and an empty
        // history URL.
        view.loadDataWithBaseURL("", gameModel.getGameHowToPlay(), "text/html", "UTF-8", "");
        Glide.with(getBaseContext())
                .load(gameModel.getGameArt())
                .into(gameImage);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The bar counts as collapsed only when the offset's magnitude equals the full scroll
        // range, e.g. -300 with a range of 300; both the expanded and the partly scrolled states
        // hide the header.
        if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
            //  Collapsed
            headerLayout.setVisibility(View.VISIBLE);

        }
        else if (verticalOffset ==0)
        {
            headerLayout.setVisibility(View.INVISIBLE);
            //  Expanded
        }
        else {
            headerLayout.setVisibility(View.INVISIBLE);
            //  Somewhere in between
        }
    }
}
