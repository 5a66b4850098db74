package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * The fixed margins of a view, taken before any window inset is added. MarginApplier sets each
 * margin to inset plus these, so repeated inset passes never stack.
 */
public final class MarginOffsets {
    public final int top;
    public final int bottom;
    public final int left;
    public final int right;

    public MarginOffsets(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    /** The margins the view's layout params hold now (0 where they hold none). */
    public static MarginOffsets of(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            return new MarginOffsets(margins.topMargin, margins.bottomMargin, margins.leftMargin, margins.rightMargin);
        }
        return new MarginOffsets(0, 0, 0, 0);
    }
}
