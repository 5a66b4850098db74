/*
 * Lists the DeliverySchedule entries passed as "scheduleList" through ModeListAdapter and, on a
 * tap, posts the chosen entry on the default EventBus.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import jp.veltevo.nengacore.model.gson.DeliverySchedule;

/**
 * Delivery date chooser over the argument "scheduleList". The schedule picked is posted in a
 * DeliveryScheduleHolder.
 */
public class ScheduleDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    /**
     * Set in onCreateDialog and read by onClick, so the dialog must be built before any click is
     * handled.
     */
    private ArrayList scheduleList;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        scheduleList = (ArrayList) requireArguments().getSerializable("scheduleList");
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_select_delivery_schedule_title)
                .setAdapter(new ModeListAdapter(requireActivity(), scheduleList), this)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Indices outside the list are ignored, so nothing is posted for them.
        if (which < 0 || which >= scheduleList.size()) {
            return;
        }
        final DeliveryScheduleHolder holder = new DeliveryScheduleHolder();
        holder.schedule = (DeliverySchedule) scheduleList.get(which);
        EventBus.getDefault().post(holder);
    }
}
