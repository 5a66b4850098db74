/*
 * MarginLayoutParams with extra per-child state: an insets rectangle, a behavior holder, and
 * visible and dirty flags. Every constructor allocates its own insets Rect and starts with visible
 * true and dirty false, whatever the source params hold.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class InsetLayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * Null until assigned; no constructor copies it.
     */
    public RecyclerView.ViewHolder behavior;
    public boolean dirty;
    public final Rect insets;
    public boolean visible;

    public InsetLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.insets = new Rect();
        this.visible = true;
        this.dirty = false;
    }

    public InsetLayoutParams(int i, int i2) {
        super(i, i2);
        this.insets = new Rect();
        this.visible = true;
        this.dirty = false;
    }

    public InsetLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
        this.insets = new Rect();
        this.visible = true;
        this.dirty = false;
    }

    public InsetLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        this.insets = new Rect();
        this.visible = true;
        this.dirty = false;
    }

    public InsetLayoutParams(InsetLayoutParams insetLayoutParams) {
        // Casting to ViewGroup.LayoutParams selects the superclass constructor that copies only
        // width and height. The source's margins, insets, behavior and flags are not carried over.
        super((ViewGroup.LayoutParams) insetLayoutParams);
        this.insets = new Rect();
        this.visible = true;
        this.dirty = false;
    }
}
