package unnamed;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of one row of the address book picker.
 */
public final class AddresseeViewHolder {
    public TextView nameText;
    public TextView addressText;
    public TextView errorText;
    public CheckBox checkBox;
}
