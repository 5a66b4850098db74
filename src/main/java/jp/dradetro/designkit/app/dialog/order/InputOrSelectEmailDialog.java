/*
 * Bottom sheet letting the user either type an email address or pick one from contacts. Each of
 * the two choices posts an InputOrSelectEmailSelection value on the default EventBus. Cancel
 * matches neither id and only closes the sheet, and every tap dismisses the sheet after any post.
 */
package jp.dradetro.designkit.app.dialog.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.dradetro.designkit.app.R;
import unnamed.BottomDialogFragment;
import org.greenrobot.eventbus.EventBus;

public class InputOrSelectEmailDialog
        extends BottomDialogFragment
        implements View.OnClickListener{

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View root = inflater.inflate(
                R.layout.dialog_input_or_select_email,
                container,
                false
        );

        // Both choice buttons and Cancel go through this fragment's onClick, which tells them
        // apart by id.
        root.findViewById(R.id.button_input_email).setOnClickListener(this);
        root.findViewById(R.id.button_select_from_contacts).setOnClickListener(this);

        root.findViewById(R.id.buttonCancel).setOnClickListener(this);

        return root;
    }

    @Override public void onClick(View view) {
        final int id = view.getId();

        if(id == R.id.button_input_email) {
            EventBus.getDefault().post(InputOrSelectEmailSelection.INPUT_EMAIL);
        } else
        if(id == R.id.button_select_from_contacts) {
            EventBus.getDefault().post(InputOrSelectEmailSelection.SELECT_FROM_CONTACTS);
        }

        dismiss();
    }

    public enum InputOrSelectEmailSelection {
        INPUT_EMAIL,
        SELECT_FROM_CONTACTS
    }
}
