package unnamed;

import android.database.DataSetObserver;

import com.garravan.android.view.SlidingTabLayout;

/**
 * Observer of an adapter's data, int-tagged by owner. Kind 4: the pages of a SlidingTabLayout's
 * pager changed, so its tabs are built again.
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
            case 4:
                ((SlidingTabLayout) owner).populateTabStrip();
                break;
            default:
                break;
        }
    }
}
