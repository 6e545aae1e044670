/*
 * Writes the shared volatile result. Each call overwrites it, including with null.
 */
package async;

/**
 * The write side of a Completion: whoever finishes the work sets the result.
 */
public class CompletionSource extends Completion {

    public void setResult(Boolean result) {
        this.result = result;
    }
}
