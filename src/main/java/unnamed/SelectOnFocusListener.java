/*
 * On every focus change, gained or lost, selects the fixed position and places it half the view's
 * height from the top; the view must be a ListView.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

public final class SelectOnFocusListener implements View.OnFocusChangeListener {
    public final int position;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        ListView listView = (ListView) v;
        listView.setSelectionFromTop(this.position, v.getHeight() / 2);
    }

    public SelectOnFocusListener(int position) {
        this.position = position;
    }
}
