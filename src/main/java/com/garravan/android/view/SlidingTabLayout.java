/*
 * Horizontally scrolling tab bar tied to a ViewPager: setViewPager hooks a page-change forwarder
 * and an adapter data observer onto the pager, then populateTabStrip builds one tab view per
 * adapter page inside a single SlidingTabStrip child. scrollToTab moves the bar so a chosen tab
 * sits near the left edge, and the color setters change the strip's colorizer state and redraw it.
 * A pager with an adapter must be set before populateTabStrip runs, since it reads that adapter.
 */
package com.garravan.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import unnamed.AdapterDataObserver;
import androidx.viewpager.widget.PagerAdapter;

import unnamed.SlidingTabStrip;
import unnamed.TabClickListener;
import unnamed.TabColorizer;
import unnamed.TabPageChangeForwarder;

public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Used as the y coordinate in scrollTo and as the zero offset in onAttachedToWindow, so this
     * layout only ever scrolls horizontally.
     */
    public static final int DEFAULT_POSITION = 0;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Zero means populateTabStrip builds default TextView tabs; a nonzero value is a layout
     * resource inflated once per tab, with tabViewTextViewId naming the TextView inside it that
     * receives the title.
     */
    public int tabViewLayoutId;
    public int tabViewTextViewId;
    public final int titleOffset;
    public final SlidingTabStrip tabStrip;
    public ViewPager viewPager;
    /**
     * Adapter currently holding adapterDataObserver, kept so the observer is unregistered from
     * that same adapter when the pager is replaced.
     */
    private PagerAdapter observedAdapter;
    private AdapterDataObserver adapterDataObserver;

    public SlidingTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.tabViewLayoutId = 0;
        this.tabViewTextViewId = 0;
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // 24dp converted to pixels once; at density 2.0 this is 48px, the space scrollToTab leaves
        // to the left of a tab.
        this.titleOffset = (int) (getResources().getDisplayMetrics().density * 24.0f);
        SlidingTabStrip slidingTabStrip = new SlidingTabStrip(context);
        this.tabStrip = slidingTabStrip;
        // The strip is the only child, with width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT);
        // with fill-viewport on, it stretches to at least the visible width.
        addView(slidingTabStrip, -1, -2);
    }

    public final void populateTabStrip() {
        // The strip is rebuilt from scratch: existing tabs are dropped, then one view per page is
        // added in page order, so tab index equals page index.
        PagerAdapter adapter = this.viewPager.getAdapter();
        // One listener instance is shared by every tab.
        TabClickListener tabClickListener = new TabClickListener(this, 1);
        SlidingTabStrip slidingTabStrip = this.tabStrip;
        slidingTabStrip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = null;
            TextView textView = null;
            int layoutId = this.tabViewLayoutId;
            if (layoutId != 0) {
                // Inflated without attaching so the view is added explicitly below, after its
                // title and click listener are set.
                view = LayoutInflater.from(getContext()).inflate(layoutId, slidingTabStrip, false);
                textView = (TextView) view.findViewById(this.tabViewTextViewId);
            }
            // No custom tab layout: build a default styled tab
            if (view == null) {
                Context context = getContext();
                TextView textView2 = new TextView(context);
                // 17 is Gravity.CENTER, and text size unit 2 is sp, so the 13sp title follows the
                // user's font scale.
                textView2.setGravity(17);
                textView2.setTextSize(2, 13.0f);
                textView2.setTypeface(Typeface.DEFAULT_BOLD);
                TypedValue typedValue = new TypedValue();
                // Resolves a theme attribute and uses the resource it refers to as the tab
                // background.
                getContext().getTheme().resolveAttribute(16843534, typedValue, true);
                textView2.setBackgroundResource(typedValue.resourceId);
                textView2.setAllCaps(true);
                // dp converted to pixels with truncation; at density 2.0 this gives 28px left and
                // right and 27px top and bottom.
                int horizontalPadding = (int) (getResources().getDisplayMetrics().density * 14.0f);
                int verticalPadding = (int) (getResources().getDisplayMetrics().density * 13.5f);
                textView2.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                view = textView2;
            }
            // A custom layout whose root is itself a TextView may leave tabViewTextViewId
            // unmatched; the root then serves as the title view. From here on textView must be
            // non-null.
            if (textView == null && TextView.class.isInstance(view)) {
                textView = (TextView) view;
            }
            textView.setText(adapter.getPageTitle(i));
            view.setOnClickListener(tabClickListener);
            slidingTabStrip.addView(view);
        }
    }

    public final void scrollToTab(int i, int positionOffset) {
        SlidingTabStrip slidingTabStrip = this.tabStrip;
        int childCount = slidingTabStrip.getChildCount();
        // Out-of-range indexes, including any call before tabs exist, do nothing.
        if (childCount == 0 || i < 0 || i >= childCount) {
            return;
        }
        View child = slidingTabStrip.getChildAt(i);
        if (child != null) {
            int left = child.getLeft() + positionOffset;
            // Only the first tab at zero offset scrolls flush to its left edge; every other case
            // keeps titleOffset of space. Example: tab 2 with left 300, offset 0 and titleOffset
            // 48 scrolls to x 252, while tab 0 with offset 0 scrolls to its own left.
            if (i > 0 || positionOffset > 0) {
                left -= this.titleOffset;
            }
            scrollTo(left, DEFAULT_POSITION);
        }
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            // Brings the current page's tab into view once the layout is attached.
            scrollToTab(viewPager.getCurrentItem(), DEFAULT_POSITION);
        }
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        SlidingTabStrip slidingTabStrip = this.tabStrip;
        // A custom colorizer takes over from the default one; invalidate makes the strip redraw
        // with it.
        slidingTabStrip.customTabColorizer = tabColorizer;
        slidingTabStrip.invalidate();
    }

    public void setDividerColors(int... iArr) {
        SlidingTabStrip slidingTabStrip = this.tabStrip;
        slidingTabStrip.customTabColorizer = null;
        slidingTabStrip.defaultTabColorizer.getClass();
        slidingTabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setSelectedIndicatorColors(int... iArr) {
        SlidingTabStrip slidingTabStrip = this.tabStrip;
        // Clearing the custom colorizer lets the default colorizer, now holding these indicator
        // colors, take effect.
        slidingTabStrip.customTabColorizer = null;
        slidingTabStrip.defaultTabColorizer.indicatorColors = iArr;
        slidingTabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared and the previous adapter unregistered first, so the old adapter can
        // no longer rebuild this layout; a null pager leaves the strip empty with nothing
        // observed.
        this.tabStrip.removeAllViews();
        if (this.observedAdapter != null) {
            this.observedAdapter.unregisterDataSetObserver(this.adapterDataObserver);
            this.observedAdapter = null;
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new TabPageChangeForwarder(this));
            // Tabs are built from the adapter before the observer is registered on it.
            populateTabStrip();
            // Each call replaces the forwarder and the adapter observer.
            this.observedAdapter = viewPager.getAdapter();
            this.adapterDataObserver = new AdapterDataObserver(this, 4);
            this.observedAdapter.registerDataSetObserver(this.adapterDataObserver);
        }
    }
}
