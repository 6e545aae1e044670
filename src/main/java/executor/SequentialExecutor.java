/*
 * Adds nothing to LimitedExecutor except the permit count of 1.
 */
package executor;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the delegate one at a time, in submission order: a LimitedExecutor with a single
 * permit.
 */
class SequentialExecutor extends LimitedExecutor {
    SequentialExecutor(Executor delegate) {
        super(delegate, 1);
    }
}
