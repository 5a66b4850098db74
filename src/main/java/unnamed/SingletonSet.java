/*
 * Immutable set of exactly one non-null element, answering size, membership, hashing, iteration
 * and copying directly from that element.
 */
package unnamed;

public final class SingletonSet extends ImmutableSet
{
    public final transient Object element;

    public SingletonSet(final Object o) {
        // Calling getClass on null throws NullPointerException, so a null element is rejected at
        // construction.
        o.getClass();
        this.element = o;
    }

    @Override
    public final ImmutableList asList() {
        final IndexedListIterator emptyIterator = ImmutableList.EMPTY_ITERATOR;
        final Object[] elements = { this.element };
        ArrayChecks.checkElementsNotNull(1, elements);
        return ImmutableList.asImmutableList(1, elements);
    }

    @Override
    public final int copyIntoArray(final Object[] array) {
        // Writes the element at index 0 and returns 1, the number of elements written.
        array[0] = this.element;
        return 1;
    }
    
    @Override
    public final boolean contains(final Object o) {
        // equals is called on the stored element, so contains(null) returns false rather than
        // throwing.
        return this.element.equals(o);
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }
    
    @Override
    public final UnmodifiableIterator iterator() {
        return new SingletonIterator(this.element);
    }
    
    @Override
    public final int hashCode() {
        // A set's hash code is the sum of its elements' hashes, which for one element is that
        // element's hash.
        return this.element.hashCode();
    }
    
    @Override
    public final int size() {
        return 1;
    }
    
    @Override
    public final String toString() {
        final String value = this.element.toString();
        // Capacity adds 2 for the square brackets.
        return new StringBuilder(String.valueOf(value).length() + 2).append('[').append(value).append(']').toString();
    }
}
