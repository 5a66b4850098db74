/*
 * Plain holder for one row's views: three text views, a container, a toggle and a divider, all
 * null until assigned.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

public final class ItemViewHolder2 {
    public TextView labelView;
    public TextView valueView;
    public View container;
    public TextView subLabelView;
    public ToggleButton toggle;
    public View divider;
}
