/*
 * Shows an alert about printer support that offers two buttons. The positive button opens a
 * support web page in whatever app handles ACTION_VIEW for that address. The negative button,
 * back-press and any other cancel all post SendPrinterDialog.SendPrinterSelection.CANCEL on the
 * default EventBus, so the subscriber listening for the printer sheet's result also hears this
 * alert being cancelled.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import org.greenrobot.eventbus.EventBus;

public final class EpsonSupportDialog
        extends BaseDialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One listener, this fragment, serves both buttons, and onClick routes on the which code.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.epson_support_description)
                .setPositiveButton(R.string.epson_support_to_epson, this)
                .setNegativeButton(R.string.center_alert_button_cancel, this)
                .create();

        return dialog;
    }

    @Override public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(SendPrinterDialog.SendPrinterSelection.CANCEL);
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case DialogInterface.BUTTON_NEGATIVE
                    : doOnButtonNegativeClick(); break;
            case DialogInterface.BUTTON_POSITIVE
                    : doOnButtonPositiveClick(); break;
        }
    }

    private void doOnButtonNegativeClick() {
        EventBus.getDefault().post(SendPrinterDialog.SendPrinterSelection.CANCEL);
        dismiss();
    }

    /**
     * Posts no event, so subscribers are not told the user went to the web page; the alert closes
     * itself, as AlertDialog buttons do after a click.
     */
    private void doOnButtonPositiveClick() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(
                "https://support.epson.net/appinfo/appselect/"
        ));

        // If no installed app can view the address, startActivity throws
        // ActivityNotFoundException, and nothing here catches it.
        startActivity(intent);
    }
}
