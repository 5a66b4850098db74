/*
 * A Thread whose constructor picks its behaviour. The name-only constructor runs the AsyncTimeout
 * watchdog loop. The two Runnable constructors lower the thread's priority and then run the
 * Runnable.
 */
package unnamed;

import java.util.concurrent.locks.Lock;

public final class IdleWorkerThread extends Thread {
  /**
   * 0 means watchdog, 1 means Runnable only, 2 means Runnable plus name.
   */
  public final int type;
  
  public IdleWorkerThread(Runnable runnable) {
    super(runnable);
    this.type = 1;
  }
  
  public IdleWorkerThread(Runnable runnable, String name) {
    super(runnable, name);
    this.type = 2;
  }
  
  public IdleWorkerThread(String name) {
    super(name);
    this.type = 0;
  }
  
  @Override
  public final void run() {
    switch (this.type) {
      case 0:
        // An InterruptedException is swallowed and the loop starts again, so an interrupt alone
        // never stops the watchdog.
        while (true) {
          try {
            while (true) {
              Lock lock = AsyncTimeout.access$getLock$cp();
              lock.lock();
              AsyncTimeout asyncTimeout;
              try {
                asyncTimeout = WorkQueue.take();
                // Taking the idle sentinel means nothing is left to wait for; clearing it before
                // returning ends this thread.
                if (asyncTimeout == AsyncTimeout.access$getIdleSentinel$cp()) {
                  AsyncTimeout.access$setIdleSentinel$cp(null);
                  return;
                } 
              } finally {
                lock.unlock();
              } 
              // timedOut runs after the lock is released, so the callback never holds the shared
              // lock; a null take result just loops again.
              if (asyncTimeout != null) {
                asyncTimeout.timedOut();
              }
            } 
          } catch (InterruptedException interruptedException) {}
        } 
      case 1:
        // Android nice value 9 gives this thread slightly higher priority than the value 10 used
        // in the default branch.
        android.os.Process.setThreadPriority(9);
        super.run();
        return;
      default:
        android.os.Process.setThreadPriority(10);
        super.run();
        return;
    } 
  }
}
