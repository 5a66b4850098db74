/*
 * Runnable task that hands a stored state to a continuation. run() takes the state from
 * takeState() and splits it into a failure or a success through the overridable hooks. It then
 * resumes the continuation held inside the WaiterQueue that getContinuation() returns. In resume
 * modes 1 and 2, a success is turned into a failure when the context's ParentJob is no longer
 * active. Errors thrown while resuming are reported through EventBus2 and are not rethrown.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public abstract class DispatchedTask extends TaskBase {
   /**
    * Only the values 1 and 2 make run() check the ParentJob in the context before delivering a
    * successful state.
    */
   public int resumeMode;

   public DispatchedTask(int resumeMode) {
      super(false, 0L);
      this.resumeMode = resumeMode;
   }

   public abstract Continuation2 getContinuation();

   /**
    * This default does nothing. run() calls it with the job's CancellationException just before
    * resuming with that failure.
    */
   public void onCancelled(CancellationException cause) {
   }

   /**
    * For an ExceptionResult this returns its cause. Any other state, null included, gives null,
    * and run() treats that as success.
    */
   public Throwable getExceptionalResult(Object state) {
      ExceptionResult result;
      if (state instanceof ExceptionResult) {
         result = (ExceptionResult)state;
      } else {
         result = null;
      }

      return result != null ? result.cause : null;
   }

   /**
    * The state is passed on unchanged. run() calls this only when getExceptionalResult returned
    * null.
    */
   public Object getSuccessfulResult(Object state) {
      return state;
   }

   /**
    * The throwable is wrapped in a CoroutinesInternalError whose message names this task. It is
    * exported on the continuation's context and is not rethrown.
    */
   public final void handleFatalException(Throwable exception) {
      String msg = "Fatal exception in coroutines machinery for " + this + ". " + "Please read KDoc to 'handleFatalException' method and report this incident to maintainers";
      CoroutinesInternalError e = new CoroutinesInternalError(msg, exception);
      EventBus2.export(this.getContinuation().getContext(), (Throwable)e);
   }

   public abstract Object takeState();

   @Override
   public final void run() {
      try {
         if (false) {
            throw (AbortException)null;
         } else {
            // getContinuation() must return a WaiterQueue here. Otherwise the cast fails and the
            // error ends up in handleFatalException.
            WaiterQueue taskContext = (WaiterQueue)this.getContinuation();
            Continuation2 delegate = taskContext.continuation;
            Object countOrElement = taskContext.state;
            CoroutineContext context = delegate.getContext();
            // A holder is obtained only when the resolved value differs from
            // AppHelpers.noThreadElements. The finally block below calls handleCoroutineResult
            // when there is no holder or the holder is stale. It does this even if resumeWith
            // throws.
            Object countOrElementOrThreadState = AppHelpers.resolveIntegerArg(context, countOrElement);
            CoroutineContextHolder contextHolder = countOrElementOrThreadState != AppHelpers.noThreadElements ? BitmapUtil.updateThreadContext(delegate, context, countOrElementOrThreadState) : null;

            try {
               CoroutineContext folded = delegate.getContext();
               Object state = this.takeState();
               Throwable exception = this.getExceptionalResult(state);
               ParentJob job = null;
               if (exception == null) {
                  int mode = this.resumeMode;
                  boolean cancellableMode;
                  if (mode != 1 && mode != 2) {
                     cancellableMode = false;
                  } else {
                     cancellableMode = true;
                  }

                  if (cancellableMode) {
                     job = (ParentJob)folded.get(Dispatcher.TYPE_7);
                  }
               }

               // A cancelled job takes precedence over the state. Next, a stored exception becomes
               // a ThrowableHolder. Otherwise the successful value is passed on. For example, mode
               // 1 with a plain value and an inactive job gives onCancelled, then a failure built
               // from that job's exception.
               if (job != null && !job.isActive()) {
                  CancellationException cause = job.getCancellationException();
                  this.onCancelled(cause);
                  delegate.resumeWith(mapThrowable.createFailure(cause));
               } else if (exception != null) {
                  delegate.resumeWith(new ThrowableHolder(exception));
               } else {
                  Object value = this.getSuccessfulResult(state);
                  delegate.resumeWith(value);
               }
            } finally {
               if (contextHolder == null || contextHolder.isStale()) {
                  AppHelpers.handleCoroutineResult(context, countOrElementOrThreadState);
               }

            }

         }
      } catch (AbortException abort) {
         // An AbortException reports only its stored cause. Any other throwable goes to
         // handleFatalException.
         EventBus2.export(this.getContinuation().getContext(), abort.cause);
      } catch (Throwable t) {
         this.handleFatalException(t);
      }
   }
}
