/*
 * Base for exceptions that skip stack capture by overriding fillInStackTrace. It also records
 * once, at class load, whether the surefire test property is set.
 */
package barcode.writer;

public abstract class StacklessException extends Exception {

    /**
     * Read once when the class loads; setting the property later has no effect.
     */
    protected static final boolean inTestEnvironment = System.getProperty("surefire.test.class.path") != null;

    protected static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

    StacklessException() {
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return null;
    }
}
