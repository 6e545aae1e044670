/*
 * Every public method hands off to Timber at a fixed level: message methods pass through format
 * first, and throwable methods pass the Throwable on unchanged. Many names are aliases of the same
 * call, so the name a caller picks changes nothing in the output.
 */
package logging;

import java.util.Arrays;
import java.util.Locale;

import timber.log.Timber;

/**
 * The app's static logging facade over Timber. Each verb logs at its level a message with optional
 * printf-style arguments, or a Throwable with an optional message.
 */
public abstract class Logger {

    public static void verbose(String message, Object... args) { Timber.v(format(message, args)); }

    public static void debug(String message, Object... args) { Timber.d(format(message, args)); }

    /**
     * log, logFormat, logMessage and logEvent do exactly what debug does.
     */
    public static void log(String message, Object... args) { Timber.d(format(message, args)); }

    public static void logFormat(String message, Object... args) { Timber.d(format(message, args)); }

    public static void logMessage(String message, Object... args) { Timber.d(format(message, args)); }

    public static void logEvent(String message, Object... args) { Timber.d(format(message, args)); }

    public static void info(String message, Object... args) { Timber.i(format(message, args)); }

    /**
     * logNotice matches info, and logAlert matches warn.
     */
    public static void logNotice(String message, Object... args) { Timber.i(format(message, args)); }

    public static void warn(String message, Object... args) { Timber.w(format(message, args)); }

    public static void logAlert(String message, Object... args) { Timber.w(format(message, args)); }

    /**
     * Logs the Throwable with its stack trace and no message; logWarning is identical.
     */
    public static void warning(Throwable t) { Timber.w(t); }

    public static void logWarning(Throwable t) { Timber.w(t); }

    public static void error(String message, Object... args) { Timber.e(format(message, args)); }

    public static void logError(String message, Object... args) { Timber.e(format(message, args)); }

    public static void error(Throwable t) { Timber.e(t); }

    public static void error(Throwable t, String message, Object... args) { Timber.e(t, format(message, args)); }

    /**
     * exception, logError(Throwable), logFailure, logThrowable and logException(Throwable) all
     * match error(Throwable).
     */
    public static void exception(Throwable t) { Timber.e(t); }

    public static void logError(Throwable t) { Timber.e(t); }

    public static void logFailure(Throwable t) { Timber.e(t); }

    public static void logThrowable(Throwable t) { Timber.e(t); }

    public static void logException(Throwable t) { Timber.e(t); }

    public static void logException(Throwable t, String message, Object... args) { Timber.e(t, format(message, args)); }

    /** Formats the message with its arguments; arguments that do not fit the pattern are appended. */
    static String format(String message, Object... args) {
        // With no arguments the message is logged as is, so a lone % in it never reaches
        // String.format.
        if (args == null || args.length == 0) return message;
        try {
            // Locale.US keeps digits and separators the same on every device: %.1f of 1.5 gives
            // "1.5", never "1,5".
            return String.format(Locale.US, message, args);
        } catch (RuntimeException e) {
            // Format mismatches throw IllegalFormatException subclasses, which are
            // RuntimeExceptions; "Score %d" with "abc" logs "Score %d [abc]" instead of crashing
            // the caller.
            return message + " " + Arrays.toString(args);
        }
    }
}
