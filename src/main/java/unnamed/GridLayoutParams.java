/*
 * Margin layout parameters with extra grid fields: gravity, fixed, span and weight. Each
 * constructor only hands its arguments to MarginLayoutParams, so these fields start at Java
 * defaults (0, false, 0, 0.0f) until code sets them.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class GridLayoutParams extends ViewGroup.MarginLayoutParams {
    public int gravity;
    public boolean fixed;
    public int span;
    public float weight;

    public GridLayoutParams(int width, int height) {
        super(width, height);
    }

    public GridLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GridLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public GridLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}
