package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Makes the builder of the dialogs a screen shows for its web pages (load errors, page
 * JavaScript alerts), so each screen can give them its own look.
 */
public interface DialogBuilderFactory {
    AlertDialog.Builder createBuilder(Context context);
}
