/*
 * A bottom-sheet dialog with edit, delete and cancel buttons for one order addressee. The buttons
 * share a single click handler, which posts a command event to the default EventBus and then
 * closes the dialog. Each command carries the addressee's list number, taken from the fragment
 * arguments.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AddressListDialog extends BottomDialogFragment implements View.OnClickListener {

    @Override
    public final void onClick(View clicked) {
        // This read comes before the switch, so every button, cancel included, needs arguments set
        // (requireArguments throws otherwise). A missing key yields 0.
        int addressListNo = requireArguments().getInt("addressListNo");
        switch (clicked.getId()) {
            case R.id.da_edit_addressee: {
                EventBus bus = EventBus.getDefault();
                EditOrderAddresseeCommand cmd = new EditOrderAddresseeCommand();
                cmd.addressListNo = addressListNo;
                bus.post(cmd);
                break;
            }
            // Delete posts a confirmation command rather than deleting. Cancel matches no case and
            // only reaches dismiss.
            case R.id.da_delete_addressee: {
                EventBus bus = EventBus.getDefault();
                ConfirmDeleteOrderAddresseeCommand cmd = new ConfirmDeleteOrderAddresseeCommand();
                cmd.addressListNo = addressListNo;
                bus.post(cmd);
            }
        }
        dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View v = inflater.inflate(R.layout.address_list_dialog_layout, container);
        v.findViewById(R.id.da_edit_addressee).setOnClickListener(this);
        v.findViewById(R.id.da_delete_addressee).setOnClickListener(this);
        v.findViewById(R.id.da_cancel).setOnClickListener(this);
        return v;
    }
}
