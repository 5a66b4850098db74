/*
 * Lets the user position a photo inside one image placeholder of the document's template, with an
 * optional tone-curve filter. On OK it stores the image matrix and filter flag into the Document.
 * The intent must carry "placeholderId" and "sourceType". Source 3 edits the placeholder's
 * existing embed image. Sources 1 (file path) and 2 (content Uri) stage a pending embed image that
 * is promoted into the placeholder on OK and cleared on cancel or back. Background ProgressTasks
 * decode, filter or save a downscaled preview bitmap, and each one recycles the bitmap it
 * replaces.
 */
package jp.dradetro.designkit.app.design;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import e5.ProgressTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.EmbedImage;
import jp.veltevo.nengacore.model.ImagePlaceholder;
import jp.veltevo.nengacore.model.Template;
import jp.veltevo.nengacore.widget.AdjustImageView;

import o4.ToneCurve;

import u5.AppLog;
import u5.ImageDecoder;

import w4.LowResolutionPhotoDialog;
import w4.OutOfFramePhotoDialog;

import x5.ScaleableImageView;

public class AdjustPhotoActivity extends DesignBaseActivity implements View.OnClickListener {

    /**
     * Downscaled preview shown in imageView; it may be recycled or null at any point, so every
     * reader checks isRecycled first.
     */
    private Bitmap previewBitmap;
    /**
     * For source 3 this is the placeholder's existing image; for sources 1 and 2 it is the pending
     * image, which the load tasks may assign from a background thread.
     */
    private EmbedImage embedImage;
    private ScaleableImageView imageView;
    private ToggleButton filterToggle;
    /**
     * Set before a load task starts and cleared in its onPostExecute, so a second load request in
     * the meantime is ignored; applyFilter and removeFilter do not consult it.
     */
    private boolean loading = false;
    /**
     * Set as soon as the resolution check starts, so the warning is offered at most once per
     * activity instance.
     */
    private boolean lowResolutionWarned = false;

    /**
     * 1 = file path, 2 = Uri, 3 = existing image; -1 when the extra is missing.
     */
    private int sourceType;

