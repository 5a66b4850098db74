/*
 * Screen for adjusting a hand-print image in three edit modes: brightness/saturation sliders,
 * erasing by drawing strokes, and colorizing with one of eight swatches. The image file comes from
 * saved state, a file path in the intent, or a content URI copied into the cache dir. onResume
 * decodes a screen-sized preview into the GPU view, which renders through the shared mFilter.
 * mEditMode drives updateModeUi, which switches panels, touch drawing and the confirm button.
 * renderMaskedBitmap uses the preview capture and strokes to pick a region, then decodes, filters
 * and recolors that region at up to 1500 px. EventBus is registered only between onResume and
 * onPause, so the cancel dialog's answer is handled only while the screen is in front.
 */
package jp.dradetro.designkit.app.activity.design;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.dradetro.designkit.app.dialog.design.ConfirmCancelHandPrintDialog;
import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.view.TouchDrawingView;
import jp.veltevo.nengacore.widget.AttentionMaskLayer;

import unnamed.ActionCallback;
import unnamed.ActivityListener;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.ColorAdjustmentFilter;
import unnamed.ColorSwatch;
import unnamed.ApiTask;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileUtils;
import unnamed.ImageAsyncTask;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import unnamed.ImageSource;
import unnamed.LayoutChangeHandler;
import unnamed.AppLog;
import jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType;
import org.greenrobot.eventbus.Subscribe;

