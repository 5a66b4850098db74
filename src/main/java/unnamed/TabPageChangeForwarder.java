package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.garravan.android.view.SlidingTabLayout;

/**
 * The pager listener a SlidingTabLayout installs: keeps the indicator and the scroll position of
 * the tabs with the pager, then passes each call on to the layout's own page change listener.
 */
public final class TabPageChangeForwarder implements ViewPager.OnPageChangeListener {
    public final SlidingTabLayout layout;
    public int scrollState;

    public TabPageChangeForwarder(SlidingTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        SlidingTabStrip strip = layout.tabStrip;
        int count = strip.getChildCount();
        if (count == 0 || position < 0 || position >= count) {
            return;
        }
        strip.onViewPagerPageChanged(position, positionOffset);
        View selectedTitle = strip.getChildAt(position);
        int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
        layout.scrollToTab(position, extraOffset);
        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging or settling onPageScrolled moves the indicator; at rest it jumps.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            layout.tabStrip.onViewPagerPageChanged(position, 0f);
            layout.scrollToTab(position, 0);
        }
        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
