/*
 * Loads its whole stamp list once, in the constructor, from the main database, then cuts it into
 * pages of PAGE_SIZE. getCount gives the number of pages, and instantiateItem fills the page at a
 * position from the slice of the list that starts at position times PAGE_SIZE. The page view
 * itself is the key ViewPager keeps, which is why isViewFromObject compares by identity and
 * destroyItem just removes that view.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;

/**
 * The stamp sheet's pages for one category button: the displayed stamps of its category in their
 * sort order, or the recently used stamps (most recent first), eight to a page. A stamp button's
 * tag is its StampTag, and its clicks go to the sheet.
 */
public final class CategoryPagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 8;
    /**
     * Indexed by slot alongside FRAME_IDS, so both arrays must hold PAGE_SIZE ids in the same grid
     * order.
     */
    private static final int[] BUTTON_IDS = {R.id.stamp_button_1, R.id.stamp_button_2, R.id.stamp_button_3,
            R.id.stamp_button_4, R.id.stamp_button_5, R.id.stamp_button_6, R.id.stamp_button_7, R.id.stamp_button_8};
    private static final int[] FRAME_IDS = {R.id.stamp_frame_1, R.id.stamp_frame_2, R.id.stamp_frame_3,
            R.id.stamp_frame_4, R.id.stamp_frame_5, R.id.stamp_frame_6, R.id.stamp_frame_7, R.id.stamp_frame_8};

    public final Context context;
    public final LayoutInflater inflater;
    public final View.OnClickListener clickListener;
    public final List stamps;

    public CategoryPagerAdapter(Context context, CategoryTag tag, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getReadableDatabase();
        EntityTable stampTable = new EntityTable(8);
        if (tag.category != null) {
            stamps = stampTable.queryList(db, "display_flag=? and stamp_category_id=?",
                    new String[]{"1", Long.toString(tag.category.id)}, "sort_order");
        } else {
            // The join keeps only stamps that have a history row, with the most recently used
            // first.
            Cursor cursor = db.rawQuery("select stamp.* from stamp, stamp_history where stamp.id=stamp_history.stamp_id"
                    + " order by stamp_history.last_used desc", null);
            // The cursor is closed even when reading a row throws.
            try {
                stamps = stampTable.readList(cursor);
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public int getCount() {
        // Rounds up: 17 stamps give (17 + 7) / 8 = 3 pages, the last holding one stamp, and no
        // stamps give 0 pages.
        return (stamps.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.page_stamp_grid, container, false);
        int start = position * PAGE_SIZE;
        for (int slot = 0; slot < PAGE_SIZE; slot++) {
            ImageButton button = page.findViewById(BUTTON_IDS[slot]);
            View frame = page.findViewById(FRAME_IDS[slot]);
            // Slots past the end of the list occur only on the last page: for page 2 of 17 stamps,
            // start is 16, so slot 0 shows the 17th stamp and slots 1 to 7 are hidden.
            if (start + slot < stamps.size()) {
                StampRecord stamp = (StampRecord) stamps.get(start + slot);
                StampTag tag = new StampTag();
                tag.stamp = stamp;
                button.setTag(tag);
                button.setOnClickListener(clickListener);
                frame.setVisibility(View.VISIBLE);
                Glide.with(button).load(stamp.thumbnailUrl).into(button);
            } else {
                // INVISIBLE rather than GONE keeps the empty frame's space, so the filled slots
                // stay in their grid places.
                frame.setVisibility(View.INVISIBLE);
                button.setClickable(false);
            }
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
