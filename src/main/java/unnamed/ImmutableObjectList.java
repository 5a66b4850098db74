/*
 * Immutable list over a prefix of an array, where only the first length slots count; EMPTY is a
 * shared instance with no elements. The backing-array accessors report the range from 0 to length,
 * which matches what copyTo copies and what get allows.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableObjectList extends ImmutableListBase {
    public static final ImmutableObjectList EMPTY;
    public final transient Object[] elements;
    public final transient int length;

    static {
        ImmutableObjectList emptyList = new ImmutableObjectList(new Object[0], 0);
        EMPTY = emptyList;
    }

    public ImmutableObjectList(Object[] elements, int length) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final int copyTo(Object[] target) {
        Object[] source = this.elements;
        int count = this.length;
        // Copies into target from index 0, so target needs at least length slots or arraycopy
        // throws; e.g. length 3 copies three elements and returns 3.
        System.arraycopy(source, 0, target, 0, count);
        return count;
    }

    @Override
    public final Object[] backingArray() {
        return this.elements;
    }

    @Override
    public final int backingArrayEnd() {
        return this.length;
    }

    @Override
    public final int backingArrayStart() {
        return 0;
    }

    @Override
    public final Object get(int i) {
        // An index at or past length is rejected even when the array is longer, and a null slot
        // below length makes requireNonNull throw.
        IndexChecks.checkElementIndex(i, this.length);
        Object element = this.elements[i];
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