public class HandPrintAdjustmentActivity extends BaseActivity
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

  /**
   * Matched by index to the swatches array built in onCreate, so the two orders must agree;
   * onClick tests the same eight ids to detect a swatch tap.
   */
  public static final int[] SWATCH_BUTTON_IDS = { 2131296403, 2131296404, 2131296405, 2131296406, //
      2131296407, 2131296408, 2131296409, 2131296410, };

  public GPUImageView mImageView;
  public TouchDrawingView mTouchDrawingView;
  public SeekBar mBrightnessSeekBar;
  public SeekBar mSaturationSeekBar;

  /**
   * Single filter instance shared by the preview; renderMaskedBitmap copies its brightness into a
   * separate filter for the saved output.
   */
  public ColorAdjustmentFilter mFilter;

  public View mConfirmButton;

  /**
   * Starts as black, which updateModeUi treats as "no colorize change" when deciding whether
   * confirm is enabled.
   */
  public ColorSwatch mSelectedSwatch = new ColorSwatch(0xFF000000);

  /**
   * Set only in the URI branch, so the import task is started at most once per onCreate call.
   */
  public boolean mImportStarted = false;

  /**
   * For URI input this is a temp file in the cache dir, which cleanupAndFinish deletes; its path
   * survives recreation through onSaveInstanceState.
   */
  public File mImageFile;

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131492909);
    View bottomBar = findViewById(2131296875);
    View content = findViewById(2131296880);
    ActivityViewUtils.adjustBottomBar(this, bottomBar);
    ActivityViewUtils.adjustContent(this, content);
    // 白は表示色とフィルター色が異なる
    ColorSwatch whiteSwatch = new ColorSwatch();
    // The button shows displayColor, the GPU filter gets filterColor, and renderMaskedBitmap
    // paints the final pixels with displayColor, so white previews grey but saves white.
    whiteSwatch.displayColor = 0xFFFFFFFF;
    whiteSwatch.filterColor = 0xFFC2BEBE;
    whiteSwatch.secondaryColor = 0xFFE0DEDE;
    ColorSwatch[] swatches = new ColorSwatch[] { whiteSwatch, new ColorSwatch(0xFFFFA600), new ColorSwatch(0xFFFF5669),
        new ColorSwatch(0xFFFA2F2F), new ColorSwatch(0xFF448BDB), new ColorSwatch(0xFF00994E), new ColorSwatch(0xFF6F4900),
        new ColorSwatch(0xFF000000), };
    // Indexes SWATCH_BUTTON_IDS with the same i, so swatches must not outgrow that array (both
    // hold eight).
    for (int i = 0; i < swatches.length; ++i) {
      ColorSwatch swatch = swatches[i];
      ImageButton button = (ImageButton) findViewById(SWATCH_BUTTON_IDS[i]);
      if (swatch.displayColor == 0xFFFFFFFF) {
        button.setImageResource(2131231094);
      }
      ((GradientDrawable) button.getBackground()).setColor(swatch.displayColor);
      // onClick reads the swatch back from this tag instead of mapping ids to colors.
      button.setTag(swatch);
      button.setOnClickListener(this);
    }
    mImageView = (GPUImageView) findViewById(2131296706);
    mBrightnessSeekBar = (SeekBar) findViewById(2131297119);
    mSaturationSeekBar = (SeekBar) findViewById(2131297120);
    mBrightnessSeekBar.setOnSeekBarChangeListener(this);
    mSaturationSeekBar.setOnSeekBarChangeListener(this);
    mFilter = new ColorAdjustmentFilter();
    mImageView.setFilter(mFilter);
    // Initial slider positions are pushed into the filter before any image is shown, so the
    // preview matches the sliders from the start.
    mImageView.setScaleType(ScaleType.CENTER_CROP);
    setSaturation(mSaturationSeekBar.getProgress());
    setBrightness(mBrightnessSeekBar.getProgress());
    mConfirmButton = findViewById(2131296507);
    mTouchDrawingView = (TouchDrawingView) findViewById(2131297303);
    mTouchDrawingView.setStrokeWidth(getResources().getDimension(2131165354));
    mTouchDrawingView.setOnBackStackChangeListener(new ActivityListener(this));
    // A path restored from saved state takes precedence, so a URI is not copied again after
    // recreation.
    if (savedInstanceState != null) {
      String imagePath = savedInstanceState.getString("imageFilePath");
      if (imagePath != null) {
        mImageFile = new File(imagePath);
      }
    }
    if (mImageFile == null) {
      Intent intent = getIntent();
      // Source 1 uses the given path as is; 2 copies the content URI; any other value leaves
      // mImageFile unset.
      int sourceType = intent.getIntExtra("sourceType", 0);
      switch (sourceType) {
        case 1 : // ファイルパス
          mImageFile = new File(intent.getStringExtra("filePath"));
          break;
        case 2 : { // URI
          Uri uri = intent.getParcelableExtra("uri");
          InputStream inputStream = null;
          try {
            // Copying to a real file lets later code read the image by path with
            // BitmapRegionDecoder and BitmapFactory.
            inputStream = this.getContentResolver().openInputStream(uri);
            File tempFile = File.createTempFile("handprint", "image", this.getCacheDir());
            // Assigned before the copy so a partly written temp file is still deleted by
            // cleanupAndFinish if copying throws.
            mImageFile = tempFile;
            FileUtils.copyTo(inputStream, tempFile);
          } catch (IOException e) {
            AppLog.error("BaseActivity", e.getMessage(), e);
            // Returns early, so none of the click, layout or back-press listeners below are
            // registered.
            cleanupAndFinish();
            return;
          } finally {
            if (inputStream != null) {
              try {
                inputStream.close();
              } catch (IOException e) {
                AppLog.error("BaseActivity", e.getMessage(), e);
              }
            }
          }
          if (!mImportStarted) {
            new ImageAsyncTask(this, 1).execute(mImageFile);
            mImportStarted = true;
          }
          break;
        }
        default :
          break;
      }
    }
    mConfirmButton.setOnClickListener(this);
    findViewById(2131296449).setOnClickListener(this);
    findViewById(2131296450).setOnClickListener(this);
    findViewById(2131296509).setOnClickListener(this);
    findViewById(2131296390).setOnClickListener(this);
    findViewById(2131296391).setOnClickListener(this);
    findViewById(2131296401).setOnClickListener(this);
    // Runs after mConfirmButton and mTouchDrawingView are assigned, because updateModeUi uses
    // both.
    mEditMode = EditMode.BRIGHTNESS_BLUR;
    updateModeUi();
    findViewById(2131296895).addOnLayoutChangeListener(new LayoutChangeHandler(this, 1));
    // Back presses are routed through ActionCallback, bound to this activity's lifecycle.
    getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 13));
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    // This mode button also shows a help overlay each time until the preference flag is true; the
    // flag is only read here.
    if (id == 2131296449) {
      mEditMode = EditMode.ERASE;
      updateModeUi();
      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      if (!prefs.getBoolean("helpHandprintEraseConfirmed", false)) {
        AttentionMaskLayer attentionMaskLayer = (AttentionMaskLayer) findViewById(2131296716);
        attentionMaskLayer.setOnDismissAttentionMaskLayerListener(new ActivityListener(this));
        attentionMaskLayer.showAttentionLayer();
      }
    } else if (id == 2131296390) {
      mEditMode = EditMode.BRIGHTNESS_BLUR;
      updateModeUi();
    } else if (id == 2131296450) {
      mEditMode = EditMode.COLORIZE;
      updateModeUi();
    } else if (id == 2131296391) {
      mEditMode = EditMode.ERASE;
      updateModeUi();
    } else if (id == 2131296509) {
      this.pushClickEvent("template", "click", "writing_finish");
      ApiTask task = new ApiTask(HandPrintAdjustmentActivity.this, this, getSupportFragmentManager(), 2);
      task.messageId = 2131820786;
      task.execute();
    } else if (id == 2131296401) {
      ConfirmCancelHandPrintDialog dialog = new ConfirmCancelHandPrintDialog();
      dialog.show(getSupportFragmentManager(), "ConfirmCancelHandPrintDialog");
    } else if (id == 2131296507) {
      EditMode mode = mEditMode;
      if (mode == EditMode.BRIGHTNESS_BLUR) {
        // setProgress calls onProgressChanged when the value changes, which re-enables confirm;
        // the disable at the end must come after these resets to win.
        mBrightnessSeekBar.setProgress(0);
        mSaturationSeekBar.setProgress(50);
        setBrightness(mBrightnessSeekBar.getProgress());
        setSaturation(mSaturationSeekBar.getProgress());
      } else if (mode == EditMode.ERASE) {
        mTouchDrawingView.clear();
      } else if (mode == EditMode.COLORIZE) {
        mSelectedSwatch = new ColorSwatch(0xFF000000);
        // The filter is only pushed to the view again when the color actually changes.
        if (mFilter.getColor() != 0xFF000000) {
          mFilter.setColor(0xFF000000);
          mImageView.setFilter(mFilter);
        }
      }
      mImageView.invalidate();
      mConfirmButton.setEnabled(false);
    } else if (id == 2131296403 || id == 2131296404 || id == 2131296405 || id == 2131296406 || id == 2131296407
        || id == 2131296408 || id == 2131296409 || id == 2131296410) {
      // Any swatch, black included, enables confirm here, although updateModeUi would disable it
      // for black.
      mSelectedSwatch = (ColorSwatch) v.getTag();
      if (mFilter.getColor() != mSelectedSwatch.filterColor) {
        mFilter.setColor(mSelectedSwatch.filterColor);
        mImageView.setFilter(mFilter);
      }
      mConfirmButton.setEnabled(true);
    }
  }

  /**
   * Deletes the image only when it lies inside the cache dir, so a caller's file given by path is
   * kept; an IOException from the check is logged only in debug builds.
   */
  public final void cleanupAndFinish() {
    if (mImageFile != null) {
      File cacheDir = this.getCacheDir();
      try {
        if (mImageFile.exists() && FileUtils.isInside(cacheDir, mImageFile)) {
          mImageFile.delete();
        }
      } catch (IOException e) {
        String message = e.getMessage();
        if (AppLog.DEBUG) {
          Log.e("HDK", message, e);
        }
      }
    }
    finish();
    overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
  }

  /**
   * With clear true the current color is set again; with false, a source that holds a bitmap gets
   * a 1x1 opaque black bitmap instead. Either way the filter is handed to the view again to take
   * effect.
   */
  public final void updateFilter(boolean clear) {
    ColorAdjustmentFilter filter = mFilter;
    ImageSource source = filter.getSource();
    if (clear) {
      filter.setColor(filter.getColor());
    } else if (source.getBitmap() != null) {
      Bitmap placeholderBmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
      placeholderBmp.setPixel(0, 0, 0xFF000000);
      source.setBitmap(placeholderBmp);
    }
    mImageView.setFilter(mFilter);
  }

  public static enum EditMode{BRIGHTNESS_BLUR, ERASE, COLORIZE};
  public EditMode mEditMode;

  public final void updateModeUi() {
    // ERASE and COLORIZE both show the strokes, but only ERASE accepts new touches.
    switch (mEditMode) {
      case BRIGHTNESS_BLUR :
        findViewById(2131296847).setVisibility(View.VISIBLE);
        findViewById(2131296849).setVisibility(View.GONE);
        findViewById(2131296848).setVisibility(View.GONE);
        mTouchDrawingView.setVisibility(View.GONE);
        mTouchDrawingView.setEnableTouchDrawing(false);
        updateFilter(false);
        break;
      case ERASE :
        findViewById(2131296847).setVisibility(View.GONE);
        findViewById(2131296849).setVisibility(View.VISIBLE);
        findViewById(2131296848).setVisibility(View.GONE);
        mTouchDrawingView.setVisibility(View.VISIBLE);
        mTouchDrawingView.setEnableTouchDrawing(true);
        updateFilter(false);
        break;
      case COLORIZE :
        findViewById(2131296847).setVisibility(View.GONE);
        findViewById(2131296849).setVisibility(View.GONE);
        findViewById(2131296848).setVisibility(View.VISIBLE);
        mTouchDrawingView.setVisibility(View.VISIBLE);
        mTouchDrawingView.setEnableTouchDrawing(false);
        updateFilter(true);
        break;
    }
    // Confirm is enabled when the mode has something to undo: e.g. brightness 0 and saturation 50
    // disables it, and so does an empty stroke stack or a black swatch.
    switch (mEditMode) {
      case BRIGHTNESS_BLUR :
        mConfirmButton.setEnabled((mBrightnessSeekBar.getProgress() != 0 || mSaturationSeekBar.getProgress() != 50));
        break;
      case ERASE :
        mConfirmButton.setEnabled(mTouchDrawingView.getPathStack().size() > 0);
        break;
      case COLORIZE :
        mConfirmButton.setEnabled(mSelectedSwatch.displayColor != 0xFF000000);
        break;
    }
  }

  public final void setBrightness(final int progress) {
    // Linear map: progress 0 gives 0.0 and 50 gives 1.0.
    float brightness = progress * 2.0f / 100.0f + 0.0f;
    mFilter.setBrightness(brightness);
    // Setting the view's own filter again pushes the new value; setSaturation skips this step and
    // relies only on requestRender.
    mImageView.setFilter(mImageView.getFilter());
    mImageView.requestRender();
    mImageView.invalidate();
  }

  public final void setSaturation(final int progress) {
    // Linear map: progress 0 gives -0.2, 50 gives 0.1 and 100 gives 0.4.
    float saturation = progress * 0.6f / 100.0f + -0.2f;
    mFilter.setSaturation(saturation);
    mImageView.requestRender();
    mImageView.invalidate();
  }

  /**
   * Throws InterruptedException from the view capture. The returned bitmap is the selected region
   * tinted with the swatch display color, opacity coming from the filtered image.
   */
  public final Bitmap renderMaskedBitmap() throws InterruptedException {
    Bitmap maskBitmap = mImageView.capture();
    // The listener is removed before committing, so the commit does not report a back-stack change
    // to the activity.
    mTouchDrawingView.setOnBackStackChangeListener(null);
    mTouchDrawingView.commitCurrentPath();
    Canvas maskCanvas = new Canvas(Objects.requireNonNull(maskBitmap));
    for (Path path : mTouchDrawingView.getPathStack()) {
      maskCanvas.drawPath(path, mTouchDrawingView.getPaint());
    }
    if (mTouchDrawingView.getCurrentPath() != null) {
      maskCanvas.drawPath(mTouchDrawingView.getCurrentPath(), mTouchDrawingView.getPaint());
    }
    // 白以外の画素を含む範囲を求める
    int bmpWidth = maskBitmap.getWidth();
    int bmpHeight = maskBitmap.getHeight();
    // Defaults span the whole capture, so if every pixel is white the rectangle stays near full
    // size.
    int srcLeft = 0, srcTop = 0, srcRight = bmpWidth - 1, srcBottom = bmpHeight - 1;
    int[] row = new int[bmpWidth];
    topBound: for (int y = srcTop; y < bmpHeight; ++y) {
      maskBitmap.getPixels(row, 0, bmpWidth, 0, y, bmpWidth, 1);
      for (int x = 0; x < bmpWidth; ++x) {
        if (row[x] != 0xFFFFFFFF) {
          srcTop = y;
          break topBound;
        }
      }
    }
    // Stops above srcTop, so an image with a single non-white row ends with top and bottom equal.
    bottomBound: for (int y = bmpHeight - 1; y > srcTop; --y) {
      maskBitmap.getPixels(row, 0, bmpWidth, 0, y, bmpWidth, 1);
      for (int x = 0; x < bmpWidth; ++x) {
        if (row[x] != 0xFFFFFFFF) {
          srcBottom = y;
          break bottomBound;
        }
      }
    }
    // Buffer reused as one column; a stride of 1 with width 1 reads the pixels of column x.
    row = new int[bmpHeight];
    leftBound: for (int x = srcLeft; x < bmpWidth; ++x) {
      maskBitmap.getPixels(row, 0, 1, x, 0, 1, bmpHeight);
      for (int y = 0; y < bmpHeight; ++y) {
        if (row[y] != 0xFFFFFFFF) {
          srcLeft = x;
          break leftBound;
        }
      }
    }
    rightBound: for (int x = bmpWidth - 1; x > srcLeft; --x) {
      maskBitmap.getPixels(row, 0, 1, x, 0, 1, bmpHeight);
      for (int y = 0; y < bmpHeight; ++y) {
        if (row[y] != 0xFFFFFFFF) {
          srcRight = x;
          break rightBound;
        }
      }
    }
    Rect maskRect = new Rect(srcLeft, srcTop, srcRight, srcBottom);
    BitmapRegionDecoder decoder = null;
    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
    int fullWidth, fullHeight;
    try {
      // If the region decoder fails, only the bounds are read and decoder stays null, which later
      // forces a full decode and crop.
      decoder = BitmapRegionDecoder.newInstance(mImageFile.getPath(), false);
      fullWidth = decoder.getWidth();
      fullHeight = decoder.getHeight();
    } catch (IOException e) {
      bmOptions.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(mImageFile.getPath(), bmOptions);
      fullWidth = bmOptions.outWidth;
      fullHeight = bmOptions.outHeight;
    }
    // Ratio of capture size to file size by longest edge, e.g. 1000 px capture of a 4000 px image
    // gives 0.25, so dividing by it multiplies capture coordinates by 4.
    float scaleFromMaskToBg = (float) Math.max(maskBitmap.getWidth(), maskBitmap.getHeight()) / Math.max(fullWidth, fullHeight);
    maskBitmap.recycle();
    int margin = 5;
    // Widens the box by 5 capture pixels, rounding inward: left 100 becomes ceil(95 / 0.25) = 380
    // in file pixels.
    srcLeft = (int) Math.ceil((float) (maskRect.left - margin) / scaleFromMaskToBg);
    srcTop = (int) Math.ceil((float) (maskRect.top - margin) / scaleFromMaskToBg);
    srcRight = (int) Math.floor((float) (maskRect.right + margin) / scaleFromMaskToBg);
    srcBottom = (int) Math.floor((float) (maskRect.bottom + margin) / scaleFromMaskToBg);
    maskRect = new Rect(srcLeft, srcTop, srcRight, srcBottom);
    // Clamped to the file bounds; right and bottom are kept at least 1.
    if (maskRect.left < 0) {
      maskRect.left = 0;
    }
    if (maskRect.top < 0) {
      maskRect.top = 0;
    }
    if (maskRect.right <= 0) {
      maskRect.right = 1;
    } else if (maskRect.right > fullWidth) {
      maskRect.right = fullWidth;
    }
    if (maskRect.bottom <= 0) {
      maskRect.bottom = 1;
    } else if (maskRect.bottom > fullHeight) {
      maskRect.bottom = fullHeight;
    }
    Rect saveRect = new Rect(maskRect);
    int saveMax = 1500;
    float scale;
    // Caps the longer side at 1500: a 3000x2000 region gives scale min(0.5, 0.75) = 0.5 and a
    // 1500x1000 save rectangle.
    if (saveRect.width() > saveMax || saveRect.height() > saveMax) {
      scale = Math.min((float) saveMax / maskRect.width(), (float) saveMax / maskRect.height());
      srcLeft = Math.round(maskRect.left * scale);
      srcTop = Math.round(maskRect.top * scale);
      srcRight = Math.round(maskRect.right * scale);
      srcBottom = Math.round(maskRect.bottom * scale);
      saveRect = new Rect(srcLeft, srcTop, srcRight, srcBottom);
    } else {
      scale = 1.0f;
    }
    // Odd sizes are trimmed by one pixel to even, as onResume does for the preview.
    if (saveRect.width() % 2 == 1) {
      saveRect.right--;
    }
    if (saveRect.height() % 2 == 1) {
      saveRect.bottom--;
    }
    // Settings are copied, then brightness is rescaled and color forced to black, overriding the
    // first brightness and color calls; e.g. brightness 1.0, ratio 0.25 and scale 0.5 give 2.0.
    ColorAdjustmentFilter maskFilter = new ColorAdjustmentFilter();
    ColorAdjustmentFilter filter = mFilter;
    maskFilter.setBrightness(filter.getBrightness());
    maskFilter.setSaturation(filter.getSaturation());
    maskFilter.setColor(filter.getColor());
    maskFilter.setBrightness(mFilter.getBrightness() / scaleFromMaskToBg * scale);
    maskFilter.setColor(0xFF000000);
    // Canvas the size of the whole file at save scale; saveRect is expressed in this space.
    int bgWidth = Math.round(fullWidth * scale);
    int bgHeight = Math.round(fullHeight * scale);
    mTouchDrawingView.commitCurrentPath();
    Bitmap saveBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
    Canvas saveCanvas = new Canvas(Objects.requireNonNull(saveBitmap));
    Matrix saveMatrix = new Matrix();
    // Strokes and their width are scaled from drawing-view pixels to this canvas, so they cover
    // the same part of the image; the current path was committed just above, so the stack holds
    // every stroke.
    float saveScale = (float) bgWidth / mTouchDrawingView.getWidth();
    saveMatrix.postScale(saveScale, saveScale);
    Paint savePaint = new Paint(mTouchDrawingView.getPaint());
    savePaint.setStrokeWidth(mTouchDrawingView.getStrokeWidth() * saveScale);
    Path pathBuffer = new Path();
    for (Path path : mTouchDrawingView.getPathStack()) {
      path.transform(saveMatrix, pathBuffer);
      saveCanvas.drawPath(pathBuffer, savePaint);
      pathBuffer.reset();
    }
    // Crops the stroke layer to saveRect; this becomes the filter's second input, matching the
    // background crop below in size.
    Bitmap maskedBitmap = Bitmap.createBitmap(saveBitmap, saveRect.left, saveRect.top, saveRect.width(), saveRect.height());
    if (saveBitmap != maskedBitmap) {
      saveBitmap.recycle();
    }
    ImageSource source = new ImageSource();
    source.setBitmap(maskedBitmap);
    maskFilter.setSource(source);
    GPUImage renderer = new GPUImage(this);
    renderer.setFilter(maskFilter);
    BitmapFactory.Options bmReadOpts = new BitmapFactory.Options();
    // Sample size derived from 1 / scale, so large regions are decoded already reduced.
    bmReadOpts.inSampleSize = BitmapUtils.calculateInSampleSize(1.0f / scale);
    maskBitmap = null;
    if (decoder != null) {
      maskBitmap = decoder.decodeRegion(maskRect, bmReadOpts);
      decoder.recycle();
    }
    // Fallback: decode the whole file at the same sample size and crop maskRect divided by that
    // size.
    if (maskBitmap == null) {
      Bitmap fullBitmap = BitmapFactory.decodeFile(mImageFile.getPath(), bmReadOpts);
      maskBitmap = Bitmap.createBitmap(fullBitmap, maskRect.left / bmReadOpts.inSampleSize, maskRect.top / bmReadOpts.inSampleSize,
          maskRect.width() / bmReadOpts.inSampleSize, maskRect.height() / bmReadOpts.inSampleSize);
      if (fullBitmap != maskBitmap) {
        fullBitmap.recycle();
      }
    }
    // Resized to exactly the saveRect size so it lines up pixel for pixel with the stroke layer.
    Bitmap bgBitmap = Bitmap.createScaledBitmap(maskBitmap, saveRect.width(), saveRect.height(), true);
    if (maskBitmap != bgBitmap) {
      maskBitmap.recycle();
    }
    renderer.setImage(bgBitmap);
    // Inputs are recycled right after the filter pass; only resultBitmap is kept.
    Bitmap resultBitmap = renderer.getBitmapWithFilterApplied();
    maskedBitmap.recycle();
    bgBitmap.recycle();
    // 赤成分の反転をアルファとし、選択色で塗る
    final int color = mSelectedSwatch.displayColor;
    srcLeft = 0;
    srcTop = 0;
    srcRight = resultBitmap.getWidth();
    srcBottom = resultBitmap.getHeight();
    final int stripSize = 1;
    final int[] srcRow = new int[srcRight];
    // Per pixel, alpha = 255 - red and RGB = swatch color: red 0 gives a fully opaque swatch
    // pixel, red 255 a fully transparent one. Rows are processed one at a time (strip size 1).
    int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
    for (int y = srcTop; y < srcBottom; y += stripSize) {
      resultBitmap.getPixels(srcRow, 0, srcRight, 0, y, srcRight, stripSize);
      for (int x = 0; x < srcRight; ++x) {
        final int pixel = srcRow[x];
        final int origR = Color.red(pixel);
        final int adjushR = 255 - origR;
        srcRow[x] = Color.argb(adjushR, r, g, b);
      }
      resultBitmap.setPixels(srcRow, 0, srcRight, 0, y, srcRight, stripSize);
    }
    return resultBitmap;
  }

  @Subscribe public void onEnterConfirmCancelHandPrintDialog(ConfirmCancelHandPrintDialog.ConfirmCancelHandPrintSelection confirmSelection) {
    // Only OK is handled: the result is set to cancelled, then cleanupAndFinish deletes any cached
    // image and closes; other selections do nothing.
    switch (confirmSelection) {
      case OK :
        setResult(RESULT_CANCELED);
        cleanupAndFinish();
        break;
    }
  }

  @Override public final void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // onCreate reads this key back to reuse the file instead of importing again.
    if (mImageFile != null) {
      outState.putString("imageFilePath", mImageFile.getPath());
    }
  }

  @Override public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean b) {
    // Any seek bar other than saturation is treated as brightness; confirm is enabled on every
    // change, programmatic ones included.
    if (seekBar.getId() == 2131297120) {
      setSaturation(progress);
    } else {
      setBrightness(progress);
    }
    mConfirmButton.setEnabled(true);
  }

  @Override public final void onStartTrackingTouch(final SeekBar seekBar) {
  }

  @Override public final void onStopTrackingTouch(final SeekBar seekBar) {
  }

  @Override public final void onResume() {
    super.onResume();
    // Paired with the unregister in onPause.
    EventBus.getDefault().register(this);
    // 画像を表示する
    Bitmap dispBitmap = null;
    {
      File orgImage = mImageFile;
      Display display = getWindowManager().getDefaultDisplay();
      Point screenSize = new Point();
      display.getSize(screenSize);
      int smallestScreenEdge = Math.min(screenSize.x, screenSize.y);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Decodes a reduced copy sized against the smallest screen edge rather than the full file;
      // renderMaskedBitmap goes back to the file for full resolution.
      dispBitmap = BitmapUtils.decodeSampled(orgImage.getPath(), smallestScreenEdge, smallestScreenEdge, 2000, options);
      // 偶数の長さにする
      int dispWidth = dispBitmap.getWidth();
      int dispHeight = dispBitmap.getHeight();
      boolean recycle = false;
      // E.g. 1081x721 is cropped to 1080x720; the uncropped bitmap is recycled only when a crop
      // was made.
      if (dispWidth % 2 == 1) {
        --dispWidth;
        recycle = true;
      }
      if (dispHeight % 2 == 1) {
        --dispHeight;
        recycle = true;
      }
      if (recycle) {
        Bitmap residual = dispBitmap;
        dispBitmap = Bitmap.createBitmap(dispBitmap, 0, 0, dispWidth, dispHeight);
        residual.recycle();
      }
    }
    float dispAspectRatio = (float) dispBitmap.getWidth() / dispBitmap.getHeight();
    mImageView.setRatio(dispAspectRatio); // imageに対応するimageviewの縦横比
    mImageView.setImage(dispBitmap);
    // Giving both views the same aspect ratio keeps strokes aligned with the image, which
    // renderMaskedBitmap relies on when mapping stroke coordinates to the file.
    mTouchDrawingView.setAspectRatio(dispBitmap.getWidth(), dispBitmap.getHeight());
    if (mImageView != null) {
      mImageView.requestRender();
    }
  }

  @Override public final void onPause() {
    super.onPause();
    // Unregistering here means dialog answers are not delivered while the activity is paused.
    EventBus.getDefault().unregister(this);
  }

}
