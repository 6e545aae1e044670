/*
 * Toggles the connection warning on the UI thread: a true connection status hides
 * gameConnectionText, and false makes it visible.
 */
package com.garlalia.app.activity;

import android.view.View;

class GameVisibilityRunnable implements Runnable {
    private final GameEventListener eventListener;
    private final boolean visible;

    GameVisibilityRunnable(GameEventListener eventListener, boolean visible) {
        this.eventListener = eventListener;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (visible) {
            eventListener.gameManager.gameConnectionText.setVisibility(View.GONE);
            return;
        }
        eventListener.gameManager.gameConnectionText.setVisibility(View.VISIBLE);
    }
}
