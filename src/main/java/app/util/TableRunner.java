/*
 * Runs a game loop on an AsyncTask that repeatedly takes a CardSlot from the current game,
 * animates the cards from the slot's first card to the end of its stack, and counts each handled
 * slot against a budget. When no slot is returned, the game's other checks decide whether to reset
 * the counter or wait one more pass. Completion, cancellation and errors all clear
 * GameHelper.isPaused, which isBusy reports. saveMovability writes a flag to the bundle while the
 * runner is busy or ensureMovability is set.
 */
package app.util;

import android.os.AsyncTask;
import android.os.Bundle;

import com.app.resources.GameHelper;

import java.util.ArrayList;

import game.cards.Card;
import game.cards.CardSlot;
import game.cards.CardStack;

public class TableRunner {

    private boolean ensureMovability = false;
    GameLoopTask loopTask;

    private static class GameLoopTask extends AsyncTask {

        private int processedCount = 0;
        private boolean waitingForTurn = false;
        private boolean finished = false;

        /**
         * Does nothing once the task is cancelled. Otherwise it zeroes processedCount, so the
         * budget counts slots handled since the last reset.
         */
        private void reset()
        {
            if (isCancelled()) return;
            processedCount = 0;
            waitingForTurn = false;
            GameHelper.animator.i();
        }


        @Override
        protected Boolean doInBackground(Object... args)
        {

            // The budget is read once per run. For example, budget 3 returns true after the third
            // handled slot and budget 0 returns at once, while a negative budget never matches and
            // the loop runs until m1() is true or the task is cancelled.
            final int budget = GameHelper.gameFlowPresenter.r();

            try
            {

                while (!isCancelled())
                {

                    if (processedCount == budget || GameHelper.currentGame.m1())
                        return true;

                    CardSlot slot = GameHelper.currentGame.d0();

                    if (slot != null)
                    {

                        ArrayList<Card> cards;
                        CardStack from = slot.b();
                        Card first = slot.a();
                        CardStack to = first.j();

                        // Example: first.i() = 3 and to.m() = 7 give count 4, collecting the cards
                        // at indexes 3 to 6.
                        int count = to.m() - first.i();
                        cards = new ArrayList<Card>(count);
                        for (int i = first.i(); i < to.m(); i++)
                        {
                            cards.add(to.e(i));
                        }

                        GameHelper.animateAll(cards, from);

                        if (to.m() > 0)
                        {

                            if (to.i() <= GameHelper.currentGame.J())
                            {
                                if (!to.n().r())
                                {
                                    to.n().b();
                                }
                            }
                        }


                        GameHelper.currentGame.d1();
                        waitingForTurn = false;
                        processedCount += 1;
                    }
                    else
                    {
                        if (GameHelper.currentGame.Y())
                        {
                            int result = GameHelper.currentGame.o0();

                            // && binds tighter than ||, so a result of 0 always resets, while a
                            // result of 2 sets waitingForTurn on the first pass and resets on the
                            // next. Any other result leaves the state unchanged and the loop
                            // repeats.
                            if (result == 0 || result == 2 && waitingForTurn)
                            {
                                reset();
                            }
                            else if (result == 2)
                            {
                                waitingForTurn = true;
                            }
                        }
                        else
                        {
                            reset();
                        }
                    }
                }

                return false;
            }
            catch (Exception e)
            {
                // Any exception in the loop clears the pause flag and ends the task with false.
                GameHelper.isPaused = false;
                return false;
            }

        }

        protected void finish(Boolean didWork)
        {
            GameHelper.isPaused = false;
            // Only a true result, reached through the budget or m1(), triggers the animator call.
            if (didWork && !finished)
            {
                GameHelper.animator.k();
            }
        }

        @Override
        protected void onCancelled()
        {
            GameHelper.isPaused = false;
            if (!finished)
            {
                GameHelper.animator.k();
            }
        }

        @Override
        protected void onPostExecute(Object didWork)
        {
            finish((Boolean) didWork);
        }

    }

    public boolean isBusy()
    {
        return GameHelper.isPaused;
    }

    public void stop()
    {
        if (ensureMovability)
        {
            ensureMovability = false;
            GameHelper.animator.f(true);
            GameHelper.animator.h();
        }
    }

    public void saveMovability(Bundle outBundle)
    {
        // Leaves the bundle untouched when the runner is neither busy nor holding the flag.
        // Otherwise it always stores true.
        if (!isBusy() && !ensureMovability) return;
        outBundle.putBoolean("BUNDLE_ENSURE_MOVABILITY", true);
    }

    public void start()
    {
        // A fresh task is created on each call because an AsyncTask instance can only be executed
        // once.
        loopTask = new GameLoopTask();
        loopTask.execute();
    }

}
