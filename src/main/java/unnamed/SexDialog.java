package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Sex chooser: one item per entry of sex_name; the value at the same index of sex_value is posted
 * as a SexSelectedEvent.
 */
public class SexDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(R.array.sex_name, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final int[] values = getResources().getIntArray(R.array.sex_value);
        if (which < 0 || which >= values.length) {
            return;
        }
        final SexSelectedEvent event = new SexSelectedEvent();
        event.sex = values[which];
        EventBus.getDefault().post(event);
    }
}
