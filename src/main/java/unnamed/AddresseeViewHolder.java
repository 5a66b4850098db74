package unnamed;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of one address-book row (AddresseeListAdapter).
 */
public final class AddresseeViewHolder {
    public TextView nameText;
    public TextView addressText;
    public TextView errorText;
    public CheckBox checkBox;
}
