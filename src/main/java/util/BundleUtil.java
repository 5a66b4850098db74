package util;

import android.os.Bundle;

import java.util.Objects;
import java.util.Set;

/**
 * Compares two Bundles by content (the same keys with equal values; nested Bundles and arrays
 * compared by content).
 */
public final class BundleUtil {
    private BundleUtil() {
    }

    public static boolean isEqual(Bundle a, Bundle b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        Set<String> keys = a.keySet();
        if (!keys.equals(b.keySet())) {
            return false;
        }
        for (String key : keys) {
            Object x = a.get(key);
            Object y = b.get(key);
            if (x instanceof Bundle && y instanceof Bundle) {
                if (!isEqual((Bundle) x, (Bundle) y)) {
                    return false;
                }
            } else if (!Objects.deepEquals(x, y)) {
                return false;
            }
        }
        return true;
    }
}
