package unnamed;

/**
 * String joining helpers. Null and empty parts are skipped.
 */
public final class TextJoiner {
    private TextJoiner() {
    }

    /** Concatenates the parts with no separator. */
    public static String join(String... parts) {
        return join(parts, 0);
    }

    /**
     * Joins the parts with the separator the mode names: 1 a half-width space (address lines),
     * 2 a full-width space (names), any other mode none.
     */
    public static String join(String[] parts, int mode) {
        String separator = mode == 1 ? " " : mode == 2 ? "\u3000" : "";
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /** Joins the items with the separator character. */
    public static String join(char separator, String... items) {
        return joinWith(separator, items);
    }

    public static String joinWith(char separator, String[] items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }
}
