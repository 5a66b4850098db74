/*
 * ViewPager adapter that shows hand-print records in pages of eight image buttons. reloadStamps
 * loads every non-deleted record newest first, works out the page count and notifies the pager;
 * the constructor calls it, so items is set before any page is built. instantiateItem fills each
 * slot, starts a Glide thumbnail load and tags the button with a StampTag2 holding the record and
 * load target. destroyItem reads those tags to clear loads. setSelectionMode restyles pages
 * already built, and instantiateItem applies the same mode to new ones.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.dradetro.designkit.app.dialog.design.SelectHandPrintDialog;

import org.apache.http.util.TextUtils;

public final class StampPageAdapter extends androidx.viewpager.widget.PagerAdapter {
    /**
     * The loops in destroyItem and setSelectionMode use a literal 8, which must stay equal to this
     * and to the lengths of buttonIds and frameIds.
     */
    private static final int PAGE_SIZE = 8;
    public final SelectHandPrintDialog clickListener;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Replaced whole by each reloadStamps call.
     */
    public ArrayList items;
    public int pageCount;
    /**
     * Holds record ids; in selection mode a deletable record's button shows selected when its id
     * is here. It is emptied when selection mode is turned off.
     */
    public final HashSet selectedIds;
    public boolean selectionMode;

    /**
     * buttonIds and frameIds are parallel: index i gives the button and its frame for slot i of a
     * page.
     */
    public static final int[] buttonIds = {2131296773, 2131296774, 2131296775, 2131296776, 2131296777,
            2131296778, 2131296779, 2131296780};

    public static final int[] frameIds = {2131296852, 2131296853, 2131296854, 2131296855, 2131296856,
            2131296857, 2131296858, 2131296859};

    @Override
    public final void destroyItem(ViewGroup container, int pos, Object obj) {
        View view = (View) obj;

        // Only buttons tagged with a StampTag2 that has a target are cleared; empty slots and
        // records without a thumbnail URL are skipped.
        for (int index = 0; index < 8; ++index) {
            View buttonView = view.findViewById(buttonIds[index]);
            Object tag = ((ImageButton) buttonView).getTag();
            if (tag instanceof StampTag2) {
                FadeInDrawableTarget target = ((StampTag2) tag).target;
                if (target != null) {
                    com.bumptech.glide.Glide.with(this.context)
                            .clear(target);
                }
            }
        }

        container.removeView(view);
    }

    @Override
    public final int getCount() {
        return this.pageCount;
    }

    @Override
    public final int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every page is rebuilt after notifyDataSetChanged.
        return -2;
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, int pos) {
        View view = inflater.inflate(2131493123, container, false);
        // For example, pos 2 with 19 items gives start 16 and end 24, clamped to 19, so three
        // slots are filled and five are hidden.
        int startIdx = pos * 8;
        int endIdx = (pos + 1) * 8;
        if (endIdx > this.items.size()) {
            endIdx = this.items.size();
        }

        // startIdx stays within items for any pos below pageCount, because pageCount is the
        // ceiling of size / 8.
        List pageItems = this.items.subList(startIdx, endIdx);

        for (int index = 0; index < PAGE_SIZE; ++index) {
            ImageButton button = (ImageButton) view.findViewById(buttonIds[index]);
            View frame = view.findViewById(frameIds[index]);
            if (index < pageItems.size()) {
                HandPrintRecord record = (HandPrintRecord) pageItems.get(index);
                frame.setVisibility(View.VISIBLE);
                button.setOnClickListener(this.clickListener);
                FadeInDrawableTarget target = null;
                // With an empty URL no target is made, so the tag holds null and destroyItem has
                // nothing to clear.
                if (!TextUtils.isEmpty(record.thumbnailUrl)) {
                    target = new FadeInDrawableTarget(button);
                    com.bumptech.glide.Glide.with(button).load(record.thumbnailUrl).into(target);
                }

                StampTag2 stampTag = new StampTag2();
                stampTag.record = record;
                stampTag.target = target;
                button.setTag(stampTag);
                // In selection mode only deletable records stay clickable and show their selected
                // state from selectedIds; the others are unselected and not clickable.
                if (this.selectionMode) {
                    if (record.deletable) {
                        button.setImageResource(2131231096);
                        Long hpId = record.id;
                        button.setSelected(this.selectedIds.contains(hpId));
                        button.setClickable(true);
                    } else {
                        button.setSelected(false);
                        button.setClickable(false);
                    }
                } else {
                    button.setClickable(true);
                    button.setImageResource(2131231095);
                }
            } else {
                // INVISIBLE keeps the slot's space, so a short last page keeps the grid's shape.
                frame.setVisibility(View.INVISIBLE);
                button.setClickable(false);
            }
        }

        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Updates page views already attached to the pager; pages created later take the mode from
     * instantiateItem.
     */
    public final void setSelectionMode(ViewPager pager, boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            this.selectedIds.clear();
        }

        int childCount = pager.getChildCount();

        for (int index = 0; index < childCount; ++index) {
            View child = pager.getChildAt(index);

            ImageButton button;
            for (int slot = 0; slot < 8; ++slot) {
                button = (ImageButton) child.findViewById(buttonIds[slot]);
                // Slots without a tag, meaning empty ones, are left as they are.
                if (button != null) {
                    StampTag2 tag = (StampTag2) button.getTag();
                    if (tag != null) {

                        if (this.selectionMode) {
                            if (tag.record.deletable) {
                                button.setImageResource(2131231096);
                                button.setClickable(true);
                            } else {
                                button.setImageResource(2131231095);
                                button.setClickable(false);
                            }
                        } else {
                            button.setImageResource(2131231095);
                            button.setClickable(true);
                        }

                        // Every tagged button ends unselected here in both modes, whatever
                        // selectedIds holds.
                        button.setSelected(false);
                    }

                }

            }
        }

    }

    public final void reloadStamps() {
        MainDatabaseHelper mainDatabaseHelper = MainDatabaseHelper.getInstance(this.context);
        SQLiteDatabase db = mainDatabaseHelper.getReadableDatabase();
        EntityDao localTable = new EntityTable(4);
        ArrayList selectionArgs = new ArrayList<>();
        selectionArgs.add(Integer.toString(0));
        // The literal is never empty, so the filter is always deleted=? with the argument "0".
        String selection = android.text.TextUtils.isEmpty("deleted=?") ? null : "deleted=?";
        String[] selectionArgsArray =
                ((ArrayList<String>) selectionArgs)
                        .toArray(new String[selectionArgs.size()]);
        String sortingClause = "id desc";
        this.items = localTable
                .queryList(
                        db,
                        selection,
                        selectionArgsArray,
                        sortingClause
                );

        int total = this.items.size();
        // Ceiling division: 16 items give 2 pages, 17 give 3, and 0 give 0.
        if (total % PAGE_SIZE == 0) {
            this.pageCount = total / PAGE_SIZE;
        } else {
            this.pageCount = total / PAGE_SIZE + 1;
        }
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page.
        this.notifyDataSetChanged();
    }

    /**
     * reloadStamps runs here, so the database is read on the constructing thread.
     */
    public StampPageAdapter(androidx.fragment.app.FragmentActivity context, SelectHandPrintDialog clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.selectedIds = new HashSet();
        reloadStamps();
    }

}
