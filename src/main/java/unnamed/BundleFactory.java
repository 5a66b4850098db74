/*
 * Offers several names for one call: every alias delegates to createBundle, so each returns the
 * same single-entry Bundle with the int under the key.
 */
package unnamed;

import android.os.Bundle;

/**
 * Builds a Bundle holding one int value under a key.
 */
public final class BundleFactory {
    private BundleFactory() {
    }

    public static Bundle createBundle(int value, String key) {
        // A capacity of 1 fits the single value put in.
        Bundle bundle = new Bundle(1);
        bundle.putInt(key, value);
        return bundle;
    }

    public static Bundle createIntBundle(int value, String key) {
        return createBundle(value, key);
    }

    public static Bundle create(int value, String key) {
        return createBundle(value, key);
    }

    public static Bundle intBundle(int value, String key) {
        return createBundle(value, key);
    }

    public static Bundle ofInt(int value, String key) {
        return createBundle(value, key);
    }
}
