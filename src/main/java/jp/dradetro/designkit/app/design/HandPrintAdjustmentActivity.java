/*
 * Runs a screen for adjusting a handprint photo before upload. The image comes from a file path or
 * a content Uri; a Uri is first copied into the cache directory. A screen-sized decode is shown in
 * a GPU preview through one shared HandPrintFilter, which the seek bars and color buttons change
 * across three modes: brightness/blur, erasing with strokes, and colorizing. On save, the preview
 * and its strokes are mapped back onto the full-size file, and that region is decoded, filtered
 * and backed with the chosen color. A PNG and a thumbnail are written, uploaded, then deleted.
 * imageFile is set in onCreate and used in onResume, on save and on discard; bus events arrive
 * only between onResume and onPause.
 */
package jp.dradetro.designkit.app.design;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.design.ConfirmCancelHandPrintDialog;
import jp.veltevo.nengacore.view.TouchDrawingView;
import jp.veltevo.nengacore.widget.AttentionMaskLayer;
import jp.veltevo.nengacore.model.HandprintColor;
import jp.veltevo.nengacore.webapi.HandprintUploader;

import l4.Subscribe;

import o4.BitmapImageSource;
import o4.ImageSource;

import org.json.JSONException;

import q5.HandprintResult;

import r4.BaseActivity;
import r5.BusProvider;
import e5.ApiTask;
import u5.AppLog;
import u5.HandPrintFilter;
import u5.BitmapUtils;
import u5.ImageDecoder;
import h6.FileUtils;
import w4.LowResolutionHandprintImageDialog;

