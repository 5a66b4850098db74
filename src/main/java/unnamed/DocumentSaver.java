/*
 * Extends SaveDocumentTask with an onFileSaved step that puts the saved design into the gallery
 * and then hands its gallery Uri to LineShareUtils.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;

import jp.dradetro.designkit.app.dialog.MyDesignDialog;
import jp.dradetro.designkit.app.dialog.SaveDocumentTask;
import jp.dradetro.designkit.utils.LineShareUtils;
import kotlinx.coroutines.CoroutineScope;

/**
 * Share to LINE from My Design: the saved image goes into the gallery and LINE opens with it.
 */
public final class DocumentSaver extends SaveDocumentTask {
    public final MyDesignDialog dialog;

    public DocumentSaver(MyDesignDialog dialog, CoroutineScope scope, FragmentActivity activity, FragmentManager fragmentManager) {
        super(scope, activity, fragmentManager);
        this.dialog = dialog;
    }

    @Override
    public void onFileSaved(File file) {
        // LINE is given the gallery's content Uri, not the private file.
        Uri contentUri = DocumentStorage.insertImageToGallery(dialog.requireActivity(), file);
        try {
            LineShareUtils.share(dialog.requireActivity(), contentUri);
        } catch (ActivityNotFoundException e) {
            Logger2.error("MyDesignDialog", e.getMessage(), e);
        }
    }
}
