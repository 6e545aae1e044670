/*
 * Singleton executor that posts each task to a Handler on the main Looper, so tasks run on the
 * main thread.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainExecutor implements Executor {
  INSTANCE;

  private static final Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public void execute(Runnable task) {
    handler.post(task);
  }
}
