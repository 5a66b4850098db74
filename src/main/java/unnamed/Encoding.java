package unnamed;

/**
 * String building and int-enum helpers.
 */
public final class Encoding {
    private Encoding() {
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static String append(String text, String suffix) {
        return text + suffix;
    }

    /** Zero-based index of a one-based int-enum code. */
    public static int indexOf(int code) {
        return code - 1;
    }
}
