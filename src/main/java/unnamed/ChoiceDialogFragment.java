/*
 * Dialog that lists names from an array resource. When one is tapped, it posts a
 * PrefectureSelectedEvent on the default EventBus carrying the matching integer from a parallel
 * array, that value's name and the requestId argument.
 */
package unnamed;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import org.greenrobot.eventbus.EventBus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

public class ChoiceDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {
    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        return new AlertDialog.Builder(getActivity())
            .setItems(2130903042, this)
            .create();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Resources res = getResources();
        int[] allResults = res.getIntArray(2130903041);

        // positions outside the value array are ignored
        if (!(  which >= 0 && which < allResults.length  ))
            return;

        int result = allResults[which];
        // The name is looked up again from the value through EntityDao rather than taken from the
        // tapped position.
        String selectedPrefName = EntityDao.findNameByValue(getResources(), result, 2130903041, 2130903042);
        Bundle fragArgs = getArguments();
        String fragArgsString = null;
        // requestId stays null when the fragment has no arguments or no such key.
        if (fragArgs != null)
            fragArgsString = fragArgs.getString("requestId");
        EventBus bus = EventBus.getDefault();
        PrefectureSelectedEvent message = new PrefectureSelectedEvent();
        message.prefectureId = result;
        message.prefectureName = selectedPrefName;
        message.requestId = fragArgsString;
        bus.post(message);
    }
}
