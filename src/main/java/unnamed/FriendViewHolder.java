package unnamed;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Views of one row of the SNS friend list (SnsFriendAdapter).
 */
public final class FriendViewHolder {
    public ImageView profileImage;
    public TextView nameText;
    public ToggleButton checkToggle;
}
