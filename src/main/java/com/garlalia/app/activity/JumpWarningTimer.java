package com.garlalia.app.activity;

import android.os.CountDownTimer;
import android.text.Html;

/**
 * Countdown shown to a jump target who holds no J to block with. When it ends, switchPlayer()
 * passes the turn, unless a newer state has come in meanwhile (the turn was passed already).
 */
class JumpWarningTimer extends CountDownTimer {
    private final SkipStateUpdater skipStateUpdater;

    JumpWarningTimer(SkipStateUpdater skipStateUpdater, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.skipStateUpdater = skipStateUpdater;
    }

    @Override
    public void onFinish() {
        skipStateUpdater.passTurn();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Truncated to whole seconds, so 1,500 ms shows as 01.
        long seconds = millisUntilFinished / 1000;
        String message = String.format("You are about to be Jumped in <strong>%02d</strong> seconds", seconds);
        skipStateUpdater.eventListener.gameManager.skipMultiPlayMessage.setText(Html.fromHtml(message));
    }
}
