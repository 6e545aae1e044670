/*
 * Caps how many submitted tasks run on the delegate at once. Every task is first queued, and a
 * fair semaphore with one permit per allowed concurrent task guards dispatch. A task only reaches
 * the delegate after taking a permit. When it finishes, it returns the permit and drains the queue
 * again, so waiting tasks start without a separate scheduler thread.
 */
package executor;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

class LimitedExecutor implements Executor {
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue();
    private final Executor delegate;
    private final Semaphore semaphore;

    LimitedExecutor(Executor delegate, int concurrency) {
        // Zero or negative concurrency throws IllegalArgumentException, since a semaphore with no
        // permits would never dispatch anything.
        Preconditions.checkArgument(concurrency > 0, "concurrency must be positive.");
        this.delegate = delegate;
        this.semaphore = new Semaphore(concurrency, true);
    }

    // Releases the permit after the task finishes and starts any queued work.
    private Runnable wrapTask(final Runnable task) {
        return new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    LimitedExecutor.this.semaphore.release();
                    LimitedExecutor.this.drainQueue();
                }
            }
        };
    }

    private void drainQueue() {
        // Takes a permit before polling, and gives it back if the queue is empty, so permits are
        // held only by running tasks. For example, with concurrency 2 and three tasks, two start
        // and the third waits until one finishes and drains.
        while(this.semaphore.tryAcquire()) {
            Runnable task = (Runnable)this.queue.poll();
            if (task == null) {
                this.semaphore.release();
                return;
            }

            this.delegate.execute(this.wrapTask(task));
        }
    }

    @Override
    public void execute(Runnable task) {
        // The queue is unbounded, so offer always succeeds. Queuing before draining means a task
        // added while another finishes is picked up by whichever drain runs.
        this.queue.offer(task);
        this.drainQueue();
    }
}
