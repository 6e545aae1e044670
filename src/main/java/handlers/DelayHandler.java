/*
 * A Handler with no message handling of its own, so anything sent to it is dispatched and dropped.
 */
package handlers;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread Handler that WakeLockActivity.onPause posts a delayed message 0 to. The code that
 * reacted to that message is not known, so the message is only delivered.
 */
public class DelayHandler extends Handler {

    /**
     * Binding to the main looper makes it usable even when constructed off the UI thread.
     */
    public DelayHandler() {
        super(Looper.getMainLooper());
    }
}
