/*
 * Shows one inflated item per page in a horizontal row centred in this layout, and marks the
 * current page by selecting only its item.
 */
package jp.veltevo.nengacore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PagerIndicator extends RelativeLayout {
    /**
     * Must be set before setPageCount, which inflates this layout once per page.
     */
    public int pageItemLayout;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        LinearLayout l = new LinearLayout(getContext());
        l.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT, TRUE);
        addView(l, lp);
    }

    public void setCurrentItem(int position) {
        // The row is child 0, added in the constructor. A position outside 0 to n-1 leaves every
        // item unselected.
        LinearLayout l = (LinearLayout) getChildAt(0);
        final int n = l.getChildCount();
        for (int i = 0; i < n; i++) {
            l.getChildAt(i).setSelected(position == i);
        }
    }

    public void setPageCount(int count) {
        LinearLayout l = (LinearLayout) getChildAt(0);
        // Old items are removed first, so repeated calls replace the row rather than add to it.
        l.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            inflater.inflate(pageItemLayout, l, true);
        }
    }

    public void setPageItemLayout(int layout) {
        pageItemLayout = layout;
    }
}
