/*
 * Immutable pairing of a value with a Callback tag.
 */
package unnamed;

public final class TaggedValue {
    public final Object value;
    public final Callback tag;

    public TaggedValue(Object value, Callback tag) {
        this.value = value;

        this.tag = tag;
    }
}
