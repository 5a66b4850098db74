/*
 * ConstraintLayout base that inflates a fixed layout into itself and paints its background with a
 * MaterialShapeDrawable whose corners are half the shorter side, giving semicircular ends.
 * setBackgroundColor changes that drawable's fill rather than replacing the background. Subclasses
 * build their views in initViews once inflation finishes. Each child added or removed reposts a
 * single layoutRunnable, so a burst of changes leaves only one run pending.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RelativeCornerSize;

public abstract class RoundedConstraintLayout extends ConstraintLayout {
    public final MaterialShapeDrawable shapeDrawable;
    public int radius;
    public final LayoutRunnable layoutRunnable;

    public abstract void initViews();

    public RoundedConstraintLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.roundedConstraintLayoutStyle);
        // layout inflate
        LayoutInflater.from(context).inflate(2131493068, this);
        this.shapeDrawable = new MaterialShapeDrawable();
        RelativeCornerSize cornerSize = new RelativeCornerSize(0.5f);
        this.shapeDrawable.setShapeAppearanceModel(this.shapeDrawable.getShapeAppearanceModel().withCornerSize(cornerSize));
        // The default fill is opaque white (-1 as an ARGB int).
        this.shapeDrawable.setFillColor(ColorStateList.valueOf(-1));
        setBackground(this.shapeDrawable);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.RoundedConstraintLayout, R.attr.roundedConstraintLayoutStyle, 0);
        // Attribute index 0 gives the radius in pixels, defaulting to 0.
        this.radius = attributes.getDimensionPixelSize(0, 0);
        this.layoutRunnable = new LayoutRunnable(this, 12);
        // Release
        attributes.recycle();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public final void setBackgroundColor(int color) {
        this.shapeDrawable.setFillColor(ColorStateList.valueOf(color));
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Children get a generated id when they have none, since ConstraintLayout constraints
        // refer to views by id.
        if (child.getId() == View.NO_ID) {
            child.setId(View.generateViewId());
        }
        // Removing before posting drops any run still pending; with no handler, as when the view
        // is not attached to a window, nothing is posted.
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(this.layoutRunnable);
            handler.post(this.layoutRunnable);
        }
    }

    @Override
    public final void onViewRemoved(View view) {
        super.onViewRemoved(view);
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(this.layoutRunnable);
            handler.post(this.layoutRunnable);
        }
    }
}
