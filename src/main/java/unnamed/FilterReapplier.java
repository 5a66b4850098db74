/*
 * Re-runs emoji span processing on a text view's current text while a given input filter is still
 * installed on it. Both are held through weak references, so this task does not keep them
 * reachable, and reapply stops quietly once either has been collected.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class FilterReapplier extends Task2 {
    public final WeakReference<TextView> view;
    public final WeakReference<EmojiInputFilter> filter;

    public FilterReapplier(TextView view, EmojiInputFilter filter) {
        this.view = new WeakReference<TextView>(view);
        this.filter = new WeakReference<EmojiInputFilter>(filter);
    }

    @Override
    public final void reapply() {
        TextView textView = (TextView) this.view.get();
        InputFilter effectiveFilter = (InputFilter) this.filter.get();
        if (effectiveFilter == null || textView == null) {
            return;
        }
        InputFilter[] inputFilters = textView.getFilters();
        if (inputFilters == null)
            return;
        int filterCount = inputFilters.length;
        // The filter is matched by identity, and the loop ends at the first match whether or not
        // the view is attached.
        for (int filterIndex = 0; filterIndex < filterCount; filterIndex++) {
            if (inputFilters[filterIndex] == effectiveFilter) {
                if (textView.isAttachedToWindow()) {
                    CharSequence currentText = textView.getText();
                    SpanManager emojiManager = SpanManager.getInstance();
                    // Null text is processed with length 0.
                    int charsLength = currentText == null ? 0 : currentText.length();
                    CharSequence transformedText = emojiManager.process(currentText, 0, charsLength);
                    // Getting the same instance back means nothing changed, so the text is not
                    // reset.
                    if (currentText == transformedText) {
                        break;
                    }
                    // The selection is read from the processed text before setText and reapplied
                    // to it afterwards; when only one end is valid, the cursor collapses to that
                    // position.
                    int selectionStart = Selection.getSelectionStart(transformedText);
                    int selectionEnd = Selection.getSelectionEnd(transformedText);
                    textView.setText(transformedText);
                    if (transformedText instanceof Spannable) {
                        Spannable spannable = (Spannable) transformedText;
                        if (selectionStart >= 0 && selectionEnd >= 0) {
                            Selection.setSelection(spannable, selectionStart, selectionEnd);
                        } else if (selectionStart >= 0) {
                            Selection.setSelection(spannable, selectionStart);
                        } else if (selectionEnd >= 0) {
                            Selection.setSelection(spannable, selectionEnd);
                        }
                    }
                }
                break;
            }
        }
    }
}
