/*
 * Forwards before-change and after-change text events to the holder's callback, fetching the
 * callback again on each event so a replaced callback takes effect at once.
 */
package unnamed;

import android.text.Editable;

public final class EditTextWatcher extends SimpleTextWatcher {
    public final EditTextHolder holder;

    public EditTextWatcher(EditTextHolder paramEditTextHolder) {
        holder = paramEditTextHolder;
    }

    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        holder.getCallback().beforeChange();
    }

    @Override
    public final void afterTextChanged(Editable paramEditable) {
        holder.getCallback().afterChange();
    }

}
