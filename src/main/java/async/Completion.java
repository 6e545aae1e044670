/*
 * One volatile Boolean result, null until it is set, which other threads see once it has been
 * written.
 */
package async;

/**
 * The read side of a one-shot result, such as "the animation has ended". CompletionSource is the
 * side that sets it.
 */
public abstract class Completion {

    protected volatile Boolean result;
}
