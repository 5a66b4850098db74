/*
 * Operations a list popup exposes: showing state, show, dismiss and its ListView.
 */
package unnamed;

import android.widget.ListView;

public interface ListPopupHost {
    boolean isShowing();

    void dismiss();

    void show();

    ListView getListView();
}
