package unnamed;

import java.io.Serializable;

/**
 * Context with no elements. plus returns the other context, get returns null, fold returns the
 * initial value and minusKey returns this.
 */
public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        // A null argument fails via getClass().
        context.getClass();
        return context;
    }

    @Override
    public final fm get(gm key) {
        key.getClass();
        return null;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final Object fold(Object initial, o70 operation) {
        return initial;
    }

    @Override
    public final CoroutineContext minusKey(gm key) {
        key.getClass();
        return this;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
