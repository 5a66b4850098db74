package unnamed;

import com.bumptech.glide.util.Util;

/**
 * A class for creating a key from three sub-keys that consist of three Class objects.
 */
public final class MultiClassKey {
    public Class first;
    public Class second;
    public Class third;

    /**
     * Empty constructor
     */
    public MultiClassKey() {
        super();
    }

    /**
     * @param first The first key
     * @param second The second key
     * @param third The third key
     */
    public MultiClassKey(final Class first, final Class second, final Class third) {
        super();
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || MultiClassKey.class != object.getClass()) {
            return false;
        }

        final MultiClassKey other = (MultiClassKey) object;

        // first and second are dereferenced, so they must be non-null on this key. third goes
        // through Util.bothNullOrEqual.
        if (!first.equals(other.first)) {
            return false;
        }
        if (!second.equals(other.second)) {
            return false;
        }
        if (!Util.bothNullOrEqual(third, other.third)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals. first and second always count, and a null third
        // contributes 0.
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // third is not printed.
        return "MultiClassKey{" + "first=" + first + ", second=" + second + '}';
    }
}
