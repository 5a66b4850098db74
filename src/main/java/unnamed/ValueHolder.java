package unnamed;

/**
 * Holds a single {@link HeldValue}.
 */
public final class ValueHolder {

    /**
     * Set once in the constructor; nothing here rejects null.
     */
    public final HeldValue inner;

    public ValueHolder(HeldValue inner) {
        super();
        this.inner = inner;
    }
}
