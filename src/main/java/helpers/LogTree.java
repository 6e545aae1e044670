package helpers;

import timber.log.Timber;

/** The log tree that MyApplication plants: each line goes to logcat, tagged with the calling class. */
public class LogTree extends Timber.DebugTree {
}
