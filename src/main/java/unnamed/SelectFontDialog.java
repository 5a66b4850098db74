package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;

/**
 * Font chooser for the printed addresses. The row index is the font face code (0 kaisho, 1 mincho,
 * 2 gothic, 3 design, 4 tegaki); the argument "fontFace" marks the current one. The code picked is
 * posted as a FontSelectedEvent.
 */
public class SelectFontDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int fontFace = requireArguments().getInt("fontFace", -1);
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(R.array.dialog_font_names, fontFace, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final FontSelectedEvent event = new FontSelectedEvent();
        event.fontFace = which;
        EventBus.getDefault().post(event);
        dismiss();
    }
}
