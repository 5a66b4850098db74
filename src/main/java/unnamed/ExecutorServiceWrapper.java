/*
 * Exposes a ThreadPoolExecutor as an ExecutorService by forwarding each call to the wrapped
 * executor unchanged, and adds an AutoCloseable close for use in try-with-resources. The executor
 * field is the only state the methods use; close drives shutdown, waiting and interrupt handling
 * itself on top of the forwarded calls.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ExecutorServiceWrapper implements ExecutorService, AutoCloseable
{
  public static volatile int instanceCount = 0;
  public final ThreadPoolExecutor executor;

  public ExecutorServiceWrapper(ThreadPoolExecutor paramThreadPoolExecutor)
  {
    executor = paramThreadPoolExecutor;
  }

  @Override
  public final boolean awaitTermination(long paramLong, TimeUnit paramTimeUnit)
      throws InterruptedException
  {
    return executor.awaitTermination(paramLong, paramTimeUnit);
  }

  /**
   * Returns at once if the executor has already terminated. Otherwise shutdown stops new
   * submissions while queued tasks still run, and the loop then waits for termination in one-day
   * slices.
   */
  @Override
  public final void close()
  {
    if ((Object)this != ForkJoinPool.commonPool())
    {
      ThreadPoolExecutor localThreadPoolExecutor = executor;
      boolean bool = localThreadPoolExecutor.isTerminated();
      if (!bool)
      {
        shutdown();
        int i = 0;
        // The loop ends only when awaitTermination returns true, so close blocks until every task
        // has finished, however long that takes.
        while (!bool) {
          try
          {
            bool = localThreadPoolExecutor.awaitTermination(1L, TimeUnit.DAYS);
          }
          catch (InterruptedException localInterruptedException)
          {
            // Only the first interrupt escalates to shutdownNow, which interrupts running tasks
            // and drops queued ones; waiting still continues, and later interrupts are absorbed.
            if (i == 0)
            {
              shutdownNow();
              i = 1;
            }
          }
        }
        // Restores the interrupt status that was swallowed during the wait, so the caller still
        // sees that an interrupt occurred.
        if (i != 0) {
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  @Override
  public final void execute(Runnable paramRunnable)
  {
    executor.execute(paramRunnable);
  }

  @Override
  public final List invokeAll(Collection paramCollection)
      throws InterruptedException
  {
    return executor.invokeAll(paramCollection);
  }

  @Override
  public final List invokeAll(Collection paramCollection, long paramLong, TimeUnit paramTimeUnit)
      throws InterruptedException
  {
    return executor.invokeAll(paramCollection, paramLong, paramTimeUnit);
  }

  @Override
  public final Object invokeAny(Collection paramCollection)
      throws InterruptedException, ExecutionException
  {
    return executor.invokeAny(paramCollection);
  }

  @Override
  public final Object invokeAny(Collection paramCollection, long paramLong, TimeUnit paramTimeUnit)
      throws InterruptedException, ExecutionException, TimeoutException
  {
    return executor.invokeAny(paramCollection, paramLong, paramTimeUnit);
  }

  @Override
  public final boolean isShutdown()
  {
    return executor.isShutdown();
  }

  @Override
  public final boolean isTerminated()
  {
    return executor.isTerminated();
  }

  @Override
  public final void shutdown()
  {
    executor.shutdown();
  }

  @Override
  public final List shutdownNow()
  {
    // Returns the tasks that were queued but never started.
    return executor.shutdownNow();
  }

  @Override
  public final Future submit(Runnable paramRunnable)
  {
    return executor.submit(paramRunnable);
  }

  @Override
  public final Future submit(Runnable paramRunnable, Object paramObject)
  {
    return executor.submit(paramRunnable, paramObject);
  }

  @Override
  public final Future submit(Callable paramCallable)
  {
    return executor.submit(paramCallable);
  }

  @Override
  public final String toString()
  {
    return executor.toString();
  }
}
