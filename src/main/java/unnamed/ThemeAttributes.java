/*
 * Reads a flag and three integer theme attributes from the context's theme, each with a fallback
 * of false or 0, and stores them with the display density for later offset calculations.
 */
package unnamed;

import android.content.Context;

public final class ThemeAttributes {
    /**
     * Math.round of 5.1000000000000005 gives 5.
     */
    public static final int DEFAULT_OFFSET = (int) Math.round(5.1000000000000005);

    public final boolean enabledFromTheme;
    public final int themeValueOne;
    public final int themeValueTwo;
    public final int themeValueThree;
    public final float displayDensity;

    public ThemeAttributes(Context context) {
        enabledFromTheme = BitmapUtil.getBooleanAttr(context.getTheme(), R.attr.themeRemoveOffset, false);
        themeValueOne = ThemeUtils.getIntAttr(context, R.attr.themeValueOne, 0);
        themeValueTwo = ThemeUtils.getIntAttr(context, R.attr.themeValueTwo, 0);
        themeValueThree = ThemeUtils.getIntAttr(context, R.attr.textViewPrintOffsetThree, 0);
        // Pixels per density-independent pixel, for example 2.0 on an xhdpi screen.
        displayDensity = context.getResources().getDisplayMetrics().density;
    }
}
