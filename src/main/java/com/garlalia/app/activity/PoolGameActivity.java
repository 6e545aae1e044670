/*
 * Hosts a PoolGameView as the whole content, keeping the screen awake and pausing and resuming the
 * view with the activity lifecycle.
 */
package com.garlalia.app.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.garlalia.app.activity.baseClasses.ThemedActivity;

import game.PoolGameView;

public class PoolGameActivity extends ThemedActivity {

    private PoolGameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        gameView = new PoolGameView(this);
        setContentView(gameView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding lets the view stop and restart its work when the activity leaves or returns
        // to the foreground.
        gameView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.resume();
    }

}
