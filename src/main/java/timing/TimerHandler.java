/*
 * A Handler bound to the main looper with no handleMessage override, so message 0 is dispatched
 * with no effect of its own.
 */
package timing;

import android.os.Handler;
import android.os.Looper;

import com.garlalia.app.activity.GameManager;

/**
 * Main-thread Handler of app.util.GameTimer, bound to the game screen; start and reset send it
 * message 0. Public counterpart of game.cards.GameTimer's private TimerHandler. What the tick did
 * on the GameManager is not known, so the message is only delivered.
 */
public class TimerHandler extends Handler {

    /**
     * Binds to the main looper, so messages run on the UI thread whichever thread sends them.
     */
    public TimerHandler(GameManager gameManager) {
        super(Looper.getMainLooper());
    }
}
