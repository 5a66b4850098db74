/*
 * Two image scaling modes: CENTER_INSIDE has ordinal 0, CENTER_CROP ordinal 1.
 */
package unnamed;

public enum ScaleType {
    CENTER_INSIDE,
    CENTER_CROP
}
