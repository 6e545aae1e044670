/*
 * Keeps the card-count label in step with the game: on each cards-changed callback it posts
 * GameHelper.currentGame.getCardCount() to recyclesTextView, unless GameHelper.isPaused is set.
 */
package com.garlalia.app.activity;

import com.app.resources.GameHelper;
import com.app.games.BaseCardGame;

import java.util.Locale;

class GameCounterListener implements BaseCardGame.CardsChangeListener {
    private final GameManager gameManager;

    GameCounterListener(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public void onCardsChanged() {
        if(!GameHelper.isPaused) {
            gameManager.recyclesTextView.post(() -> {
                gameManager.recyclesTextView.setText(String.format(Locale.getDefault(), "%d", GameHelper.currentGame.getCardCount()));
            });
        }
    }
}
