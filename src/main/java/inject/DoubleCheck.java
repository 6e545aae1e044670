/*
 * Memoizes a provider's result. The first get calls the delegate under a lock and caches the
 * result, and later calls return it through a volatile read without locking. After the first
 * creation the delegate reference is dropped.
 */
package inject;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

public final class DoubleCheck implements Provider {
  // Sentinel marking that no instance has been created yet.
  private static final Object UNINITIALIZED = new Object();
  private volatile Provider provider;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(Provider delegate) {
    provider = delegate;
  }

  public static Provider provide(Provider provider) {
    Preconditions.checkNotNull(provider);
    // Returns an existing DoubleCheck unchanged, so it is never wrapped twice; a null provider is
    // rejected.
    return (Provider)(provider instanceof DoubleCheck ? provider : new DoubleCheck(provider));
  }

  private static Object reentrantCheck(Object currentInstance, Object newInstance) {
    // Covers a delegate whose get re-enters this get on the same thread. If the inner call already
    // stored an instance, the outer result must be that same object, or this throws
    // IllegalStateException.
    if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
    } else {
      return newInstance;
    }
  }

  @Override
  public Object get() {
    Object result = this.instance;
    // Reads the field once before locking and again inside the lock, so only one thread runs the
    // delegate.
    if (result == UNINITIALIZED) {
      synchronized(this) {
        result = this.instance;
        if (result == UNINITIALIZED) {
          result = this.provider.get();
          this.instance = reentrantCheck(this.instance, result);
          // Releases the delegate, which is no longer needed once the instance is cached.
          this.provider = null;
        }
      }
    }

    return result;
  }
}
