/*
 * Forwards a TextView's emoji settings and input filters to an EmojiInputHelper, but only once
 * SpanManager.instance exists. Until then setEnabled does nothing, filters pass through unchanged,
 * and setEmojiEnabled only stores the flag on the helper so it is known later.
 */
package unnamed;

import android.text.InputFilter;
import android.widget.TextView;

public final class EmojiTextViewDelegate extends BitmapUtil {

    public final EmojiInputHelper mHelper;

    public EmojiTextViewDelegate(final TextView textView) {
        mHelper = new EmojiInputHelper(textView);
    }

    @Override
    public final void setEnabled(final boolean enabled) {
        if (SpanManager.instance == null) {
            return;
        }

        mHelper.setEnabled(enabled);
    }

    @Override
    public final void setEmojiEnabled(final boolean enabled) {
        final boolean usable = SpanManager.instance != null;
        if (!usable) {
            // Not ready yet: only remember the flag on the helper
            mHelper.emojiEnabled = enabled;
            return;
        }

        mHelper.setEmojiEnabled(enabled);
    }

    @Override
    public final InputFilter[] processFilters(final InputFilter[] filters) {
        if (SpanManager.instance == null) {
            // The caller gets back the very array it passed in, unchanged.
            return filters;
        }

        return mHelper.processFilters(filters);
    }
}
