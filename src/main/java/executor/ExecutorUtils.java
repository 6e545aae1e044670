/*
 * Static factories that wrap a delegate executor, either in a SequentialExecutor or in a
 * LimitedExecutor that caps concurrent tasks at the given count.
 */
package executor;

import java.util.concurrent.Executor;

public abstract class ExecutorUtils {
    public static Executor sequentialExecutor(Executor delegate) {
        return new SequentialExecutor(delegate);
    }

    public static Executor limitingExecutor(Executor delegate, int concurrency) {
        return new LimitedExecutor(delegate, concurrency);
    }

}
