/*
 * Minimal screen with a start button that writes a fixed test line to the error log through
 * logTestMessage on each tap.
 */
package com.garlalia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.BaseActivity;

import logging.Logger;

public class SocketTest extends BaseActivity {
    private Button startButton;
    private TextView outputText;

    private void logTestMessage() {
        Logger.error("testing");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socket_test);

        // Both views come from the activity_socket_test layout, so they must exist in it or the
        // casts and the listener setup fail.
        startButton = (Button) findViewById(R.id.start);
        outputText = (TextView) findViewById(R.id.output);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log the test message
                logTestMessage();
            }
        });
    }
}
