/*
 * Static view helpers: a default delegate and a ViewBoundsImpl delegate created once at class
 * load, plus a call that gives every view in a list the same visibility.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public abstract class ViewUtils {
    public static final DefaultDelegate emptyDelegate;
    public static final ViewBounds delegate;

    // the implementation is created reflectively and stays null when that fails
    static {
        emptyDelegate = new DefaultDelegate();
        ViewBounds resolved = null;
        try {
            // Any exception from reflective construction leaves delegate null, so users of
            // delegate can see null.
            resolved = (ViewBounds) ViewBoundsImpl.class.getDeclaredConstructor().newInstance();
        } catch (Exception ignored) {
        }
        delegate = resolved;
    }

    /**
     * Every list element must be a View, or the cast throws ClassCastException.
     */
    public static final void setVisibilityAll(int targetVisibility, ArrayList viewGroup) {
        int size = viewGroup.size();
        int index = 0;
        while (index < size) {
            Object view = viewGroup.get(index);
            index++;
            ((View) view).setVisibility(targetVisibility);
        }
    }
}
