/*
 * Shows the lobby layout with its wave loading view drawn as a circle at a fixed progress of 30.
 */
package com.garlalia.app.activity;

import android.os.Bundle;

import com.garlalia.app.R;

import com.garlalia.app.activity.baseClasses.BaseActivity;

import me.itangqi.waveloadingview.WaveLoadingView;

public class LobbyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lobby);
        WaveLoadingView waveLoadingView = (WaveLoadingView) findViewById(R.id.waveLoadingView);
        waveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
        // Title size and progress are set once at creation; nothing here changes them later.
        waveLoadingView.setBottomTitleSize(18);
        waveLoadingView.setProgressValue(30);
    }
}
