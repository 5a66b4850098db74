/*
 * Read-only Map base whose views and queries read the backing array and size of
 * RegularImmutableMap, so each concrete subclass must be a RegularImmutableMap or these casts
 * throw ClassCastException. Subclasses supply get and size, and lookups, equality and hashing
 * build on those plus the entry, key and value views, each created lazily. The key view reads the
 * backing array from offset 0 and the value view from offset 1. Every mutator throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class AbstractImmutableMap implements Map, Serializable {

    /**
     * The three view caches are transient, so a deserialized map starts with them null and
     * rebuilds each one on first use.
     */
    public transient EntrySet entrySetCache;
    public transient KeySet keySetCache;
    public transient ValuesCollection valuesCache;

    @Override
    public abstract Object get(Object key);

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean containsKey(Object key) {
        // Null from get counts as absent, so this is only correct while get returns null for
        // missing keys alone.
        return get(key) != null;
    }

    @Override
    public final boolean containsValue(Object value) {
        ImmutableCollection values = valuesCache;
        if (values == null) {
            // Fills the same cache that values() returns, so whichever call comes first creates
            // the view for both.
            values = valuesCache = new ValuesCollection(((RegularImmutableMap)this).alternatingElements, 1, ((RegularImmutableMap)this).size);
        }
        return values.contains(value);
    }

    @Override
    public final Set entrySet() {
        EntrySet result = entrySetCache;
        if (result == null) {
            return entrySetCache =
                new EntrySet(
                    (RegularImmutableMap) this, ((RegularImmutableMap)this).alternatingElements, ((RegularImmutableMap)this).size);
        } else {
            return result;
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof Map) {
            Map map = (Map) object;
            Set entrySet = entrySet();
            Set otherEntrySet = map.entrySet();
            // Comparing entry sets lets this map equal any Map with the same mappings, whatever
            // its class.
            return entrySet.equals(otherEntrySet);
        }
        return false;
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        Object result = get(key);
        // Any null from get yields the default.
        return (result != null) ? result : defaultValue;
    }

    @Override
    public final int hashCode() {
        return ObjectHelper.setHashCode(entrySet());
    }

    @Override
    public final boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public final Set keySet() {
        KeySet result = keySetCache;
        if (result == null) {
            return keySetCache =
                new KeySet((RegularImmutableMap) this, new ValuesCollection(((RegularImmutableMap)this).alternatingElements, 0, ((RegularImmutableMap)this).size));
        } else {
            return result;
        }
    }

    @Override
    public final Object put(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void putAll(Map map) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String toString() {

        // Checked before the buffer is sized, so a negative size fails here and not as a negative
        // capacity.
        ArgChecks.checkNonnegative(((RegularImmutableMap)this).size, "size");

        // Starts with eight characters per entry, computed in long so a huge size cannot overflow,
        // and caps it at 2^30; for example, size 3 gives capacity 24.
        StringBuilder result = new StringBuilder(
            (int) Math.min(((RegularImmutableMap)this).size * 8L, 1L << 30));
        result.append('{');
        boolean first = true;

        for (ImmutableIterator entryIterator = (ImmutableIterator) ((EntrySet)entrySet()).entryIterator();
            entryIterator.hasNext();
            ) {

            Map.Entry entry = (Map.Entry) entryIterator.next();

            // The separator goes before every entry except the first, giving output such as {a=1,
            // b=2}.
            if (!first) {
                result.append(", ");
            }

            first = false;
            result.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return result.append('}').toString();
    }

    @Override
    public final Collection values() {
        ValuesCollection values = valuesCache;
        if (values == null) {
            return valuesCache = new ValuesCollection(((RegularImmutableMap)this).alternatingElements, 1, ((RegularImmutableMap)this).size);
        } else {
            return values;
        }
    }

}
