package unnamed;

/**
 * Holds a single value; CameraPreviewView also uses it as a pair (first, second).
 */
public final class ValueHolder {

    /**
     * Set once in the constructor; nothing here rejects null.
     */
    public final Object inner;

    public Object first;
    public Object second;

    /**
     * The pair form: the int and the flag select nothing here, first and second are set by the
     * caller.
     */
    public ValueHolder(int kind, boolean flag) {
        this.inner = null;
    }

    public ValueHolder(Object inner) {
        super();
        this.inner = inner;
    }
}
