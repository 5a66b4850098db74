/*
 * Holds a single Value reference fixed at construction.
 */
package unnamed;

public final class ValueHolder3 {
    public final Value value;

    public ValueHolder3(Value value) {
        this.value = value;
    }
}
