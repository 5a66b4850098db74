/*
 * Abstract completion node bound to a job holder (CancelCause) held in the job field. When
 * notifyCompletion runs, it reads the holder's state. If the state is this node, it swaps the
 * state to the CANCELLED marker by compare-and-swap. If the state is another Incomplete with a
 * list, it unlinks this node from its successor. Subclasses supply tryComplete and onCancelled.
 * getParent, notifyCompletion and toString all go through getJob, so job must be set before any of
 * them runs.
 */
package unnamed;

import sun.misc.Unsafe;

public abstract class AbstractJob extends AbstractFutureBase implements Completion, Incomplete {
  public CancelCause job;

  public abstract boolean tryComplete();

  /**
   * Returns the bound holder. With job still null it never returns normally: the throw null after
   * throwUninitialized ensures an exception either way.
   */
  public final CancelCause getJob() {
    CancelCause state = this.job;
    if (state == null) {
      Logger2.throwUninitialized("job");
      throw null;
    }
    return state;
  }

  public ParentJob getParent() {
    return this.getJob();
  }

  @Override
  public final NodeList getList() {
    return null;
  }

  @Override
  public final boolean isActive() {
    return true;
  }

  @Override
  public final void notifyCompletion() {
    CancelCause cancelCause = this.getJob();
    // Each pass re-reads the holder's state. A pass repeats only when the state changed during a
    // failed compare-and-swap below.
    while (true) {
      Object state = cancelCause.getState();
      if (!(state instanceof AbstractJob)) {
        // Any state that is neither an AbstractJob nor an Incomplete with a list needs no work, so
        // the method returns.
        if (state instanceof Incomplete && ((Incomplete) state).getList() != null) {
          // unlink this node from its list
          while (true) {
            Object next = this.getHead();
            // A head that already holds a Waiter, or that points back to this node, means nothing
            // is left to unlink.
            if (next instanceof Waiter) {
              return;
            }
            if (next == this) {
              return;
            }
            AbstractFutureBase nextNode = (AbstractFutureBase) next;
            Unsafe unsafe = Unsafes.UNSAFE;
            // Reuses the Waiter cached on the successor, or creates and stores one, so that
            // successor keeps a single Waiter instance.
            Waiter waiter = (Waiter) unsafe.getObjectVolatile(nextNode, AbstractFutureBase.WAITERS_OFFSET);
            if (waiter == null) {
              waiter = new Waiter(nextNode);
              unsafe.putObjectVolatile(nextNode, AbstractFutureBase.WAITERS_OFFSET, waiter);
            }
            do {
              unsafe = Unsafes.UNSAFE;
              // Swaps this node's head from the successor to its Waiter and releases the
              // successor. The swap is retried while the head is unchanged; otherwise the loop
              // re-reads the head.
              if (unsafe.compareAndSwapObject(this, AbstractFutureBase.HEAD_OFFSET, next, waiter)) {
                nextNode.release();
                return;
              }
            } while (unsafe.getObjectVolatile(this, AbstractFutureBase.HEAD_OFFSET) == next);
          }
        }
        return;
      }
      // The state is a different AbstractJob, so there is nothing to cancel here.
      if (state != this) break;
      CancelledMarker cancelled = BitmapUtils.CANCELLED;
      Unsafe unsafe;
      do {
        unsafe = Unsafes.UNSAFE;
        // Replaces this node as the holder's state with CANCELLED, retrying while the state still
        // equals this node.
        if (unsafe.compareAndSwapObject(cancelCause, CancelCause.STATE_OFFSET, state, cancelled)) {
          return;
        }
      } while (unsafe.getObjectVolatile(cancelCause, CancelCause.STATE_OFFSET) == state);
    }
  }

  public abstract void onCancelled(Throwable th);

  @Override
  public final String toString() {
    return this.getClass().getSimpleName() + '@' + HashUtils.identityHash(this) + "[job@" + HashUtils.identityHash(this.getJob()) + ']';
  }
}
