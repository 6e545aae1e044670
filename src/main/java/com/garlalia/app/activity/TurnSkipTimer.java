package com.garlalia.app.activity;

import android.os.CountDownTimer;
import android.text.Html;

/**
 * Countdown shown when the current player has no J left. When it ends, switchPlayer() is called,
 * unless a newer state has come in meanwhile (the turn was passed already).
 */
class TurnSkipTimer extends CountDownTimer {
    private final SkipStateUpdater skipStateUpdater;

    TurnSkipTimer(SkipStateUpdater skipStateUpdater, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.skipStateUpdater = skipStateUpdater;
    }

    @Override
    public void onFinish() {
        skipStateUpdater.passTurn();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        // getSkipPlayerMetaData() must stay non-null for every tick, because the destination's
        // name is read each time.
        String message = String.format("You have no more Js, It will be <strong>%s</strong> turn in <strong>%02d</strong> seconds",
                skipStateUpdater.gameState.getPlaymateName(skipStateUpdater.gameState.getSkipPlayerMetaData().getSkipPlayerDestination()), seconds);
        skipStateUpdater.eventListener.gameManager.skipMultiPlayMessage.setText(Html.fromHtml(message));
    }
}
