package jp.dradetro.designkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import jp.dradetro.designkit.R;

/**
 * The step dots of the order flow (addressees, sender, font and type, preview, confirmation): one
 * dot per step, the current step's dot selected. setCurrentPage takes effect on refresh.
 */
public class OrderPageIndicator extends LinearLayout {
    public static final int STEP_COUNT = 5;
    /** 1-based; 0 selects no step. */
    public int currentPage;

    public OrderPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    /** Builds the dots once, then marks the current step. */
    public void refresh() {
        if (getChildCount() != STEP_COUNT) {
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            int size = (int) (8 * density);
            int margin = (int) (4 * density);
            for (int i = 0; i < STEP_COUNT; i++) {
                View dot = new View(getContext());
                dot.setBackgroundResource(R.drawable.indicator_dot);
                LayoutParams params = new LayoutParams(size, size);
                params.setMargins(margin, margin, margin, margin);
                addView(dot, params);
            }
        }
        for (int i = 0; i < STEP_COUNT; i++) {
            getChildAt(i).setSelected(i + 1 == currentPage);
        }
    }
}
