package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import jp.dradetro.designkit.app.activity.order.SelectFromAddressbookActivity;

/**
 * Narrows the address book picker to the entries matching the search text as it is typed.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final SelectFromAddressbookActivity activity;
    public final int kind;

    public SearchTextWatcher(SelectFromAddressbookActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.adapter.getFilter().filter(s);
    }
}
