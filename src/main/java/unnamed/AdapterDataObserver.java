package unnamed;

import android.database.DataSetObserver;

import com.garravan.android.view.SlidingTabLayout;

import java.util.List;

import jp.dradetro.designkit.app.activity.order.SelectFromAddressbookActivity;

/**
 * Observer of an adapter's data, int-tagged by owner. Kind 3: the address-book picker's rows
 * changed (loaded, filtered or searched), so its kana index enables only the sections that have rows
 * and marks the first visible one, or none when the list is empty. Kind 4: the pages of a
 * SlidingTabLayout's pager changed, so its tabs are built again.
 */
public final class AdapterDataObserver extends DataSetObserver {
    public final Object owner;
    public final int kind;

    public AdapterDataObserver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onChanged() {
        switch (kind) {
            case 3:
                updateIndex();
                break;
            case 4:
                ((SlidingTabLayout) owner).populateTabStrip();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInvalidated() {
        if (kind == 3) {
            updateIndex();
        }
    }

    private void updateIndex() {
        SelectFromAddressbookActivity activity = (SelectFromAddressbookActivity) owner;
        List<Object> enabled = activity.adapter.getNonEmptySections();
        activity.indexView.setEnableSections(enabled);
        activity.indexView.setActiveSectionIndex(enabled.isEmpty() ? -1
                : activity.adapter.getSectionForPosition(activity.addressList.getFirstVisiblePosition()));
    }
}
