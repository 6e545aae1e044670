/*
 * Adapts a Handler to Executor: each task is posted to the given Looper's queue and runs on that
 * Looper's thread.
 */
package concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor
{
	private final Handler handler;

	public HandlerExecutor(Looper looper)
	{
		this.handler = new Handler(looper);
	}

	@Override
	public final void execute(Runnable runnable)
	{
		this.handler.post(runnable);
	}
}
