package com.garlalia.app.activity;

import android.os.CountDownTimer;
import android.text.Html;

/**
 * Countdown shown while a jump is about to be blocked. When it ends, switchPlayer() passes the
 * turn, unless a newer state has come in meanwhile (the turn was passed already).
 */
class BlockWarningTimer extends CountDownTimer {
    private final SkipStateUpdater skipStateUpdater;

    BlockWarningTimer(SkipStateUpdater skipStateUpdater, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.skipStateUpdater = skipStateUpdater;
    }

    @Override
    public void onFinish() {
        skipStateUpdater.passTurn();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates to whole seconds, so 2,999 ms shows as 02.
        long seconds = millisUntilFinished / 1000;
        String message = String.format("Your Jump Is About To Be Blocked in <strong>%02d</strong> seconds", seconds);
        skipStateUpdater.eventListener.gameManager.skipMultiPlayMessage.setText(Html.fromHtml(message));
    }
}
