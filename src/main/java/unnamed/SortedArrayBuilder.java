/*
 * Turns the builder's collected elements into a SortedArraySet in natural order. It sorts in
 * place, drops duplicates, and then records the set's size back on the builder.
 */
package unnamed;

import java.util.Arrays;

public final class SortedArrayBuilder extends ElementArrayBuilder
{
    public SortedArrayBuilder(final int n) {
        super(n);
    }

    public final SortedArraySet buildSortedSet() {
        final Object[] elements = this.elements;
        final int size = this.size;
        final NaturalOrder comparator = NaturalOrder.INSTANCE;
        SortedArraySet set;
        if(size == 0) {
            set = SortedSetFactory.empty(comparator);
        }
        else {
            ElementChecks.checkNotNull(size, elements);
            Arrays.sort(elements, 0, size, comparator);
            // Move the distinct elements to the front of the sorted array
            int unique = 1;
            // For example, sorted 1,1,2,3,3 gives unique 3 with 1,2,3 at the front, and the tail
            // is nulled next.
            for(int i = 1; i < size; i++) {
                final Object element = elements[i];
                if(comparator.compare(element, elements[unique - 1]) != 0) {
                    elements[unique] = element;
                    unique++;
                }
            }
            Arrays.fill(elements, unique, size, null);
            // The array is trimmed only if under half of it is used; otherwise the set shares it,
            // and forceCopy is then set.
            final Object[] array = unique < elements.length / 2 ? Arrays.copyOf(elements, unique) : elements;
            set = new SortedArraySet(ListFactory.ofArray(unique, array), comparator);
        }
        this.size = set.elements.size();
        this.forceCopy = true;
        return set;
    }
}
