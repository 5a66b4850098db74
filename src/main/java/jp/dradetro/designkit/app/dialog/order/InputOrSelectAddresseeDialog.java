/*
 * Builds a bottom sheet whose three buttons share one click handler in this class. The two choice
 * buttons each post a constant of the nested enum on the default EventBus, and a subscriber
 * elsewhere acts on it. The sheet itself keeps no state and returns nothing to its host.
 */
package jp.dradetro.designkit.app.dialog.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.dradetro.designkit.app.R;
import unnamed.BottomDialogFragment;
import org.greenrobot.eventbus.EventBus;

/**
 * Sheet for typing an addressee or picking one from the address book; the choice is posted as an
 * InputOrSelectAddresseeSelection.
 */
public class InputOrSelectAddresseeDialog
        extends BottomDialogFragment
        implements View.OnClickListener {

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View root = inflater.inflate(
                R.layout.dialog_input_or_select_addressee,
                container,
                false
        );

        // Both choice buttons go to onClick, which tells them apart by view id.
        root.findViewById(R.id.button_input_addressee).setOnClickListener(this);
        root.findViewById(R.id.button_select_from_addressbook).setOnClickListener(this);

        root.findViewById(R.id.buttonCancel).setOnClickListener(this);

        return root;
    }

    /**
     * Cancel only dismisses the sheet and posts no event.
     */
    @Override public void onClick(View view) {
        final int id = view.getId();

        if(id == R.id.button_input_addressee) {
            EventBus.getDefault().post(InputOrSelectAddresseeSelection.INPUT_ADDRESSEE);
        } else
        if(id == R.id.button_select_from_addressbook) {
            EventBus.getDefault().post(InputOrSelectAddresseeSelection.SELECT_FROM_ADDRESSBOOK);
        }

        // Reached for every button, so any tap closes the sheet after its event, if any, has been
        // posted.
        dismiss();
    }

/**
 * Nested, so subscribers name it InputOrSelectAddresseeDialog.InputOrSelectAddresseeSelection;
 * each constant is itself the posted event object.
 */
public enum InputOrSelectAddresseeSelection {
    INPUT_ADDRESSEE,
    SELECT_FROM_ADDRESSBOOK
}
}
