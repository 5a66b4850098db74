/*
 * Closes the soft keyboard when the address book picker's search field reports an editor action.
 * The typed text stays in the field, so the list filter set by SearchTextWatcher is kept.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import jp.dradetro.designkit.app.activity.order.SelectFromAddressbookActivity;

/**
 * The keyboard's search key in the address book picker: the keyboard closes, the list keeps the
 * search.
 */
public final class SearchActionListener implements TextView.OnEditorActionListener {
    public final SelectFromAddressbookActivity activity;
    public final int kind;

    public SearchActionListener(SelectFromAddressbookActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // actionId and event are not checked, so any editor action closes the keyboard, not only
        // the search key.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning true marks the action as consumed, so the field does no default handling of
        // its own.
        return true;
    }
}
