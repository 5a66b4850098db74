/*
 * Extends SaveDocumentTask with an onFileSaved step that runs once the design exists as a file.
 * That step copies the file into the device gallery and then shows a notice inside the My Design
 * dialog.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;

import jp.dradetro.designkit.app.dialog.MyDesignDialog;
import jp.dradetro.designkit.app.dialog.SaveDocumentTask;
import jp.dradetro.designkit.app.dialog.design.DocumentSavedToGalleryDialog;
import jp.veltevo.nengacore.model.Document;
import kotlinx.coroutines.CoroutineScope;

/**
 * Save to the device from My Design: the saved image goes into the gallery and the dialog says so.
 */
public final class DocumentOpener extends SaveDocumentTask {
    public final MyDesignDialog dialog;
    public final Document document;

    public DocumentOpener(MyDesignDialog dialog, Document document, CoroutineScope scope, FragmentActivity activity,
            FragmentManager fragmentManager) {
        super(scope, activity, fragmentManager);
        this.dialog = dialog;
        this.document = document;
    }

    @Override
    public void onFileSaved(File file) {
        // requireContext throws if the dialog is no longer attached. The Uri returned for the
        // gallery entry is not kept.
        DocumentStorage.insertImageToGallery(dialog.requireContext(), file);
        // The notice is added to the dialog's child fragment manager, under that tag, so it
        // belongs to the dialog.
        new DocumentSavedToGalleryDialog().showSafely(dialog.getChildFragmentManager(), "DocumentSavedToGalleryDialog");
    }
}
