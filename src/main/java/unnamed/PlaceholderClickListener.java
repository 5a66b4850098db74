package unnamed;

import android.view.View;

/**
 * Click on a text placeholder's select icon (kind 0 set when the view is attached, kind 1 when
 * its listener changes): hands the placeholder to the view's listener.
 */
public final class PlaceholderClickListener implements View.OnClickListener {
    public final TextPlaceholderView view;
    public final int kind;

    public PlaceholderClickListener(TextPlaceholderView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        TextPlaceholderClickListener listener = view.clickListener;
        if (listener != null) {
            listener.editPlaceholder(view.textPlaceholder);
        }
    }
}
