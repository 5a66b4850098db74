/*
 * Undoes the registration of a DeferredAction with the dispatcher in androidx.activity.b. cancel
 * takes the action out of that dispatcher's CallbackQueue, clears dispatcher.c if it points at the
 * same action, drops this handle from the action's cancellables, then runs and clears its onCancel
 * hook.
 */
package unnamed;

public final class BackCallbackCancellable implements Cancellable
{
    public final DeferredAction callback;
    public final androidx.activity.b dispatcher;
    
    public BackCallbackCancellable(final androidx.activity.b dispatcher, final DeferredAction deferredAction) {
        // getClass throws NullPointerException on null, so a null action fails here at
        // construction rather than later in cancel.
        deferredAction.getClass();
        this.dispatcher = dispatcher;
        this.callback = deferredAction;
    }
    
    @Override
    public final void cancel() {
        final androidx.activity.b dispatcher = this.dispatcher;
        final CallbackQueue callbacks = dispatcher.b;
        final DeferredAction callback = this.callback;
        callbacks.remove(callback);
        if (Logger2.areEqual(dispatcher.c, callback)) {
            callback.getClass();
            dispatcher.c = null;
        }
        callback.getClass();
        callback.cancellables.remove(this);
        final BackAction onCancel = callback.onCancel;
        if (onCancel != null) {
            onCancel.invoke();
        }
        // onCancel is nulled after it runs, so a second cancel call does not invoke it again.
        callback.onCancel = null;
    }
}
