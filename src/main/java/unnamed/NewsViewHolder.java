package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one news row (ModeListAdapter).
 */
public final class NewsViewHolder {
    public ImageView profileImage;
    public TextView titleText;
    public TextView dateText;
    public View divider;
}
