/*
 * Bottom dialog that lets the user pick a stamp by category. onCreateView counts history rows
 * whose stamp still exists to decide on a leading "recent" tab, then adds a tab for each category
 * with at least one displayed stamp; each tab gets a button, and the first is selected.
 * selectCategory sets a new CategoryPagerAdapter, syncs the page indicator, marks the matching
 * button and scrolls the bar to center it. onClick handles both category buttons and stamp taps. A
 * stamp tap updates that stamp's last-used time, trims history to 24 entries whose stamp still
 * exists, posts an AddStampEvent and dismisses.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import jp.veltevo.nengacore.widget.PagerIndicator;
import jp.veltevo.nengacore.widget.ScrollSelectionButtonBar;

public class StampSelectionFragment extends BottomDialogFragment
        implements View.OnClickListener {
    /**
     * pager, pageIndicator and buttonScroller are all assigned in onCreateView before
     * selectCategory first runs.
     */
    public ViewPager pager;
    public PagerIndicator pageIndicator;
    public HorizontalScrollView buttonScroller;

    /**
     * view must be the root that contains the button bar; tag is matched by identity against each
     * button's tag.
     */
    public final void selectCategory(View view, CategoryTag tag) {
        this.pager.setAdapter(new CategoryPagerAdapter(this.getActivity(), tag, this));
        this.pageIndicator.setPageCount(this.pager.getAdapter().getCount());
        this.pageIndicator.setCurrentItem(this.pager.getCurrentItem());
        ScrollSelectionButtonBar btnBar = (ScrollSelectionButtonBar) view
                .findViewById(2131296903);
        int btnCount = btnBar.getChildCount();
        int scrollX = 0;

        View itemBtn;
        for (int i = 0; i < btnCount; ++i) {
            itemBtn = btnBar.getChildAt(i);
            // The tags are the same CategoryTag instances set on the buttons in onCreateView, so
            // == finds the right button.
            if ((CategoryTag) itemBtn.getTag() == tag) {
                itemBtn.setSelected(true);
                // The horizontal center of the chosen button within the bar.
                scrollX = (itemBtn.getLeft() + itemBtn.getRight()) / 2;
            } else {

                itemBtn.setSelected(false);
            }
        }
        btnBar.updateSelection();
        int width = buttonScroller.getWidth();
        // The width is 0 before layout; the selection is still applied but scrolling is skipped.
        if (width == 0) {
            return;
        }
        // The largest useful scroll is bar width minus scroller width, floored at 0.
        int min = Math.max(btnBar.getWidth() - width, 0);
        // For example, with bar 1000 and scroller 300: center 500 scrolls to 350, center 100 gives
        // -50 clamped to 0, and center 950 gives 800 clamped to 700.
        scrollX = scrollX - this.buttonScroller.getWidth() / 2;
        int clamped = 0;
        if (scrollX >= 0) {
            clamped = scrollX;
        }

        int scrollX1 = min < clamped ? min : clamped;

        buttonScroller.smoothScrollTo(scrollX1, 0);
    }

    @Override
    public final void onClick(View view) {
        // Views without a tag, or with any other tag type, are ignored.
        Object tag = view.getTag();
        if (tag != null) {
            if (tag instanceof CategoryTag) {
                View rootView = this.getView();
                selectCategory(rootView, (CategoryTag) tag);
                return;
            }
            if (tag instanceof StampTag) {
                StampRecord stamp = ((StampTag) tag).stamp;
                MainDatabaseHelper helper = MainDatabaseHelper
                        .getInstance(this.getActivity());
                SQLiteDatabase db = helper.getWritableDatabase();
                EntityTable historyTable = new EntityTable(9);
                ArrayList args = new ArrayList();
                args.add(Long.toString(stamp.stampId));
                // The literal is never empty, so this is always stamp_id=?.
                String selection = TextUtils.isEmpty("stamp_id=?") ? null : "stamp_id=?";
                String[] argsArray =
                        (String[]) ((ArrayList<String>) args)
                                .toArray(new String[args.size()]);
                // Returns null when this stamp has no history row yet, and a new row is created
                // for it.
                StampHistoryRecord history =
                        (StampHistoryRecord) historyTable.queryFirst(
                                db,
                                selection, argsArray,
                                (String) null);

                if (history == null) {
                    history = new StampHistoryRecord();
                    history.stampId = stamp.stampId;
                }

                // The current time is set before saving, so this stamp sorts ahead of rows saved
                // earlier.
                history.lastUsed = System.currentTimeMillis();
                history.save(db);
                EntityTable stampTable = new EntityTable(8);
                // Read after the save, so the new or updated row is part of the trimming.
                ArrayList histories = historyTable
                        .queryList(
                                db,
                                (String) null,
                                (String[]) null,
                                "last_used desc");

                // Drop history entries whose stamp is gone and keep at most 24
                int kept = 0;
                // Only rows whose stamp exists add to kept. For example, with 26 such rows the
                // 25th and 26th are deleted, and an orphaned row between them is deleted without
                // counting.
                for (Object entry : histories) {
                    StampHistoryRecord item = (StampHistoryRecord) entry;
                    Object found = stampTable
                            .findById(
                                    db,
                                    item.stampId
                            );

                    if (found == null) {


                        item.delete(db);
                    } else {


                        int next = kept + 1;

                        if (next > 24) {


                            item.delete(db);
                        }

                        kept = next;
                    }
                }

                // The event is posted only after the history writes finish, and the dialog closes
                // last.
                EventBus bus = EventBus.getDefault();
                AddStampEvent event = new AddStampEvent();
                event.stamp = stamp;
                bus.post(event);
                this.dismiss();
            }

        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View fragView = inflater.inflate(2131492987, container, false);
        MainDatabaseHelper mainDatabaseHelper = MainDatabaseHelper
                .getInstance(this.getActivity());
        SQLiteDatabase db = mainDatabaseHelper.getReadableDatabase();
        EntityTable stampCategoryTable = new EntityTable(7);
        ArrayList categoryList = new ArrayList();
        int stampHistoryCtr = 0;

        ArrayList historyArgs = new ArrayList();
        // Counts history rows that still have a matching stamp; the ordering does not change a
        // count(*).
        Cursor cursor = db.query(
                "stamp, stamp_history",
                new String[]{"count(*)"},
                TextUtils.isEmpty(
                        "stamp.id=stamp_history.stamp_id"
                ) ? null : "stamp.id=stamp_history.stamp_id",
                (String[]) historyArgs.toArray(new String[historyArgs.size()]),
                null,
                null,
                "stamp_history.last_used desc",
                null
        );


        // count(*) without GROUP BY always yields exactly one row, so moveToFirst finds data.
        cursor.moveToFirst();

        stampHistoryCtr = cursor.getInt(0);
        cursor.close();
        // The recent tab has a title but no category, which the button label code relies on.
        if (stampHistoryCtr > 0) {
            String titleRecent = getString(2131821098);
            CategoryTag recentTag = new CategoryTag();
            recentTag.title = titleRecent;
            categoryList.add(recentTag);
        }


        ArrayList stampCategories = stampCategoryTable.queryList(db, (String) null, (String[]) null, "sort_order");
        ArrayList activeCategoryList = new ArrayList();
        // "1" is the display_flag argument, copied for each category's query.
        activeCategoryList.add(Integer.toString(1));

        for (Object stampCategoryItem : stampCategories) {
            StampCategory stampCategory = (StampCategory) stampCategoryItem;


            // The empty checks below never fire for this literal, so the selection is always
            // "display_flag=? and stamp_category_id=?".
            String newSelect = "display_flag=?";
            if (TextUtils.isEmpty("display_flag=?")) {
                newSelect = null;
            }
            ArrayList categoryArgs = new ArrayList(activeCategoryList);
            String prefix;
            if (newSelect == null) {
                prefix = "";
                newSelect = "";
            } else {
                prefix = newSelect;
            }
            if (!"".equals(newSelect)) {
                prefix = prefix.concat(" and ");
            }
            String combined = prefix.concat("stamp_category_id=?");
            // Arguments are ["1", category id], matching the placeholder order.
            categoryArgs.add(Long.toString(
                    stampCategory.id
            ));
            String selection = TextUtils.isEmpty(combined) ? null : combined;
            Cursor countCursor = db.query("stamp",
                    new String[]{"count(*)"},
                    selection,
                    (String[]) categoryArgs.toArray(new String[categoryArgs.size()]),
                    null,
                    null,
                    null);


            countCursor.moveToFirst();

            int stampCategoryCtr = countCursor.getInt(0);
            countCursor.close();

            // Categories with no displayed stamps get no tab.
            if (stampCategoryCtr > 0) {
                CategoryTag categoryTag = new CategoryTag();
                categoryTag.category = stampCategory;
                categoryList.add(categoryTag);
            }


        }
        ViewPager categoryPager = fragView.findViewById(2131297330);
        this.pager = categoryPager;
        PagerIndicator pagerIndicator = fragView.findViewById(2131297048);
        this.pageIndicator = pagerIndicator;
        pagerIndicator.setPageItemLayout(2131493135);
        HorizontalScrollView categoryScroller = fragView.findViewById(2131296737);
        this.buttonScroller = categoryScroller;
        categoryScroller.setVerticalFadingEdgeEnabled(true);
        this.buttonScroller.setHorizontalFadingEdgeEnabled(false);
        // This listener is added on every view creation and removed in onDestroyView.
        this.pager.addOnPageChangeListener(new PageChangeListener2(this, 3));
        ViewGroup buttonGroup = fragView.findViewById(2131296903);

        for (Object categoryItem : (Iterable) categoryList) {
            CategoryTag tag = (CategoryTag) categoryItem;
            Button button = (Button) inflater.inflate(
                    2131493129, buttonGroup, false);
            // Category tabs show the category name; the recent tab has no category and shows its
            // title.
            button.setText(tag.category != null ? tag.category.categoryName : tag.title);
            button.setTag(tag);
            button.setOnClickListener((View.OnClickListener) this);
            buttonGroup.addView((View) button);
        }

        // With no tabs, the pager is left without an adapter.
        if (categoryList.size() > 0) {
            this.selectCategory(fragView, (CategoryTag) categoryList.get(0));
        }

        return fragView;
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the page listener, which was given this fragment, once the view is gone.
        pager.clearOnPageChangeListeners();
    }
}
