package unnamed;

import android.app.Activity;
import android.graphics.Matrix;

import androidx.fragment.app.FragmentManager;

import java.io.IOException;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.design.AdjustPhotoActivity;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.EmbedImage;

import task.LoadingTask;

/**
 * The photo screen's OK: a new photo (source 1 or 2) moves from pending into its frame, the frame's
 * photo takes the placement and the filter choice, its image for the design is made, and the
 * document is stored; then the screen closes with RESULT_OK. A failure to make the image is only
 * logged, and the document is stored all the same.
 */
public final class SavePhotoTask extends LoadingTask<Matrix, Void, Void> {
    public final AdjustPhotoActivity activity;
    public final boolean enableFilter;

    public SavePhotoTask(AdjustPhotoActivity activity, FragmentManager fragmentManager, boolean enableFilter) {
        super(fragmentManager, R.string.dialog_message_design_preparing_photo);
        this.activity = activity;
        this.enableFilter = enableFilter;
    }

    @Override
    protected Void doInBackground(Matrix... params) {
        long placeholderId = activity.getIntent().getLongExtra("placeholderId", 0L);
        Document document = activity.getDocument();
        if (activity.m_sourceType == 1 || activity.m_sourceType == 2) {
            document.promotePendingEmbedImage(placeholderId);
        }
        EmbedImage embedImage = document.getEmbedImage(placeholderId);
        embedImage.setImageMatrix(params[0]);
        embedImage.setApplyFilter(enableFilter);
        try {
            embedImage.createAdjustedImageBitmap(activity, document.getTemplate().getImagePlaceholder(placeholderId));
        } catch (IOException e) {
            Logger2.error("SavePhotoTask", e.getMessage(), e);
        }
        activity.updateDocument(document);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }
}
