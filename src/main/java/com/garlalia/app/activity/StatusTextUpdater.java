/*
 * Shows a status line in gameInfoMessage on the UI thread. Empty text hides the line; otherwise
 * the text is parsed as HTML and shown in blue_900 when colorIndex is 1, and in red_900 for any
 * other index, including 0 or negatives.
 */
package com.garlalia.app.activity;

import android.text.Html;
import android.view.View;

import com.app.resources.R;

class StatusTextUpdater implements Runnable {
    private final GameEventListener eventListener;
    private final String text;
    private final int colorIndex;

    StatusTextUpdater(GameEventListener eventListener, String text, int colorIndex) {
        this.eventListener = eventListener;
        this.text = text;
        this.colorIndex = colorIndex;
    }

    @Override
    public void run() {
        // An empty string clears the status instead of showing a blank line.
        if (text.equals("")) {
            eventListener.gameManager.gameInfoMessage.setVisibility(View.GONE);
            return;
        }

        if (colorIndex == 1) {
            eventListener.gameManager.gameInfoMessage.setTextColor(eventListener.gameManager.getResources().getColor(R.color.blue_900));
        } else {
            eventListener.gameManager.gameInfoMessage.setTextColor(eventListener.gameManager.getResources().getColor(R.color.red_900));
        }
        eventListener.gameManager.gameInfoMessage.setText(Html.fromHtml(text));
        eventListener.gameManager.gameInfoMessage.setVisibility(View.VISIBLE);
    }
}
