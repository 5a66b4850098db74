/*
 * Adds nothing to WrappedValue beyond a constructor that passes the value on.
 */
package unnamed;

public final class WrappedObjectList extends WrappedValue {
    public WrappedObjectList(Object value) {
        super(value);
    }
}
