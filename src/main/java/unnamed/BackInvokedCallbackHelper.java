/*
 * Adapts Android's back-invocation API: createCallback wraps a BackAction in an
 * OnBackInvokedCallback, and the register and unregister methods cast untyped dispatcher and
 * callback objects to the platform types before delegating.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class BackInvokedCallbackHelper {
    public static final BackInvokedCallbackHelper INSTANCE = new BackInvokedCallbackHelper();

    public final OnBackInvokedCallback createCallback(BackAction action) {
        // getClass() acts as a null check, throwing NullPointerException on null before the
        // adapter is built.
        action.getClass();
        return new BackInvokedCallbackAdapter(action, 0);
    }

    public final void registerCallback(Object dispatcher, int priority, Object callback) {
        dispatcher.getClass();
        callback.getClass();
        ((OnBackInvokedDispatcher)dispatcher).registerOnBackInvokedCallback(priority, (OnBackInvokedCallback) callback);
    }

    public final void unregisterCallback(Object dispatcher, Object callback) {
        dispatcher.getClass();
        callback.getClass();
        ((OnBackInvokedDispatcher)dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
