/*
 * Runs a two-step timed sequence: the first timeout makes the deal calls and restarts the delay,
 * and the next one ends the sequence and stops the timer. The current phase is written to the
 * saved-state bundle.
 */
package app.util;

import android.os.Bundle;

import com.app.resources.GameHelper;
import com.garlalia.app.activity.GameManager;

import app.util.ActionType;
import game.cards.GameTimer;

public class DealCardsState extends GameTimer {

    private int phase = 1;

    public DealCardsState(GameManager gameManager)
    {
        super(gameManager, "DEAL_CARDS");
    }

    @Override
    protected void onTimeout()
    {
        // Any phase other than 1 is treated as the final step.
        if (phase != 1)
        {
            GameHelper.secondaryListener.d();
            stop();
            return;
        }
        GameHelper.currentGame.q();
        GameHelper.timer.c(ActionType.DEAL_CARDS);
        phase = 2;
        startDelay();
    }

    @Override
    protected void writeExtraState(Bundle outBundle)
    {
        outBundle.putInt("BUNDLE_DEAL_CARDS_PHASE", phase);
    }

    @Override
    public void start()
    {
        // Resetting the phase before super.start() makes a restarted timer run the deal step again
        // instead of going straight to the final one.
        phase = 1;
        super.start();
    }

}
