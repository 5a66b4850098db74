/*
 * Plain holder of two TextView and two View references, with no behavior.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class ViewHolder
{
    public TextView titleView;
    public TextView subtitleView;
    public View iconView;
    public View actionView;
}
