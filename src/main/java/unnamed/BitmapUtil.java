package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Theme attribute helper.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** The boolean value of a theme attribute, or the default when the theme does not set it. */
    public static boolean getBooleanAttr(Resources.Theme theme, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (theme.resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
