/*
 * Builds back-navigation callbacks from four handlers through one shared factory instance, and
 * wraps the handlers in BackCallbackImpl.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory {

    public static final BackCallbackFactory instance = new BackCallbackFactory();

    public final OnBackInvokedCallback createCallback(Action onBackStarted,
                                                      Action onBackProgressed,
                                                      BackAction onBackInvoked,
                                                      BackAction onBackCancelled) {
        // getClass throws NullPointerException on a null handler, so a bad argument fails here and
        // not later, when a back event fires.
        onBackStarted.getClass();
        onBackProgressed.getClass();
        onBackInvoked.getClass();
        onBackCancelled.getClass();

        return new BackCallbackImpl(onBackStarted, onBackProgressed, onBackInvoked, onBackCancelled);
    }

}
