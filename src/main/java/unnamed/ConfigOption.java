/*
 * An immutable configuration option named by a non-empty string key, with a default value and an
 * updater. Equality and hashing use only the key, so two options with the same key but different
 * defaults are equal.
 */
package unnamed;

import android.text.TextUtils;

public final class ConfigOption {

    public static final IndexedLambda DEFAULT_POOL = new IndexedLambda(15);

    public final String key;
    public final Object defaultValue;
    public final OptionUpdater updater;

    /**
     * The only mutable field. The constructor never sets it, so it starts out null.
     */
    public volatile byte[] keyBytes;

    public ConfigOption(String key, Object defaultValue, OptionUpdater updater) {
        // A null or empty key goes to Checks.fail. The throw null marks this path as ending for
        // the compiler.
        if (TextUtils.isEmpty(key)) {
            Checks.fail("Must not be null or empty");
            throw null;
        }
        this.key = key;
        this.defaultValue = defaultValue;
        this.updater = updater;
    }

    /**
     * Returns a new option for the given key and default value that uses the shared default updater.
     */
    public static ConfigOption create(Object defaultValue, String key) {
        // Note the argument order here: the default value comes first and the key second, the
        // reverse of the constructor.
        return new ConfigOption(key, defaultValue, DEFAULT_POOL);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ConfigOption) {
            ConfigOption other = (ConfigOption) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }

    @Override
    public final String toString() {
        return BundleFactory.buildString(new StringBuilder("Option{key='"), key, "'}");
    }
}
