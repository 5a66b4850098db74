/*
 * Mutable box for a single int value.
 */
package unnamed;

public final class ValueHolder {
    public int value;
}
