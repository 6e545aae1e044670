/*
 * Hides the game info message on the UI thread; GameEventListener queues it when a turn ends.
 */
package com.garlalia.app.activity;

import android.view.View;

class HideStatusRunnable implements Runnable {
    private final GameEventListener eventListener;

    HideStatusRunnable(GameEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void run() {
        eventListener.gameManager.gameInfoMessage.setVisibility(View.GONE);
    }
}