    private void applyFilter() {
        // Does nothing until a usable preview exists; the task then reads the field itself rather
        // than its argument.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            new ProgressTask<Bitmap, Integer, Bitmap>(fragmentManager(), R.string.dialog_message_design_apply_photo_filter) {
                @Override
                protected Bitmap doInBackground(Bitmap... bitmap) {
                    ToneCurve tone = new ToneCurve();
                    try {
                        // If the curve asset fails to load, the error is only logged and the
                        // filter runs with the ToneCurve as constructed.
                        InputStream filter = getAssets().open("filter/filter.acv");
                        tone.load(filter);
                        filter.close();
                    } catch (IOException e) {
                        AppLog.e(AdjustPhotoActivity.class.getSimpleName(), e.getMessage(), e);
                    }

                    GPUImage filterProcessor = new GPUImage(getApplicationContext());

                    // 計算のため、ダウンサンプリング済みのBitmapを設定する
                    Bitmap source = previewBitmap;
                    // The preview may have been recycled between scheduling and running, so it is
                    // decoded again from the original file.
                    if (source == null || source.isRecycled()) {
                        source = decodeScaledBitmap();
                        previewBitmap = source;
                    }
                    filterProcessor.t(source);
                    filterProcessor.setFilter(tone);
                    System.gc();
                    Bitmap result = filterProcessor.j();
                    filterProcessor.i();
                    return result;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // The unfiltered preview is recycled only after the filtered result is ready,
                    // then replaced.
                    if (previewBitmap != null) {
                        previewBitmap.recycle();
                    }
                    previewBitmap = bitmap;
                    imageView.setImageBitmap(previewBitmap);

                    // On the filtered path the resolution warning comes after the filtered image
                    // is shown.
                    if (!lowResolutionWarned) {
                        showLowResolutionWarning();
                    }
                }
            }.execute(previewBitmap);
        }
    }

    /**
     * 元画像が低解像度かどうかチェックし、ワーニングを表示する。
     */
    private void showLowResolutionWarning() {
        if (lowResolutionWarned) {
            return;
        }

        new AsyncTask<EmbedImage, Void, Point>() {

            @Override
            protected Point doInBackground(EmbedImage... params) {
                // Measures the original file, not the downscaled preview, so embedImage must be
                // set before this runs.
                Point imageSize = ImageDecoder.getImageSize(params[0].getOriginalImageFile().getPath());

                return imageSize;
            }

            @Override
            protected void onPostExecute(Point imageSize) {
                // Judged by the longer side: 640x960 gives 960, which is under 1000 and shows the
                // dialog, while 800x1200 gives 1200 and shows nothing.
                int resolution = Math.max(imageSize.x, imageSize.y);
                if (resolution < 1000) {
                    LowResolutionPhotoDialog dialog = new LowResolutionPhotoDialog();
                    dialog.show(fragmentManager(), "LowResolutionPhotoDialog");
                }
            }
        }.execute(embedImage);
        // The flag is set when the check is started, not when it finishes, so calls made while it
        // runs return early.
        lowResolutionWarned = true;
    }

    /**
     * Pendingな写真を破棄する。
     */
    private void clearPendingPhoto() {
        // Drops the staged photo and persists the document; only the new-photo sources 1 and 2
        // call this.
        Document document = getDocument();
        document.clearPendingEmbedImage();
        saveDocument(document);
    }

    /**
     * プレビュー表示用のBitmapをデコードする。
     *
     * @return プレビュー表示用Bitmap
     */
    private Bitmap decodeScaledBitmap() {
        // 最大長辺 = 画面の長辺
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // Both bounds are the screen's longer side, e.g. 1080x1920 gives 1920 for width and
        // height, passed together with 2048.
        int maxLength = Math.max(screenSize.x, screenSize.y);

        // リサイズ画像をデコード
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = ImageDecoder.decodeScaled(embedImage.getOriginalImageFile().getPath(), maxLength, maxLength, 2048, options);
        return bitmap;
    }

    /**
     * 写真をファイルから読み込む。
     *
     * @param filePath 写真のファイルパス
     */
    private void loadPhotoFromFile(String filePath) {
        File imageFile = new File(filePath);
        // A missing file returns before loading is set, leaving the screen without a preview.
        if (!imageFile.exists()) {
            return;
        }

        if (loading) {
            return;
        }
        loading = true;

        new ProgressTask<File, Void, Bitmap>(fragmentManager(), R.string.dialog_message_design_preparing_photo) {
            @Override
            protected Bitmap doInBackground(File... params) {
                File imageFile = params[0];
                try {
                    Document document = getDocument();
                    // The pending image is written to the document and saved before decoding, so
                    // leaving without OK must clear it.
                    embedImage = document.setPendingEmbedImageFromExternalFile(imageFile);
                    saveDocument(document);

                    return decodeScaledBitmap();
                } catch (IOException e) {
                    AppLog.e(AdjustPhotoActivity.class.getSimpleName(), e.getMessage(), e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap resized) {
                super.onPostExecute(resized);
                if (previewBitmap != null && !previewBitmap.isRecycled()) {
                    previewBitmap.recycle();
                }
                previewBitmap = resized;
                imageView.setImageBitmap(previewBitmap);
                loading = false;

                // With the filter on, applyFilter replaces the fresh preview and raises the
                // warning itself; otherwise the warning is raised here.
                if (filterToggle.isChecked()) {
                    applyFilter();
                } else {
                    if (!lowResolutionWarned) {
                        showLowResolutionWarning();
                    }
                }
            }
        }.execute(imageFile);
    }

    /**
     * 写真をUriから読み込む。
     *
     * @param uri 写真のUri
     */
    private void loadPhotoFromUri(final Uri uri) {
        // Same flow as loadPhotoFromFile, but the photo is read through the ContentResolver stream
        // for the Uri.
        if (uri == null) {
            return;
        }

        if (loading) {
            return;
        }
        loading = true;

        new ProgressTask<Uri, Void, Bitmap>(fragmentManager(), R.string.dialog_message_design_preparing_photo) {
            @Override
            protected Bitmap doInBackground(Uri... params) {
                Uri originalUri = params[0];
                try {
                    Document document = getDocument();
                    embedImage = document.setPendingEmbedImageFromInputStream(getContentResolver().openInputStream(originalUri));
                    saveDocument(document);

                    return decodeScaledBitmap();
                } catch (IOException e) {
                    AppLog.e(AdjustPhotoActivity.class.getSimpleName(), e.getMessage(), e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap resized) {
                super.onPostExecute(resized);
                if (previewBitmap != null && !previewBitmap.isRecycled()) {
                    previewBitmap.recycle();
                }
                previewBitmap = resized;
                imageView.setImageBitmap(previewBitmap);
                loading = false;

                if (filterToggle.isChecked()) {
                    applyFilter();
                } else {
                    if (!lowResolutionWarned) {
                        showLowResolutionWarning();
                    }
                }
            }
        }.execute(uri);
    }

    /**
     * プレビュー表示用のBitmapをデコードする。
     */
    private synchronized void loadPreviewBitmap() {
        // Called from onCreate, onStart and onResume; the three guards stop redundant decodes when
        // a preview exists, when no image is known yet, or when a load is running.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            return;
        }

        if (embedImage == null) {
            return;
        }

        if (loading) {
            return;
        }
        loading = true;

        new ProgressTask<Void, Void, Bitmap>(fragmentManager(), R.string.dialog_message_design_preparing_photo) {

            @Override
            protected Bitmap doInBackground(Void... params) {
                return decodeScaledBitmap();
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (previewBitmap != null && !previewBitmap.isRecycled()) {
                    previewBitmap.recycle();
                }
                previewBitmap = bitmap;
                imageView.setImageBitmap(previewBitmap);
                loading = false;

                // Decoding always yields the unfiltered original, so the filter is applied again
                // when the toggle is on.
                if (filterToggle.isChecked()) {
                    applyFilter();
                }
            }
        }.execute();
    }

    private void removeFilter() {
        // Removing the filter means decoding the original file again, since the filtered preview
        // cannot be reversed.
        new ProgressTask<Void, Integer, Bitmap>(fragmentManager(), R.string.dialog_message_design_remove_photo_filter) {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return decodeScaledBitmap();
            }

            @Override
            protected void onPostExecute(Bitmap resized) {
                super.onPostExecute(resized);
                if (previewBitmap != null) {
                    previewBitmap.recycle();
                }
                previewBitmap = resized;
                imageView.setImageBitmap(previewBitmap);
            }
        }.execute();
    }

    /**
     * 配置を保存し、呼び出し元に戻る。
     */
    private void saveAdjustedPhoto() {
        // The preview is released before the background save, which builds its own adjusted image.
        if (previewBitmap != null) {
            previewBitmap.recycle();
            imageView.setImageBitmap(null);
            previewBitmap = null;
        }

        // The toggle state is read on the UI thread and captured for the background task.
        final boolean isApplyFilter = ((ToggleButton) findViewById(R.id.toggle_filter)).isChecked();

        new ProgressTask<Matrix, Void, Object>(fragmentManager(), R.string.dialog_message_design_preparing_photo) {
            @Override
            protected Object doInBackground(Matrix... params) {
                long placeholderId = getIntent().getLongExtra("placeholderId", 0);
                Document document = getDocument();
                Template template = document.getTemplate();

                // New photos are promoted from pending into the placeholder before getEmbedImage
                // looks them up by placeholder ID.
                if (sourceType == 1 || sourceType == 2) {
                    document.promotePendingEmbedImage(placeholderId);
                }

                EmbedImage embedImage = document.getEmbedImage(placeholderId);
                // params[0] is the view's bitmap matrix, read on the UI thread when execute was
                // called.
                embedImage.setImageMatrix(params[0]);
                embedImage.setApplyFilter(isApplyFilter);

                ImagePlaceholder imagePlaceholder = template.getImagePlaceholder(placeholderId);
                try {
                    embedImage.createAdjustedImageBitmap(AdjustPhotoActivity.this, imagePlaceholder);
                } catch (IOException e) {
                    AppLog.e(AdjustPhotoActivity.class.getSimpleName(), e.getMessage(), e);
                }

                saveDocument(document);

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, R.anim.slide_down);
            }
        }.execute(imageView.getBitmapMatrix());
    }

    /**
     * 枠からはみ出しているかチェック。
     *
     * @return 枠からはみ出していない場合true
     */
    private boolean checkPhotoInFrame() {
        // Runs on the UI thread before saving; for sources 1 and 2 it promotes the pending image
        // so it can be found by placeholder ID.
        long placeholderId = getIntent().getLongExtra("placeholderId", 0);
        Document document = getDocument();
        Template template = document.getTemplate();

        if (sourceType == 1 || sourceType == 2) {
            document.promotePendingEmbedImage(placeholderId);
        }
        EmbedImage image = document.getEmbedImage(placeholderId);
        // Returns false with no dialog when the placeholder has no image, so OK does nothing.
        if (image == null) {
            return false;
        }
        ImagePlaceholder placeholder = template.getImagePlaceholder(placeholderId);
        // The view's current matrix is validated against the placeholder; a failure shows the
        // out-of-frame dialog and blocks saving.
        if (!image.validateImageMatrix(placeholder, imageView.getBitmapMatrix())) {
            OutOfFramePhotoDialog dialog = new OutOfFramePhotoDialog();
            dialog.show(fragmentManager(), "OutOfFramePhotoDialog");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only staged photos are discarded; an edited existing image (source 3) stays as it was.
        if (sourceType == 1 || sourceType == 2) {
            clearPendingPhoto();
        }
        setResult(RESULT_CANCELED);

        super.onBackPressed();

        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                if (checkPhotoInFrame()) {
                    // The OK button is disabled so a second tap cannot start another save while
                    // this one runs.
                    v.setEnabled(false);
                    saveAdjustedPhoto();
                }
                break;
            case R.id.button_cancel:
                if (sourceType == 1 || sourceType == 2) {
                    clearPendingPhoto();
                }
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_adjust_photo);

        Intent intent = getIntent();
        long targetPlaceholderId = intent.getLongExtra("placeholderId", 0);
        // A placeholder ID of 0 means the extra was absent, and the caller gets RESULT_CANCELED.
        if (targetPlaceholderId == 0) {
            // プレースホルダーIDを設定していない場合は、何もしないで終了
            setResult(RESULT_CANCELED);
            finish();
        }

        sourceType = intent.getIntExtra("sourceType", -1);
        if (sourceType == -1) {
            // 画像追加元を指定していない場合は、何もしないで終了
            setResult(RESULT_CANCELED);
            finish();
        }

        Document document = getDocument();
        Template template = document.getTemplate();

        // Editing starts from the image already in the placeholder, which must exist.
        if (sourceType == 3) {
            // プレースホルダー編集時は、既存のEmbedImageを使う
            embedImage = document.getEmbedImage(targetPlaceholderId);
            if (embedImage == null) {
                // プレースホルダーに写真が貼り付けられていないので終了
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            // 写真追加時
            embedImage = document.getPendingEmbedImage();
            // A pending image already in the document is reused; otherwise one is loaded from the
            // file path or Uri extra, and embedImage is set later by that task.
            if (embedImage == null) {
                if (sourceType == 1) {
                    String filePath = intent.getStringExtra("filePath");
                    loadPhotoFromFile(filePath);
                } else if (sourceType == 2) {
                    Uri uri = intent.getParcelableExtra("uri");
                    loadPhotoFromUri(uri);
                }
            }
        }

        // The adjust view receives the template and placeholder to frame the photo; imageView is
        // the inner view whose matrix is read and saved.
        ImagePlaceholder placeholder = template.getImagePlaceholder(targetPlaceholderId);
        AdjustImageView movableImageView = (AdjustImageView) findViewById(R.id.adjust_image);
        movableImageView.setTemplate(template);
        movableImageView.setImagePlaceholder(placeholder);

        imageView = movableImageView.getScaleableImageView();
        // A saved matrix is restored before the preview is decoded, keeping the earlier placement.
        if (embedImage != null) {
            Matrix matrix = embedImage.getImageMatrix();
            if (matrix != null) {
                imageView.setBitmapMatrix(matrix);
            }

            loadPreviewBitmap();
        }

        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);

        filterToggle = (ToggleButton) findViewById(R.id.toggle_filter);
        // A new photo defaults to filtered; an existing one restores its saved flag. This is set
        // before the listener is attached, so it triggers no filtering.
        if (embedImage != null) {
            filterToggle.setChecked(embedImage.isApplyFilter());
        } else {
            filterToggle.setChecked(true);
        }
        // Every toggle change starts a background task that either filters the preview or
        // re-decodes it unfiltered.
        filterToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    applyFilter();
                } else {
                    removeFilter();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // プレビュー用Bitmapを再読み込み
        if (previewBitmap == null || previewBitmap.isRecycled()) {
            // Reloads the preview that onStop released.
            loadPreviewBitmap();
        }

        // The window flag and relayout request are repeated twice, at 500 ms and 1000 ms after
        // each resume.
        Handler handler = new Handler();

        // 0.5秒後にもう一回レイアウト
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().getDecorView().requestLayout();
            }
        }, 500);

        // 1秒後にもう一回レイアウト
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().getDecorView().requestLayout();
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // プレビュー用Bitmapを再読み込み
        if (previewBitmap == null || previewBitmap.isRecycled()) {
            // Same reload as in onResume; the guards in loadPreviewBitmap keep the two calls from
            // decoding twice.
            loadPreviewBitmap();
        }
    }

    @Override
    protected void onStop() {
        // The view is cleared before the bitmap is recycled, so it never draws a recycled bitmap;
        // loadPreviewBitmap rebuilds it on the next start.
        super.onStop();

        // プレビュー用Bitmapを解放
        imageView.setImageBitmap(null);

        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }
}
