/*
 * Custom-layout alert warning about duplicated addressees, with a single confirm button. Tapping
 * confirm and cancelling the dialog both post the one AlertDuplicatedAddresseesSelection.CONFIRM
 * value on the default EventBus, so the subscriber carries on the same way however the dialog is
 * left. onCreate sets the theme and cancelability. onActivityCreated then sets the window width
 * once the dialog exists.
 */
package jp.dradetro.designkit.app.dialog.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import org.greenrobot.eventbus.EventBus;

public class AlertDuplicatedAddresseesDialog
        extends BaseDialogFragment
        implements View.OnClickListener {

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View root = inflater.inflate(R.layout.dialog_alert_duplicated_addressees, container);

        root.findViewById(R.id.buttonConfirm).setOnClickListener(this);

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied in onCreate, before the dialog is built, so the style and theme take effect when
        // it is created.
        setStyle(1, R.style.AppTheme_Dialog_Base);
        setCancelable(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The width can only be set here, after the dialog and its window exist. Only the width is
        // changed; the other layout params stay as they were.
        final android.view.Window window = getDialog().getWindow();

        if(window != null) {
            android.view.WindowManager.LayoutParams params = window.getAttributes();

            params.width = getResources().getDimensionPixelSize(R.dimen.alert_dialog_width);

            window.setAttributes(params);
        }
    }


    @Override public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(AlertDuplicatedAddresseesSelection.CONFIRM);
    }

    @Override public void onClick(View v) {
        final int id = v.getId();
        if(id == R.id.buttonConfirm) {
            EventBus.getDefault().post(AlertDuplicatedAddresseesSelection.CONFIRM);
        }

        dismiss();
    }

    public enum AlertDuplicatedAddresseesSelection {
        CONFIRM
    }
}