public class HandPrintAdjustmentActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The order must match HandprintColor.getAll(), because setupColorButtons pairs ids with
     * colors by index and throws when the two lengths differ.
     */
    private static final int[] COLOR_BUTTON_IDS = new int[]{
            R.id.button_color00, R.id.button_color01, R.id.button_color02, R.id.button_color03,
            R.id.button_color04, R.id.button_color05, R.id.button_color06, R.id.button_color07
    };
    /**
     * Shows the screen-sized decode through the filter; renderHandprintBitmap captures it to find
     * where the content lies.
     */
    private GPUImageView previewView;
    private SeekBar blurSeekBar;
    private SeekBar brightnessSeekBar;
    private TouchDrawingView drawingView;
    /**
     * A single instance shared by the preview, both seek bars and the color choice; saving works
     * on a copy so the preview keeps its settings.
     */
    private HandPrintFilter filter;
    /**
     * Either the caller's path or a copy in the cache directory; its path is kept across
     * recreation in onSaveInstanceState.
     */
    private File imageFile;
    private View resetButton;

    /**
     * The screen's steps: forward1 goes to ERASE, forward2 to COLORIZE, back2 returns to
     * BRIGHTNESS_BLUR and back3 returns to ERASE.
     */
    private enum EditMode {
        BRIGHTNESS_BLUR,
        ERASE,
        COLORIZE
    }

    private EditMode editMode;
    private HandprintColor selectedColor = HandprintColor.getDefault();

    /**
     * Keeps the low-resolution warning to one run per activity instance.
     */
    private boolean resolutionChecked = false;

    /**
     * Reads the image size off the UI thread and warns when the longer side is under 700 px; for
     * example, 640x480 shows the dialog and 1200x600 does not.
     */
    private void checkImageResolution() {
        if (!resolutionChecked) {
            new AsyncTask<File, Void, Point>() {
                @Override
                protected Point doInBackground(File... params) {
                    final String path = params[0].getPath();
                    return ImageDecoder.getImageSize(path);
                }

                @Override
                protected void onPostExecute(Point size) {
                    if (Math.max(size.x, size.y) < 700) {
                        LowResolutionHandprintImageDialog dialog = new LowResolutionHandprintImageDialog();
                        dialog.j(getSupportFragmentManager(), "LowResolutionHandprintImageDialog");
                    }
                }
            }.execute(imageFile);
            // Set as soon as the task is queued, not when it finishes, so a second call made
            // during the task does nothing.
            resolutionChecked = true;
        }
    }

    /**
     * 写真素材編集画面をクローズして保存する
     */
    private void saveHandprint() {
        logEvent("template", "click", "writing_finish");
        // doTask renders, writes and uploads in the background; onSuccess closes the screen, and
        // the message string is the progress text.
        new ApiTask<Void, HandprintResult>(this, getSupportFragmentManager()) {
            @Override
            protected HandprintResult doTask(Void... params) throws IOException {
                try {
                    final Bitmap output = renderHandprintBitmap();
                    // The thumbnail is built from the full render before that render is recycled,
                    // within 150x150 and using the color's own thumbnail color.
                    final Bitmap thumb = BitmapUtils.createThumbnail(output,
                            150, 150, selectedColor.getThumbnailColor());
                    // Width and height are read here because the bitmap is recycled right after
                    // compression, and the uploader still needs them.
                    final int width = output.getWidth();
                    final int height = output.getHeight();
                    // Both temp files go in the cache directory and live only until the upload
                    // attempt ends.
                    final File file = File.createTempFile("handprint", ".png", getCacheDir());
                    final File thumbFile = File.createTempFile("handprint-thumb", ".png", getCacheDir());
                    OutputStream outputStream = null;
                    OutputStream thumbOutputStream = null;
                    try {
                        outputStream = new FileOutputStream(file);
                        output.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        // Freeing the large render before compressing the thumbnail keeps peak
                        // memory lower.
                        output.recycle();
                        thumbOutputStream = new FileOutputStream(thumbFile);
                        thumb.compress(Bitmap.CompressFormat.PNG, 100, thumbOutputStream);
                        thumb.recycle();
                    } finally {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (thumbOutputStream != null) {
                            thumbOutputStream.close();
                        }
                    }
                    final HandprintUploader uploader = new HandprintUploader(getAccessToken(), getUserId());
                    HandprintResult result;
                    try {
                        result = uploader.upload(file, width, height, thumbFile);
                    } finally {
                        if (file.exists()) {
                            file.delete();
                        }
                        if (thumbFile.exists()) {
                            thumbFile.delete();
                        }
                    }
                    return result;
                } catch (InterruptedException | JSONException e) {
                    throw new IOException(e);
                }
            }

            @Override
            protected void onSuccess(HandprintResult result) {
                // Reports success to the caller, then closes with the same slide-down transition
                // used when discarding.
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        }.setMessage(R.string.dialog_message_design_saving_handprint).execute();
    }


    /**
     * プレビューに消しゴムの描画を反映して写真素材の範囲を求め、フルサイズの写真素材を切り抜いてフィルタを適用し、背景色を合成する
     * @return 合成後の最終的な写真素材 Bitmap
     * @throws InterruptedException
     */
    private Bitmap renderHandprintBitmap() throws InterruptedException {
        // The capture holds the filtered preview at preview resolution; it only serves to locate
        // the content, and the full-size pixels are decoded later.
        Bitmap previewBitmap = previewView.capture();

        // OnBackStackListenerを解除
        drawingView.setOnBackStackChangeListener(null);
        // Burning the erase strokes into the capture means erased areas are not counted as content
        // when the bounds are found.
        drawingView.drawStrokes(previewBitmap);

        // 原稿上の写真素材のbounds(外接四角形)計算
        final Rect bounds = BitmapUtils.findContentBounds(previewBitmap, -1);
        // フルサイズの写真素材を参照するデコーダの生成
        BitmapRegionDecoder decoder = null;
        // Source dimensions come from the region decoder, or, when creating it throws, from a
        // bounds-only decode that reads the header without allocating pixels.
        int inputWidth;
        int inputHeight;

        try {
            decoder = BitmapRegionDecoder.newInstance(imageFile.getPath(), false);
            // 指定された写真素材から取得
            inputWidth = decoder.getWidth();
            inputHeight = decoder.getHeight();
        } catch (IOException e) {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getPath(), opts);
            inputWidth = opts.outWidth;
            inputHeight = opts.outHeight;
        }

        // 写真素材のbounds計算用の原稿(プレビュー)とフルサイズ写真素材のサイズ比較
        final float canvasScale = (float) Math.max(previewBitmap.getWidth(), previewBitmap.getHeight())
                / Math.max(inputWidth, inputHeight);
        // canvasScale is the preview's long side divided by the source's long side, for example
        // 1080 / 4000 = 0.27; the capture is no longer needed once bounds and scale are known.
        previewBitmap.recycle();
        // Padding in preview pixels added on each side of the content bounds before mapping.
        final int marginPx = 5;
        // プレビュー原稿基準の位置・サイズを実際の写真素材の位置・サイズに変換。(マージン分を考慮)
        bounds.left = (int) Math.ceil((bounds.left - marginPx) / canvasScale);
        bounds.top = (int) Math.ceil((bounds.top - marginPx) / canvasScale);
        bounds.right = (int) Math.floor((bounds.right + marginPx) / canvasScale);
        bounds.bottom = (int) Math.floor((bounds.bottom + marginPx) / canvasScale);
        // Clamps the rectangle into the source image. A right or bottom edge at or below zero is
        // set to 1, so the later crop never gets a negative size.
        if (bounds.left < 0) {
            bounds.left = 0;
        }
        if (bounds.top < 0) {
            bounds.top = 0;
        }
        if (bounds.right <= 0) {
            bounds.right = 1;
        } else if (bounds.right > inputWidth) {
            bounds.right = inputWidth;
        }
        if (bounds.bottom <= 0) {
            bounds.bottom = 1;
        } else if (bounds.bottom > inputHeight) {
            bounds.bottom = inputHeight;
        }
        // 縮小前のサイズ
        Rect scaledBounds = new Rect(bounds);
        // scale stays 1 unless the region exceeds 1500 px on a side. A 3000x2000 region gives
        // min(0.5, 0.75) = 0.5 and becomes 1500x1000; scaledBounds is then expressed in the
        // coordinates of the source scaled by that factor.
        float scale = 1f;
        if (scaledBounds.width() > 1500 || scaledBounds.height() > 1500) {
            // boundsのwidth, heightのいずれか大きい方を1500pxに収めるスケールを求める（アスペクト比保持）、
            scale = Math.min(1500f / bounds.width(), 1500f / bounds.height());
            // 縮小後のサイズ
            scaledBounds = new Rect(Math.round(bounds.left * scale), Math.round(bounds.top * scale),
                    Math.round(bounds.right * scale), Math.round(bounds.bottom * scale));
        }
        // Trims one pixel from the right and bottom when a size is odd (1001 wide becomes 1000),
        // matching the even sizes that decodeScaledBitmap gives the preview.
        if (scaledBounds.width() % 2 == 1) {
            scaledBounds.right--;
        }
        if (scaledBounds.height() % 2 == 1) {
            scaledBounds.bottom--;
        }

        // 現在のフィルタを複製し、スケールに合わせたぼかしと黒色を設定する
        final HandPrintFilter borderFilter = new HandPrintFilter(filter);
        // The preview radius is in preview pixels: dividing by canvasScale turns it into source
        // pixels and multiplying by scale fits the output. Radius 1.0 at canvasScale 0.27 and
        // scale 0.5 gives about 1.85. The copy is given a black color, and the selected color is
        // applied afterwards as the background.
        borderFilter.setBlurRadius(filter.getBlurRadius() / canvasScale * scale);
        borderFilter.setColor(0xff000000);
        // 消しゴムの描画を縮小後のサイズで生成し、写真素材の位置・サイズに切り抜く
        Bitmap borderBitmap = drawingView.createStrokeBitmap(Math.round(inputWidth * scale), Math.round(inputHeight * scale));
        Bitmap filterInputBitmap = Bitmap.createBitmap(borderBitmap, scaledBounds.left, scaledBounds.top,
                scaledBounds.width(), scaledBounds.height());
        if (borderBitmap != filterInputBitmap) {
            borderBitmap.recycle();
        }


        // The cropped stroke bitmap becomes the filter copy's image source, while the photo region
        // is set later as the GPUImage input.
        final ImageSource source = new BitmapImageSource();
        source.setBitmap(filterInputBitmap);
        borderFilter.setSource(source);

        // A separate GPUImage renders off screen with the filter copy, apart from the on-screen
        // preview.
        final GPUImage gpuImage = new GPUImage(this);
        // フィルタを設定
        gpuImage.setFilter(borderFilter);

        // inSampleSizeによる縮小でデコードする
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // The sample size comes from the reduction factor 1/scale; for example, scale 0.5 passes
        // 2.0 and scale 1 passes 1.0.
        opts.inSampleSize = ImageDecoder.calculateSampleSize(1f / scale);
        // Canvasサイズに縮小された写真素材の生成
        Bitmap src = null;

        // The region is decoded in unscaled source coordinates, which is why bounds and not
        // scaledBounds is passed; the decoder is released right after.
        if (decoder != null) {
            // 縮小前の写真素材の位置・サイズをデコーダに渡して、1/sampleSizeサイズの写真素材を取得
            src = decoder.decodeRegion(bounds, opts);
            decoder.recycle();
        }
        // Used when no decoder exists or decodeRegion returned null. The whole file is decoded at
        // the same sample size and the crop rectangle is divided by it; with sample size 2, a left
        // edge of 371 becomes 185.
        if (src == null) {
            // 領域のデコードができなかった場合は写真素材をデコードして位置・サイズを渡して 1/sampleSizeサイズにトリミング
            final Bitmap decoded = BitmapFactory.decodeFile(imageFile.getPath(), opts);
            src = Bitmap.createBitmap(decoded, bounds.left / opts.inSampleSize,
                    bounds.top / opts.inSampleSize, bounds.width() / opts.inSampleSize,
                    bounds.height() / opts.inSampleSize);
            if (decoded != src) {
                decoded.recycle();
            }
        }
        // scaledBounds のサイズと一致させる
        final Bitmap bitmap = Bitmap.createScaledBitmap(src, scaledBounds.width(),
                scaledBounds.height(), true);
        // Sampling only reduces by steps, so the region is stretched here to exactly scaledBounds'
        // size to match the stroke crop pixel for pixel.
        if (src != bitmap) {
            src.recycle();
        }

        // The sized photo region is the filter's main input; both inputs are recycled once the
        // filtered output exists.
        gpuImage.setImage(bitmap);
        // フィルタ適用
        Bitmap output = gpuImage.getBitmapWithFilterApplied();
        filterInputBitmap.recycle();
        bitmap.recycle();

        // 最終的な Bitmap に選択色の背景を合成する
        BitmapUtils.applyBackground(output, selectedColor.getRgb());

        // The output is returned after the selected color's RGB has been composited behind it.
        return output;
    }

    /**
     * Deletes the image only when it exists and lies inside the cache directory, so a copied Uri
     * image is removed but a caller's own file outside the cache is left. Any IOException from the
     * path check is logged, and the screen closes in every case.
     */
    private void discardAndFinish() {
        if (imageFile != null) {
            final File cacheDir = getCacheDir();
            try {
                if (imageFile.exists() && FileUtils.isInside(cacheDir, imageFile)) {
                    imageFile.delete();
                }
            } catch (IOException e) {
                AppLog.logException(e.getMessage(), e);
            }
        }
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Maps progress 0..100 linearly to a blur radius of 0..2; progress 50 gives 1.0.
     */
    private float toBlurRadius(int progress) {
        return 0f + (progress * (2f - 0f) * 1f / 100);
    }

    /**
     * 色選択ボタンのセットアップ
     */
    private void setupColorButtons() {
        // Throws IllegalStateException when the number of colors and buttons differ, so the
        // mismatch shows up at onCreate and not at a click.
        final HandprintColor[] allColors = HandprintColor.getAll();
        if (COLOR_BUTTON_IDS.length != allColors.length) {
            throw new IllegalStateException("Color button length unmatched.");
        }
        for (int i = 0; i < COLOR_BUTTON_IDS.length; i++) {
            final HandprintColor color = allColors[i];
            final ImageButton button = (ImageButton) findViewById(COLOR_BUTTON_IDS[i]);
            if (color.hasBorder()) {
                // border があるスタイルを適用する
                button.setImageResource(R.drawable.fg_button_color_border);
            }
            // 背景色を設定してから、選択用のタグとリスナを設定
            final GradientDrawable drawable = (GradientDrawable) button.getBackground();
            // The button background is cast to GradientDrawable, so the layout must give each
            // color button a gradient background. The color set in the tag is what onClick reads
            // back.
            drawable.setColor(color.getRgb());
            button.setTag(color);
            button.setOnClickListener(this);
        }
    }

    /**
     * Recomputes whether reset does anything in the current mode. Blur 0 with brightness 50 are
     * the reset values, so that pair disables the button; in erase mode it follows the stroke
     * history, and in colorize mode any non-default RGB enables it.
     */
    private void updateResetButtonState() {
        boolean enabled = resetButton.isEnabled();
        switch (editMode) {
            case BRIGHTNESS_BLUR:
                enabled = !(blurSeekBar.getProgress() == 0 && brightnessSeekBar.getProgress() == 50);
                break;
            case ERASE:
                enabled = drawingView.hasBackStack();
                break;
            case COLORIZE:
                enabled = selectedColor.getRgb() != HandprintColor.getDefault().getRgb();
                break;
        }
        resetButton.setEnabled(enabled);
    }

    /**
     * 画面の短辺に合わせたサイズにデコードする
     */
    private Bitmap decodeScaledBitmap(File imageFile) {
        // reqSize is the shorter screen side, used as both requested dimensions; a 1080x1920
        // display requests 1080x1080.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int reqSize = Math.min(size.x, size.y);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bitmap = ImageDecoder.decodeSampled(imageFile.getPath(), reqSize, reqSize, 2000, opts);
        // 幅・高さを偶数に揃える
        int newWidth = bitmap.getWidth();
        int newHeight = bitmap.getHeight();
        boolean needCrop = false;
        // Crops one pixel from the right and/or bottom when a side is odd, so 1081x721 becomes
        // 1080x720. The odd original is recycled only when a crop was made.
        if (newWidth % 2 == 1) {
            needCrop = true;
            --newWidth;
        }
        if (newHeight % 2 == 1) {
            needCrop = true;
            --newHeight;
        }
        if (needCrop) {
            Bitmap crop = Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight);
            bitmap.recycle();
            bitmap = crop;
        }
        return bitmap;
    }

    /**
     * Uriで指定された画像ファイルをテンポラリファイルにコピーする。
     * @param uri コピー元の画像のURI
     * @return テンポラリファイル。失敗した場合はnull
     */
    private File copyUriToTempFile(Uri uri) {
        // Any IOException while opening or copying deletes the partial file and returns null,
        // which onCreate treats as a reason to finish. The stream is closed in the outer finally
        // whether or not the copy worked.
        File file = null;
        InputStream inputStream = null;
        try {
            try {
                inputStream = getContentResolver().openInputStream(uri);
                // Created in the cache directory, which lets discardAndFinish delete this copy
                // later.
                file = File.createTempFile("handprint", "image", getCacheDir());
                FileUtils.copy(inputStream, file);
            } catch (IOException e) {
                AppLog.error("BaseActivity", e.getMessage(), e);
                if (file != null) {
                    file.delete();
                }
                file = null;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLog.error("BaseActivity", e.getMessage(), e);
                }
            }
        }

        return file;
    }

    /**
     * 選択色を変更する。フィルタの色と異なる場合はフィルタに反映する
     * @param color 選択された色
     */
    private void setSelectedColor(HandprintColor color) {
        // The filter uses getFilterColor while the saved background uses getRgb; the preview
        // filter is reassigned only when the filter color actually changes.
        selectedColor = color;
        if (filter.getColor() != selectedColor.getFilterColor()) {
            filter.setColor(selectedColor.getFilterColor());
            previewView.setFilter(filter);
        }
    }

    /**
     * Only COLORIZE mode turns colorizing on, so the other modes preview the uncolored image.
     */
    private void applyColorize(boolean colorize) {
        filter.setColorize(colorize);
        previewView.setFilter(filter);
    }

    /**
     * 消しゴムブラシの説明ヘルプを浮かび上がらせる
     */
    private void showHelpLayer() {
        // Dismissing the layer stores the flag that onClick checks, so the eraser help appears
        // until it is dismissed once.
        final AttentionMaskLayer maskLayer = (AttentionMaskLayer) findViewById(R.id.help_layer);
        maskLayer.setOnDismissAttentionMaskLayerListener(new AttentionMaskLayer.OnDismissAttentionMaskLayerListener() {
            @Override
            public void onDismiss() {
                // SharedPreferences に記録する
                final SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(
                        HandPrintAdjustmentActivity.this).edit();
                prefs.putBoolean("helpHandprintEraseConfirmed", true);
                prefs.apply();
            }
        });
        maskLayer.show();
    }

    @Override
    public void onBackPressed() {
        // Back discards at once with no confirmation, unlike the close button.
        discardAndFinish();
    }

    @Override
    public void onClick(View view) {
        // All eight color ids share one branch and read their color from the view tag set in
        // setupColorButtons.
        switch (view.getId()) {
            case R.id.button_color00:
            case R.id.button_color01:
            case R.id.button_color02:
            case R.id.button_color03:
            case R.id.button_color04:
            case R.id.button_color05:
            case R.id.button_color06:
            case R.id.button_color07:
                setSelectedColor((HandprintColor) view.getTag());
                // Enabled without comparing against the default, so picking the default color
                // still leaves reset enabled until updateResetButtonState runs again.
                resetButton.setEnabled(true);
                break;
            case R.id.button_forward1:
                editMode = EditMode.ERASE;
                updateEditModeViews();
                // 消しゴムブラシのヘルプの表示有無をチェック
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // The help shows on entering erase mode only until it has been dismissed once.
                if (!prefs.getBoolean("helpHandprintEraseConfirmed", false)) {
                    showHelpLayer();
                }
                break;
            case R.id.button_forward2:
                editMode = EditMode.COLORIZE;
                updateEditModeViews();
                break;
            case R.id.button_back2:
                editMode = EditMode.BRIGHTNESS_BLUR;
                updateEditModeViews();
                break;
            case R.id.button_back3:
                editMode = EditMode.ERASE;
                updateEditModeViews();
                break;
            case R.id.button_save:
                saveHandprint();
                break;
            case R.id.button_reset:
                // setProgress can fire onProgressChanged, which enables reset. The explicit apply
                // calls update the filter even when the progress did not change. Disabling reset
                // last overrides those callbacks.
                if (editMode == EditMode.BRIGHTNESS_BLUR) {
                    blurSeekBar.setProgress(0);
                    brightnessSeekBar.setProgress(50);
                    applyBlurProgress(blurSeekBar.getProgress());
                    applyBrightnessProgress(brightnessSeekBar.getProgress());
                } else if (editMode == EditMode.ERASE) {
                    drawingView.clear();
                } else if (editMode == EditMode.COLORIZE) {
                    setSelectedColor(HandprintColor.getDefault());
                }
                previewView.invalidate();
                resetButton.setEnabled(false);
                break;
            case R.id.button_close:
                // 保存なし
                final ConfirmCancelHandPrintDialog dialog = new ConfirmCancelHandPrintDialog();
                // The user's choice comes back as a bus event to
                // onEnterConfirmCancelHandPrintDialog, not as a return value.
                dialog.j(getSupportFragmentManager(), "ConfirmCancelHandPrintDialog");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_handprint_adjustment);
        // Views are looked up after setContentView, and the filter is attached before the seek bar
        // values are first applied to it.
        setupColorButtons();
        previewView = (GPUImageView) findViewById(R.id.gpuimage);
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_blur);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seekbar_brightness);
        blurSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        filter = new HandPrintFilter();
        previewView.setFilter(filter);
        previewView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
        applyBrightnessProgress(brightnessSeekBar.getProgress());
        applyBlurProgress(blurSeekBar.getProgress());
        resetButton = findViewById(R.id.button_reset);
        drawingView = (TouchDrawingView) findViewById(R.id.touch_drawing);
        drawingView.setStrokeWidth(getResources().getDimension(R.dimen.handprint_eraser_width));
        // The eraser's undo history drives the reset button while strokes change;
        // renderHandprintBitmap detaches this listener before drawing the strokes.
        drawingView.setOnBackStackChangeListener(new TouchDrawingView.OnBackStackChangeListener() {
            @Override
            public void onBackStackChange(boolean hasBackStack, boolean hasForwardStack) {
                // 戻せる履歴があればリセットボタンを有効にする
                resetButton.setEnabled(hasBackStack);
            }
        });

        // A restored path takes priority over the intent, so a Uri is not copied again after
        // recreation.
        if (savedInstanceState != null) {
            // インスタンス状態復元
            String filePath = savedInstanceState.getString("imageFilePath");
            if (filePath != null) {
                imageFile = new File(filePath);
            }
        }

        if (imageFile == null) {
            final Intent intent = getIntent();
            // Only source type 1, a direct file path, and type 2, a content Uri copied to the
            // cache, set imageFile here; the resolution check runs only for the copied Uri.
            final int sourceType = intent.getIntExtra("sourceType", 0);
            if (sourceType == 1) {
                imageFile = new File(intent.getStringExtra("filePath"));
            } else if (sourceType == 2) {
                // テンポラリフォルダにコピー
                final Uri uri = intent.getParcelableExtra("uri");
                imageFile = copyUriToTempFile(uri);
                if (imageFile == null) {
                    finish();
                    return;
                }
                // 解像度が足りてない場合に警告を出す
                checkImageResolution();
            }
        }

        // OnClickListenerのセット
        resetButton.setOnClickListener(this);
        findViewById(R.id.button_forward1).setOnClickListener(this);
        findViewById(R.id.button_forward2).setOnClickListener(this);
        findViewById(R.id.button_save).setOnClickListener(this);
        findViewById(R.id.button_back2).setOnClickListener(this);
        findViewById(R.id.button_back3).setOnClickListener(this);
        findViewById(R.id.button_close).setOnClickListener(this);

        // Placed after drawingView and resetButton are assigned, because updateEditModeViews and
        // updateResetButtonState use both.
        editMode = EditMode.BRIGHTNESS_BLUR;
        updateEditModeViews();

        findViewById(R.id.layout_preview_container).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // While the drawing view is visible, touches anywhere in the preview container are
                // forwarded to it; the hit area is rebuilt on each layout change.
                if (drawingView.getVisibility() == View.VISIBLE) {
                    Rect hitRect = new Rect(0, 0, v.getWidth(), v.getHeight());
                    v.setTouchDelegate(new TouchDelegate(hitRect, drawingView));
                } else {
                    v.setTouchDelegate(null);
                }
            }
        });
    }

    @Subscribe
    public void onEnterConfirmCancelHandPrintDialog(ConfirmCancelHandPrintDialog.ConfirmCancelHandPrintSelection selection) {
        // Only OK discards, reporting RESULT_CANCELED; any other selection keeps the screen open.
        switch (selection) {
            case OK:
                setResult(RESULT_CANCELED);
                // 保存なし
                discardAndFinish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so dialog events are received only while the
        // screen is in the foreground.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any seek bar that is not the brightness bar is treated as blur. The callback also fires
        // for programmatic setProgress calls, so reset is enabled for those too.
        if (seekBar.getId() == R.id.seekbar_brightness) {
            applyBrightnessProgress(progress);
        } else {
            applyBlurProgress(progress);
        }
        resetButton.setEnabled(true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * EditModeに対応して画面UIの表示を切り替える
     */
    private void updateEditModeViews() {
        // Each mode shows exactly one control panel. The drawing view is visible in ERASE and
        // COLORIZE but accepts touches only in ERASE. The last step re-evaluates reset for the new
        // mode.
        switch (editMode) {
            case BRIGHTNESS_BLUR:
                findViewById(R.id.layout_editmode_brightness_blur).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_editmode_erase).setVisibility(View.GONE);
                findViewById(R.id.layout_editmode_colorize).setVisibility(View.GONE);
                drawingView.setVisibility(View.GONE);
                drawingView.setEnableTouchDrawing(false);
                applyColorize(false);
                break;
            case ERASE:
                findViewById(R.id.layout_editmode_brightness_blur).setVisibility(View.GONE);
                findViewById(R.id.layout_editmode_erase).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_editmode_colorize).setVisibility(View.GONE);
                drawingView.setVisibility(View.VISIBLE);
                drawingView.setEnableTouchDrawing(true);
                applyColorize(false);
                break;
            case COLORIZE:
                findViewById(R.id.layout_editmode_brightness_blur).setVisibility(View.GONE);
                findViewById(R.id.layout_editmode_erase).setVisibility(View.GONE);
                findViewById(R.id.layout_editmode_colorize).setVisibility(View.VISIBLE);
                drawingView.setVisibility(View.VISIBLE);
                drawingView.setEnableTouchDrawing(false);
                applyColorize(true);
                break;
        }
        updateResetButtonState();
    }

    /**
     * SeekBar progress値を表示に反映させる
     */
    private void applyBlurProgress(int progress) {
        // ぼかしをかける
        float blurRadius = toBlurRadius(progress);
        // The blur path reassigns the preview's current filter before rendering, while the
        // brightness path only requests a render.
        filter.setBlurRadius(blurRadius);
        previewView.setFilter(previewView.getFilter());
        previewView.requestRender();
        previewView.invalidate();
    }

    private void applyBrightnessProgress(int progress) {
        // 明度-0.2～0.4にマップ
        float bright = -0.2f + (progress * (0.4f - -0.2f) / 100);
        // Progress 0 gives -0.2 and progress 100 gives 0.4; the default 50 gives -0.2 + 50 × 0.6 /
        // 100 = 0.1.
        filter.setBrightness(bright);
        previewView.requestRender();
        previewView.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);

        // imageFileはインスタンスの保存・復帰をしてるので必要なタイミングでファイルからbitmap生成
        Bitmap bitmap = decodeScaledBitmap(imageFile);
        // The aspect ratio comes from the even-sized decode, and giving the drawing view the same
        // size keeps strokes aligned with the capture used at save time. The image is decoded
        // again on every resume.
        float imageRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        previewView.setRatio(imageRatio);
        previewView.setImage(bitmap);
        drawingView.setCanvasSize(bitmap.getWidth(), bitmap.getHeight());
        if (previewView != null) {
            previewView.requestRender();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved path is what onCreate reads back first, so a recreated screen reuses the same
        // file.
        super.onSaveInstanceState(outState);
        if (imageFile != null) {
            outState.putString("imageFilePath", imageFile.getPath());
        }
    }
}
