/*
 * Presents the entries of an EntrySet, whose keyValues array stores keys and values side by side,
 * as a random-access collection.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

public final class ImmutableEntrySet extends ImmutableCollection {
    public final EntrySet table;

    public ImmutableEntrySet(EntrySet backingTable) {
        super();
        this.table = backingTable;
    }

    @Override
    public final boolean isRandomAccess() {
        return true;
    }

    /**
     * Entry i reads slots 2i and 2i+1; e.g. index 3 uses slots 6 and 7. A null key or value throws
     * NullPointerException.
     */
    @Override
    public final Object get(int index) {
        EntrySet table = this.table;
        TextJoiner.checkElementIndex(index, table.size);
        Object[] values = table.keyValues;
        int keyIndex = index * 2;
        Object key = values[keyIndex];
        Objects.requireNonNull(key);
        Object value = values[keyIndex + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public final int size() {
        return this.table.size;
    }
}
