/*
 * When a document finishes loading, this either opens it (mode 0) or saves it (any other mode).
 * Each task it starts is built from the owning dialog's coroutine scope, its activity and its
 * child fragment manager.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import jp.dradetro.designkit.app.dialog.MyDesignDialog;
import kotlinx.coroutines.CoroutineScope;
import jp.veltevo.nengacore.model.Document;

public final class DocumentSelectionHandler implements DocumentCallback {
    public final int mode;
    public final MyDesignDialog dialog;

    public DocumentSelectionHandler(MyDesignDialog dialog, int i) {
        this.mode = i;
        this.dialog = dialog;
    }

    @Override
    public final void onDocumentLoaded(Document document) {
        int i = this.mode;
        // Null check: a null document throws here before any task starts.
        document.getClass();
        // Only 0 selects opening; every other mode value falls into default and saves.
        switch (i){
            case 0:
                MyDesignDialog dialog = this.dialog;
                CoroutineScope scope = dialog.scope;
                // requireActivity throws if the dialog is no longer attached when the callback
                // arrives.
                FragmentActivity activity = dialog.requireActivity();
                FragmentManager childFragmentManager = this.dialog.getChildFragmentManager();
                new DocumentOpener(dialog, document, scope, activity, childFragmentManager).execute(document);
                break;
            default:
                dialog = this.dialog;
                scope = dialog.scope;
                activity = dialog.requireActivity();
                childFragmentManager = this.dialog.getChildFragmentManager();
                new DocumentSaver(dialog, scope, activity, childFragmentManager).execute(document);
        }
    }
}
