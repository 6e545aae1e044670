/*
 * Base for delayed game actions driven by Handler messages. start, resume, startDelay and setDelay
 * queue a tick. Each tick stops the timer when isBlocked is true; otherwise, while running, it
 * reschedules itself after delayMillis as long as isAllowed holds, and calls onTimeout once it
 * does not. Subclasses supply onTimeout and writeExtraState, and saveState writes a flag under
 * "BUNDLE_" + key only for an active timer.
 */
package game.cards;

import static com.app.resources.GameHelper.soundPlayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.garlalia.app.activity.GameManager;

public abstract class GameTimer {
    public GameTimer(GameManager gm, String name) {
        game = gm;
        key = name;
        handler = new TimerHandler(this);
    }

    public boolean isRunning() {
        return running;
    }

    protected boolean isAllowed() {
        // By default the timer waits while the sound player reports busy.
        return soundPlayer.isBusy();
    }

    protected void startDelay() {
        // This queues a tick without setting running, so the tick does nothing unless the timer
        // was started.
        handler.scheduleTick(delayMillis);
    }

    protected void setDelay(int millis) {
        delayMillis = millis;
        // Changing the delay also queues a tick after the new delay.
        handler.scheduleTick(delayMillis);
    }

    public void resume() {
        if (startPending) {
            startPending = false;
            running = true;
            handler.scheduleTick(0);
        }
    }

    public void saveState(Bundle outState) {
        // An idle timer writes nothing, so a later restore finds no flag for this key.
        if (!running && !startPending) return;
        outState.putBoolean("BUNDLE_" + key, true);
        writeExtraState(outState);
    }

    public void start() {
        running = true;
        handler.scheduleTick(0);
    }

    public void stop() {
        // Clears the flag and drops any ticks already queued.
        running = false;
        handler.removeMessages(0);
    }

    protected abstract void onTimeout();

    protected boolean isBlocked() {
        return false;
    }

    protected abstract void writeExtraState(Bundle outState);

    protected GameManager game;
    private TimerHandler handler;
    private boolean running = false, startPending = false;
    private int delayMillis = 100;
    private String key;

    private static class TimerHandler extends Handler {
        private GameTimer owner;

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Blocking clears running and queues no further tick, so only start or resume can
            // restart it.
            if (owner.isBlocked()) owner.running = false;
            else if (owner.running) {
                // Retry after the delay while isAllowed() holds, otherwise fire.
                if (owner.isAllowed()) {
                    scheduleTick(owner.delayMillis);
                } else owner.onTimeout();
            }
        }

        protected void scheduleTick(int millis) {
            // Every tick uses message code 0, the code stop removes; after onTimeout no further
            // tick is queued here.
            sendEmptyMessageDelayed(0, millis);
        }

        public TimerHandler(GameTimer owner) {
            this.owner = owner;
        }
    }
}
