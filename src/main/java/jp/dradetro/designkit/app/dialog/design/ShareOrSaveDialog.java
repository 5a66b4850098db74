/*
 * Bottom sheet offering four choices: share, save to the device, a how-to for other social apps,
 * and cancel. Each choice is reported over the default EventBus as a ShareOrSaveSelection.
 * newInstance stores a fromMyDesign flag in the arguments. onClick reads the flag back to pick the
 * analytics event name it logs for share and save, so the two entry points can be told apart.
 * Cancel, back-press and any other cancel all post CANCEL.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.dradetro.designkit.app.R;
import unnamed.BottomDialogFragment;
import org.greenrobot.eventbus.EventBus;
import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public final class ShareOrSaveDialog
        extends BottomDialogFragment
        implements View.OnClickListener {

    /**
     * @param fromMyDesign true when opened from My Design
     */
    public static ShareOrSaveDialog newInstance(boolean fromMyDesign) {
        // The flag goes into the arguments rather than a field, so it survives the system
        // recreating the fragment.
        final ShareOrSaveDialog dialog = new ShareOrSaveDialog();
        final Bundle arguments = new Bundle();
        arguments.putBoolean("fromMyDesign", fromMyDesign);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View root = inflater.inflate(
                R.layout.dialog_share_or_save,
                container,
                false
        );

        root.findViewById(R.id.buttonShare).setOnClickListener(this);
        root.findViewById(R.id.buttonSave).setOnClickListener(this);
        root.findViewById(R.id.buttonHowToOtherSNS).setOnClickListener(this);
        root.findViewById(R.id.buttonCancel).setOnClickListener(this);

        return root;
    }

    @Override public void onCancel(DialogInterface dialog) {
        EventBus.getDefault().post(ShareOrSaveSelection.CANCEL);
    }

    @Override public void onClick(View v) {
        final Bundle args = getArguments();

        // A missing Bundle counts as false, so a sheet built without newInstance logs the plain
        // event names.
        final boolean fromMyDesign
                = args != null && args.getBoolean("fromMyDesign");

        final int id = v.getId();
        if(id == R.id.buttonShare) {
            if (fromMyDesign) {
                // logEvent is inherited. Sharing from My Design logs select_line_mydesign, and
                // sharing from anywhere else logs select_line.
                logEvent("select_line_mydesign", null);
            } else
                logEvent("select_line", null);
            EventBus.getDefault().post(ShareOrSaveSelection.SHARE);
            dismiss();

            return;
        }
        if(id == R.id.buttonSave) {
            if (fromMyDesign) {
                logEvent("save_device_mydesign", null);
            } else
                logEvent("save_device", null);
            EventBus.getDefault().post(ShareOrSaveSelection.SAVE);
            dismiss();

            return;
        }
        // This option logs no analytics event; it only posts and closes.
        if(id == R.id.buttonHowToOtherSNS) {
            EventBus.getDefault().post(ShareOrSaveSelection.HOW_TO_OTHER_SNS);
            dismiss();

            return;
        }
        if(id == R.id.buttonCancel) {
            EventBus.getDefault().post(ShareOrSaveSelection.CANCEL);
            dismiss();
        }
    }

    public enum ShareOrSaveSelection {
        SHARE,
        SAVE,
        HOW_TO_OTHER_SNS,
        CANCEL;

        /**
         * Kotlin entries list cached once from values(), giving SHARE, SAVE, HOW_TO_OTHER_SNS and
         * CANCEL in order.
         */
        private static final EnumEntries ENTRIES
                = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() { return ENTRIES; }
    }
}
