/*
 * Shared array of two fixed integer IDs, published as THEME_ATTRS.
 */
package unnamed;

public abstract class ThemeAttrs2 {
    public static final int[] THEME_ATTRS = new int[]{2130969189, 2130969190};
}
