/*
 * Makes threads through the platform's default factory, wrapping each task in a PriorityRunnable
 * with 0 before handing it over. Every thread from one factory gets the same name. A null name is
 * rejected when the factory is built.
 */
package concurrent;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory
{
	private final ThreadFactory defaultFactory;
	private final String threadName;

	public NamedThreadFactory(String threadName)
	{
		this.defaultFactory = Executors.defaultThreadFactory();
		Preconditions.checkNotNull(threadName, "Name must not be null");
		this.threadName = threadName;
	}

	@Override
	public final Thread newThread(Runnable runnable)
	{
		PriorityRunnable wrapped = new PriorityRunnable(runnable, 0);
		Thread thread = this.defaultFactory.newThread(wrapped);
		thread.setName(this.threadName);
		return thread;
	}
}
