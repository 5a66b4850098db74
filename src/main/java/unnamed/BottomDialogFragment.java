/*
 * Base dialog fragment that builds title-less dialogs in a fixed style and places their window at
 * the bottom of the screen.
 */
package unnamed;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;

/**
 * show dialog at the bottom of the screen
 */
public abstract class BottomDialogFragment extends BaseDialogFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, because it must be in place before onCreateDialog builds
        // the dialog.
        setStyle(STYLE_NO_TITLE, 2131886948);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }
}
