/*
 * Two singleton continuations told apart by kind. ALREADY_COMPLETE (kind 0) throws
 * IllegalStateException from getContext and resumeWith, and returns the same message from
 * toString. NOOP (kind 1) reports the empty coroutine context and ignores every result.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class EmptyContinuation implements Continuation {
  public static final EmptyContinuation ALREADY_COMPLETE;
  public static final EmptyContinuation NOOP;

  public final int kind;

  public EmptyContinuation(int kind) {
    super();
    this.kind = kind;
  }

  @Override
  public final CoroutineContext getContext() {
    switch (this.kind) {
      case 0:
        throw new IllegalStateException("This continuation is already complete");
      default:
        return EmptyCoroutineContext.INSTANCE;
    }
  }

  private final void ignore(Object result) {
  }

  @Override
  public final void resumeWith(Object result) {
    switch (this.kind) {
      case 0:
        throw new IllegalStateException("This continuation is already complete");
      default:
        return;
    }
  }

  @Override
  public String toString() {
    switch (this.kind) {
      case 0:
        return "This continuation is already complete";
      default:
        // Any kind other than 0 uses Object's default string.
        return super.toString();
    }
  }

  static {
    ALREADY_COMPLETE = new EmptyContinuation(0);
    NOOP = new EmptyContinuation(1);
  }
}
