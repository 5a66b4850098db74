package unnamed;

import android.view.View;

import com.garravan.android.view.SlidingTabLayout;

/**
 * Click listener of the tabs of a SlidingTabLayout: a tapped tab moves the pager to its page.
 */
public final class TabClickListener implements View.OnClickListener {
    public final SlidingTabLayout layout;
    public final int kind;

    public TabClickListener(SlidingTabLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        SlidingTabStrip strip = layout.tabStrip;
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (v == strip.getChildAt(i)) {
                layout.viewPager.setCurrentItem(i);
                return;
            }
        }
    }
}
