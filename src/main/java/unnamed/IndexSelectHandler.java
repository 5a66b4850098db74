package unnamed;

import android.os.Handler;
import android.os.Looper;

import jp.dradetro.designkit.app.activity.order.SelectFromAddressbookActivity;

/**
 * A touch on the address book picker's index: the list goes to the section's first row and the
 * section stays marked; scrolling leaves the index alone for 500 ms.
 */
public final class IndexSelectHandler implements IndexSelectListener {
    public final SelectFromAddressbookActivity activity;
    public final int kind;

    public IndexSelectHandler(SelectFromAddressbookActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onIndexSelected(int section) {
        activity.initialized = true;
        int position = activity.adapter.getPositionForSection(section);
        if (position != -1) {
            activity.addressList.setSelection(position);
        }
        activity.indexView.setActiveSectionIndex(section);
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(new ActionRunnable2(activity, 25), 25), 500L);
    }
}
