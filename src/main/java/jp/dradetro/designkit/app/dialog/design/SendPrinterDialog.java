/*
 * Bottom sheet that asks where to send a design for printing and reports the choice over the
 * default EventBus. The "paperType" argument is read when the view is built and again on each
 * click. It decides which of the two network-print buttons is shown and which SendPrinterSelection
 * value is posted. The maker buttons post a Label carrying a lower-case key. Cancel, back-press
 * and any other cancel post CANCEL. Each handled button posts before it dismisses the sheet.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.dradetro.designkit.app.R;
import unnamed.BottomDialogFragment;
import unnamed.Checks;
import org.greenrobot.eventbus.EventBus;
import unnamed.Label;

public class SendPrinterDialog
        extends BottomDialogFragment
        implements View.OnClickListener {

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        final Bundle args = getArguments();
        if(args != null) {
            // -1 is the fallback when the key is absent, and any value other than 1 takes the
            // plain network-print path.
            final int paperType = args.getInt("paperType", -1);

            final View root = inflater.inflate(
                    R.layout.dialog_send_printer,
                    container,
                    false
            );

            final View btnNetprint = root.findViewById(R.id.button_netprint);
            final View btnNetprintPhotopaper = root.findViewById(R.id.button_netprint_photopaper);
            // paper type 1 is photo paper
            if (paperType == 1) {
                // Only the visible button of the two gets this listener, so the hidden one never
                // reaches onClick.
                btnNetprint.setVisibility(View.GONE);
                btnNetprintPhotopaper.setVisibility(View.VISIBLE);
                btnNetprintPhotopaper.setOnClickListener(this);
            } else {
                btnNetprint.setVisibility(View.VISIBLE);
                btnNetprint.setOnClickListener(this);
                btnNetprintPhotopaper.setVisibility(View.GONE);
            }

            root.findViewById(R.id.button_epson).setOnClickListener(this);
            root.findViewById(R.id.button_canon).setOnClickListener(this);
            root.findViewById(R.id.button_brother).setOnClickListener(this);

            root.findViewById(R.id.buttonCancel).setOnClickListener(this);

            return root;
        }

        // Reached only when getArguments() is null. The sheet needs a Bundle holding paperType,
        // and it reports the lack through Checks.fail before returning no view.
        Checks.fail("args is null");

        return null;
    }

    @Override public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(SendPrinterSelection.CANCEL);
    }

    @Override public void onClick(View view) {
        // requireArguments throws if no arguments are set. paperType is read again here rather
        // than kept from onCreateView.
        final Bundle args = requireArguments();
        final int paperType = args.getInt("paperType", -1);

        final int id = view.getId();
        // Either network-print id lands here, and the posted value follows paperType, not the
        // button tapped: 1 gives SEND_NETPRINT_PHOTO_PAPER, while -1 or 0 gives SEND_NETPRINT.
        if(id == R.id.button_netprint || id == R.id.button_netprint_photopaper) {
            if(paperType == 1) {
                EventBus.getDefault().post(SendPrinterSelection.SEND_NETPRINT_PHOTO_PAPER);
            } else  {
                EventBus.getDefault().post(SendPrinterSelection.SEND_NETPRINT);
            }

            dismiss();

            return;
        }

        if(id == R.id.button_canon) {
            EventBus.getDefault().post(new Label("canon"));
            dismiss();

            return;
        }
        if(id == R.id.button_epson) {
            EventBus.getDefault().post(new Label("epson"));
            dismiss();

            return;
        }
        if(id == R.id.button_brother) {
            EventBus.getDefault().post(new Label("brother"));
            dismiss();

            return;
        }

        if(id == R.id.buttonCancel) {
            EventBus.getDefault().post(SendPrinterSelection.CANCEL);
            dismiss();
        }
    }

    public enum SendPrinterSelection {
        SEND_NETPRINT,
        SEND_NETPRINT_DISABLED,
        SEND_NETPRINT_PHOTO_PAPER,
        CANCEL
    }
}
