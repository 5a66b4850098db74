/*
 * Shows a plain list of honorific names. A tap looks up the value at the same index in a separate
 * values array and posts it on the default EventBus. The caller's target view id goes with it, so
 * the subscriber knows which field to fill.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Honorific chooser. The value at the chosen index of dialog_honorific_values ("" for none) is
 * posted with the argument "targetViewId" as a HonorificSelectedEvent.
 */
public class SelectHonorificDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(R.array.dialog_honorific_names, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Names and values are separate arrays matched only by index, so the two must keep the
        // same order.
        final String[] values = getResources().getStringArray(R.array.dialog_honorific_values);
        // An index past the end of the values array posts nothing, as happens when that array is
        // shorter than the names.
        if (which < 0 || which >= values.length) {
            return;
        }
        final HonorificSelectedEvent event = new HonorificSelectedEvent();
        event.honorific = values[which];
        // Bundle.getInt gives 0 when the argument is missing.
        event.targetViewId = requireArguments().getInt("targetViewId");
        // No dismiss call is made here; a list dialog built with setItems closes itself after the
        // tap.
        EventBus.getDefault().post(event);
    }
}
