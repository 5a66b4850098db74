/*
 * An InputFilter that runs newly entered text through SpanManager once SpanManager is in load
 * state 1. In states 0 and 3 it registers a reapplying callback and passes the text through
 * unchanged. In any other state, and in edit-mode previews, text passes through unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public final class EmojiInputFilter implements InputFilter {

    public final TextView textView;
    public FilterReapplier watcher;

    public EmojiInputFilter(TextView view) {
        textView = view;
    }

    @Override
    public final CharSequence filter(
        CharSequence source,
        int start,
        int end,
        Spanned dest,
        int dstart,
        int dend
    ) {
        TextView view = textView;
        // In the layout editor preview, text is returned as given.
        if (view.isInEditMode()) {
            return source;
        }
        switch (SpanManager.get().getLoadState()) {
            case 0:
            case 3:
                FilterReapplier reapplier;
                SpanManager manager = SpanManager.get();
                // The reapplier is created once and stored in watcher, so later calls register the
                // same object again rather than a new one.
                if ((reapplier = watcher) == null) {
                    reapplier = new FilterReapplier(view, this);
                    watcher = reapplier;
                }
                manager.registerInitCallback(reapplier);
                return source;
            case 1:
                // A null source passes through unchanged. So does the view's own text being set
                // into an empty destination.
                if ((dend == 0 && dstart == 0 && dest.length() == 0 && source == view.getText())
                        || source == null) {
                    return source;
                } else {
                    // Trims to the inserted range so that process sees only those characters. For
                    // example, start 2 and end 5 give a 3-char sequence, which is processed from 0
                    // to 3.
                    if (!(start == 0 && end == source.length())) {
                        source = source.subSequence(start, end);
                    }
                    return SpanManager.get().process(source, 0, source.length());
                }
            case 2:
            default:
                return source;
        }
    }
}
