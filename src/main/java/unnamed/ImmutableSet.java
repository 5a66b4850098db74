/*
 * Base for immutable sets, with a factory that deduplicates elements into a power-of-two
 * open-addressing table. Zero or one distinct element yields the shared empty set or a
 * SingletonSet; more yields a RegularSet holding the elements, their summed hash, the table and
 * its mask. asList builds its view lazily and caches it.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

public abstract class ImmutableSet extends ImmutableCollectionBase implements Set {
    public static final int ZERO_VALUE;
    public transient ImmutableCollection cachedAsList;

    /**
     * Rewrites the passed array: distinct elements move to the front and the rest of the first n
     * slots are nulled. A null element throws NullPointerException naming its index.
     */
    public static ImmutableSet construct(int n, Object... elements) {
        int tableSize;
        switch(n) {
            case 0:
                return RegularSet.EMPTY;
            case 1:
                Object onElement = elements[0];
                Objects.requireNonNull(onElement);
                return new SingletonSet(onElement);
            default:
                tableSize = chooseTableSize(n);
                Object[] table = new Object[tableSize];
                int mask = tableSize - 1;
                int hash = 0;
                int uniques = 0;

                for(int i = 0; i < n; ++i) {
                    Object element = elements[i];
                    if (element == null) {
                        throw new NullPointerException(new StringBuilder(20).append("at index ").append(i).toString());
                    }

                    int hashCode = element.hashCode();
                    int j = HashUtils.mix(hashCode);

                    // Linear probing: j masked to the table size gives the slot, and j steps by
                    // one until an empty slot or an equal element is found, so duplicates are
                    // dropped.
                    while(true) {
                        int index = j & mask;
                        Object value = table[index];
                        if (value == null) {
                            elements[uniques] = element;
                            table[index] = element;
                            ++uniques;
                            hash += hashCode;
                            break;
                        }

                        if (value.equals(element)) {
                            break;
                        }

                        ++j;
                    }
                }

                Arrays.fill(elements, uniques, n, null);
                if (uniques == 1) {
                    Object elementX = elements[0];
                    Objects.requireNonNull(elementX);
                    return new SingletonSet(elementX);
                } else {
                    Object[] uniqueElements = elements;
                    // Rebuilds when duplicates left the table oversized: n 10 gives table 16, and
                    // if 2 remain, chooseTableSize(2) is 4, below 8, so construct reruns on the
                    // compacted array.
                    if (chooseTableSize(uniques) < tableSize / 2) {
                        return construct(uniques, elements);
                    } else {
                        // Trims the array when under three quarters is used; for length 8 the
                        // limit is 4 plus 2, so 5 uniques are copied into a length-5 array.
                        if (uniques < (uniqueElements.length >> 1) + (uniqueElements.length >> 2)) {
                            uniqueElements = Arrays.copyOf(uniqueElements, uniques);
                        }

                        return new RegularSet(uniqueElements, hash, table, mask, uniques);
                    }
                }
        }
    }

    /**
     * Doubles from twice the highest power of two below setSize until load is at most 0.7: 5 gives
     * 8 (5.6 covers 5), 6 gives 16. Huge sizes cap at 2^30; beyond that an error is logged and 0
     * returned.
     */
    public static int chooseTableSize(int setSize) {
        setSize = Math.max(setSize, 2);
        if (setSize < 751619276) {
            int tableSize;
            for(tableSize = Integer.highestOneBit(setSize - 1) << 1; (double)tableSize * 0.7 < (double)setSize; tableSize <<= 1) {
            }

            return tableSize;
        } else {
            if (setSize < 1073741824) {
                return 1073741824;
            }

            Logger3.error("collection too large");
            return 0;
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof ImmutableSet && this instanceof RegularSet && object instanceof RegularSet && this.hashCode() != object.hashCode()) {
            return false;
        } else if (this != object) {
            if (object instanceof Set) {
                Set set = (Set) object;
                try {
                    if (this.size() == set.size() && this.containsAll(set)) {
                        return true;
                    }
                } catch (NullPointerException | ClassCastException e) {
                    // incomparable elements: treated as unequal
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return CollectionHashes.hashCodeOf(this);
    }

    @Override
    public ImmutableCollection asList() {
        // Built on first call and reused; the field is transient, so serialization does not keep
        // it.
        ImmutableCollection result = this.cachedAsList;
        if (result == null) {
            result = this.createAsList();
            this.cachedAsList = result;
        }

        return result;
    }

    public ImmutableCollection createAsList() {
        Object[] elements = this.toArray(ImmutableCollectionBase.EMPTY_ARRAY);
        CollectionDefault defaults = ImmutableCollection.DEFAULT;
        return ImmutableCollection.fromArray(elements.length, elements);
    }

    static {
        ZERO_VALUE = 0;
    }
}
