/*
 * Continuation wrapper that records a context and its resolved value in a per-thread slot, replays
 * them on resume, and then resumes the delegate inside its thread context. The constructor ensures
 * the context carries the InterceptorKey element. When the delegate's context lacks a
 * BaseResource, the constructor also applies and records the resolved state. afterResume restores
 * any recorded state first. It then resumes the delegate. Afterwards it undoes the thread-context
 * setup, unless an updated holder reports through isStale that the undo is not needed.
 */
package unnamed;

public final class CoroutineContextHolder extends ContinuationBase {
  public final ThreadLocal threadLocal;
  private volatile boolean threadLocalIsSet;

  public CoroutineContextHolder(Continuation2 continuation, CoroutineContext context) {
    // Adds the InterceptorKey element only when the context has none.
    super(continuation, context.get(InterceptorKey.INSTANCE) == null ? context.plus(InterceptorKey.INSTANCE) : context);
    this.threadLocal = new ThreadLocal();
    // The state is applied now and recorded so that restoreContext can replay it later on the same
    // thread.
    if (!(continuation.getContext().get(DataStoreKey.KEY) instanceof BaseResource)) {
      Object state = AppHelpers.resolveIntegerArg(context, null);
      AppHelpers.handleCoroutineResult(context, state);
      this.setThreadLocalContext(context, state);
    }
  }

  /**
   * Returns false only when a context was recorded at some point and this thread's slot is now
   * empty. The slot is cleared on every call.
   */
  public final boolean isStale() {
    boolean isSet = this.threadLocalIsSet;
    boolean was = isSet && this.threadLocal.get() == null;
    this.threadLocal.remove();
    return !was;
  }

  @Override
  public final void onResumeCleanup() {
    this.restoreContext();
  }

  /**
   * Does nothing until setThreadLocalContext has run at least once. After that, it replays the
   * recorded pair if this thread has one and always clears the slot.
   */
  public final void restoreContext() {
    if (this.threadLocalIsSet) {
      ContextState cs = (ContextState) this.threadLocal.get();
      if (cs != null) {
        AppHelpers.handleCoroutineResult((CoroutineContext) cs.context, cs.value);
      }
      this.threadLocal.remove();
    }
  }

  public final void setThreadLocalContext(CoroutineContext context, Object value) {
    this.threadLocalIsSet = true;
    this.threadLocal.set(new ContextState(context, value));
  }

  @Override
  public final void afterResume(Object result) {
    // Recorded state is replayed before the delegate resumes.
    this.restoreContext();
    Object state = Logger2.unwrapResult(result);
    Continuation2 continuation = this.delegate;
    CoroutineContext context = continuation.getContext();
    Object countOrElement = AppHelpers.resolveIntegerArg(context, null);
    CoroutineContextHolder holder;

    // A holder is obtained only when the context has thread elements to update; otherwise cleanup
    // always runs.
    if (countOrElement != AppHelpers.noThreadElements) {
      holder = BitmapUtil.updateThreadContext(continuation, context, countOrElement);
    } else {
      holder = null;
    }

    try {
      continuation.resumeWith(state);
    } catch (Throwable e) {
      // The failure path uses the same cleanup rule as the normal path before rethrowing.
      if (holder != null) {
        if (holder.isStale()) {
          AppHelpers.handleCoroutineResult(context, countOrElement);
        }
      } else {
        AppHelpers.handleCoroutineResult(context, countOrElement);
      }
      throw e;
    }

    // Cleanup is skipped only when a holder exists and isStale returns false.
    if (holder != null) {
      if (!holder.isStale()) {
        return;
      }
    }

    AppHelpers.handleCoroutineResult(context, countOrElement);
  }
}
