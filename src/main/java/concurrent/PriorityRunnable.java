/*
 * run sets the priority of whatever thread calls it and then runs the task on that thread; the
 * priority stays set after the task returns.
 */
package concurrent;

import android.os.Process;

/**
 * Runs a task after setting the calling thread's priority, as NamedThreadFactory's threads do.
 */
final class PriorityRunnable implements Runnable
{
	private final Runnable runnable;
	private final int priority;

	PriorityRunnable(Runnable runnable, int priority)
	{
		this.runnable = runnable;
		this.priority = priority;
	}

	@Override
	public final void run()
	{
		Process.setThreadPriority(this.priority);
		this.runnable.run();
	}
}
