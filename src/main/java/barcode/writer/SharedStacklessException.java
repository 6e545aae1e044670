/*
 * Hands out one preallocated exception with an empty stack trace, so throwing it costs no
 * allocation. When the surefire test property was present at startup, every call returns a new
 * instance instead.
 */
package barcode.writer;

public final class SharedStacklessException extends StacklessException {

    private static final SharedStacklessException INSTANCE = new SharedStacklessException();
    static {
        // The trace is set explicitly to the shared empty array, so printing it shows no frames.
        INSTANCE.setStackTrace(StacklessException.EMPTY_STACK_TRACE);
    }

    private SharedStacklessException() {

    }

    public static SharedStacklessException getInstance() {
        // The shared instance is returned outside tests and a fresh one inside them.
        return inTestEnvironment ? new SharedStacklessException() : INSTANCE;
    }

}
