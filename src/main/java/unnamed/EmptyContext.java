/*
 * A coroutine context with no elements: plus returns the other context unchanged, get yields null,
 * fold returns the initial value, and minusKey returns itself. One shared instance stands for it.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    /**
     * Deserialization returns the shared INSTANCE, so comparisons by identity still hold for
     * deserialized copies.
     */
    private Object readResolve() {
        return INSTANCE;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        context.getClass();
        return context;
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        key.getClass();
        return null;
    }

    @Override
    public final int hashCode() {
        // A constant hash fits a type with a single instance.
        return 0;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return initial;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        key.getClass();
        return this;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
