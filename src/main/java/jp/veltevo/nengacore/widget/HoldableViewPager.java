/*
 * A ViewPager whose touch paging can be switched off. With swipeEnabled false, both intercept and
 * touch handling return false, so the pager neither claims nor scrolls on touches.
 */
package jp.veltevo.nengacore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HoldableViewPager extends ViewPager {
    /**
     * Checked on every event, so a change takes effect from the next touch.
     */
    public boolean swipeEnabled = true;

    public HoldableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
