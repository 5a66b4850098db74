/*
 * Mutable holder for one item's label, value and hint text views, its toggle button, separator
 * view and root view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

public final class ItemViewHolder {
    public TextView labelView;
    public TextView valueView;
    public TextView hintView;
    public ToggleButton switchView;
    public View separatorView;
    public View rootView;
}
