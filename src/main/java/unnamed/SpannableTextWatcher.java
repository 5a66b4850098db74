/*
 * Applies SpanManager's span processing to an EditText as text changes, with the behavior picked
 * by the manager's current mode. In modes 0 and 3, each qualifying change hands a lazily created
 * TextSpanChecker to manager.check. In mode 1, only the newly inserted range is reformatted. The
 * static reformatText reformats the whole text in mode 1 and puts the selection back afterward.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class SpannableTextWatcher implements TextWatcher {

    public final EditText editText;
    /**
     * Created on the first mode 0 or mode 3 change and reused after that.
     */
    public TextSpanChecker spanHelper;

    /**
     * While false, onTextChanged does nothing; the constructor starts it as true.
     */
    public boolean enabled;

    public SpannableTextWatcher(EditText editText) {
        this.editText = editText;
        enabled = true;
    }

    public static void reformatText(EditText editText, int spanMode) {
        // Any mode other than 1 leaves the text untouched.
        if (spanMode != 1)
            return;

        if (editText != null && editText.isAttachedToWindow()) {
            Editable editable = editText.getEditableText();
            // The selection is saved before reformatting and restored afterward. Each end is
            // restored only if it is non-negative; Selection reports -1 when there is no
            // selection.
            int selectionStartPosition = Selection.getSelectionStart(editable);
            int selectionEndPosition = Selection.getSelectionEnd(editable);
            SpanManager manager = SpanManager.getInstance();
            // A null Editable gives length 0, so reformat receives the empty range 0..0.
            int length = editable != null ?  editable.length() : 0;
            manager.reformat(editable, 0, length);

            if (selectionStartPosition >= 0 && selectionEndPosition >= 0) {
                Selection.setSelection(editable, selectionStartPosition, selectionEndPosition);
            } else if (selectionStartPosition >= 0) {
                Selection.setSelection(editable, selectionStartPosition);
            } else if (selectionEndPosition >= 0) {
                Selection.setSelection(editable, selectionEndPosition);
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skipped in layout preview (isInEditMode), while disabled, and until SpanManager.ready is
        // set.
        if (this.editText.isInEditMode() || !enabled || SpanManager.ready == null) {
            return;
        }

        // Changes that remove more characters than they add are skipped. For example, before 3 and
        // count 1 returns here.
        if (before > count) {
            return;
        }

        if (s instanceof Spannable) {
            int spanMode = SpanManager.getInstance().getMode();
            if (spanMode == 0
                    || spanMode == 3) {
                SpanManager manager = SpanManager.getInstance();
                TextSpanChecker spanHelper = this.spanHelper;
                if (spanHelper == null) {
                    spanHelper = new TextSpanChecker(this.editText);
                    this.spanHelper = spanHelper;
                }
                manager.check(spanHelper);
            } else if (spanMode == 1){
                Spannable spanTxt = (Spannable) s;
                // Only the inserted range is reformatted. For example, typing 2 characters at
                // index 5 reformats 5..7.
                SpanManager.getInstance().reformat(spanTxt, start, start + count);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
