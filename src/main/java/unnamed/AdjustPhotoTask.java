package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.design.AdjustPhotoActivity;
import jp.veltevo.nengacore.model.Document;

import task.LoadingTask;

/**
 * Prepares the photo screen's preview under a progress dialog, by mode: 0 applies the photo filter
 * (the tone curve in assets/filter/filter.acv) to the preview; 1 and 4 decode the preview again
 * (1 without the filter, 4 after the screen came back); 2 and 3 take a new photo from a file or a
 * content URI as the document's pending image and decode its preview. After a new photo is shown,
 * or filtered, its resolution is checked once (the screen's low-resolution warning).
 */
public final class AdjustPhotoTask extends LoadingTask<Object, Void, Bitmap> {
    public final AdjustPhotoActivity activity;
    public final int mode;
    public final boolean flag;

    public AdjustPhotoTask(AdjustPhotoActivity activity, FragmentManager fragmentManager, int mode) {
        this(activity, fragmentManager, mode, false);
    }

    public AdjustPhotoTask(AdjustPhotoActivity activity, FragmentManager fragmentManager, int mode, boolean flag) {
        super(fragmentManager, mode == 0 ? R.string.dialog_message_design_apply_photo_filter
                : R.string.dialog_message_design_preparing_photo);
        this.activity = activity;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        try {
            switch (mode) {
                case 0: {
                    GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
                    InputStream in = activity.getAssets().open("filter/filter.acv");
                    curve.setFromCurveFileInputStream(in);
                    in.close();
                    GPUImage renderer = new GPUImage(activity.getApplicationContext());
                    renderer.setFilter(curve);
                    Bitmap filtered = renderer.getBitmapWithFilterApplied((Bitmap) params[0]);
                    renderer.deleteImage();
                    return filtered;
                }
                case 2: {
                    Document document = activity.getDocument();
                    activity.m_embedImage = document.setPendingEmbedImageFromExternalFile((File) params[0]);
                    activity.updateDocument(document);
                    return activity.decodeScaledBitmap();
                }
                case 3: {
                    Document document = activity.getDocument();
                    InputStream in = activity.getContentResolver().openInputStream((Uri) params[0]);
                    activity.m_embedImage = document.setPendingEmbedImageFromInputStream(in);
                    in.close();
                    activity.updateDocument(document);
                    return activity.decodeScaledBitmap();
                }
                default:
                    return activity.decodeScaledBitmap();
            }
        } catch (IOException e) {
            Logger2.error("AdjustPhotoTask", e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap == null) {
            bitmap = activity.mBitmap;
        }
        if (activity.mBitmap != null && activity.mBitmap != bitmap && !activity.mBitmap.isRecycled()) {
            activity.mAdjustView.setImageBitmap(null);
            activity.mBitmap.recycle();
        }
        activity.mBitmap = bitmap;
        activity.mAdjustView.setImageBitmap(bitmap);
        switch (mode) {
            case 0:
                // A photo already in the frame (source 3) is not checked again.
                if (activity.m_sourceType != 3) {
                    activity.startEmbedLoad();
                }
                return;
            case 1:
                return;
            default:
                activity.loading = false;
                if (activity.mFilterToggle.isChecked()) {
                    activity.refreshBitmap();
                } else if (mode != 4) {
                    activity.startEmbedLoad();
                }
        }
    }
}
