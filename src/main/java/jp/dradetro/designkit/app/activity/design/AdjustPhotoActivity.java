/*
 * Lets the user place a photo inside one image placeholder of the document's template, choose
 * whether a filter applies, and then save it. The intent gives a placeholder id and a source type:
 * type 3 edits the embed image already stored for that placeholder, while types 1 and 2 use the
 * document's pending embed image or, when there is none, start an AdjustPhotoTask from a file path
 * or a content URI. The display bitmap is loaded through loadBitmap in onStart and onResume and
 * recycled in onStop, and the loading and saving flags stop a second task from starting. OK
 * promotes a pending image, checks the placement against the placeholder and runs a SavePhotoTask;
 * cancel drops the pending image.
 */
package jp.dradetro.designkit.app.activity.design;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ToggleButton;

import java.io.File;

import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.EmbedImage;
import jp.veltevo.nengacore.model.ImagePlaceholder;
import jp.veltevo.nengacore.model.Template;
import jp.veltevo.nengacore.widget.AdjustImageView;

import unnamed.ActionCallback;
import unnamed.AdjustPhotoTask;
import unnamed.BitmapUtils;
import unnamed.CheckedChangeHandler;
import unnamed.DesignMessageHost;
import unnamed.DialogWindowParams;
import unnamed.ErrorDialogFragment;
import unnamed.ImageAsyncTask;
import unnamed.MaskedImageView;
import unnamed.SavePhotoTask;
import unnamed.SystemBarStyler;
import unnamed.WindowFlagRefresher;

public class AdjustPhotoActivity extends DesignMessageHost implements View.OnClickListener {

    /**
     * Equal to RESULT_CANCELED, so callers read every exit without a save as a cancel.
     */
    public static final int RESULT_NONE = Activity.RESULT_CANCELED;

    // ViewObject
    public ToggleButton mFilterToggle;
    /**
     * Scalable view taken from the AdjustImageView; its bitmap matrix is the user's placement,
     * which onClick checks and hands to SavePhotoTask.
     */
    public MaskedImageView mAdjustView;

    // Object
    public int m_sourceType;
    public EmbedImage m_embedImage;
    /**
     * Null or recycled means loadBitmap will start a new load; it is recycled in onStop and again
     * before a save.
     */
    public Bitmap mBitmap;

    // State
    public boolean saving = false;
    /**
     * Set to true right before any AdjustPhotoTask load starts here, so a later load request is
     * skipped while it is true.
     */
    public boolean loading = false;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window's system bars are styled before setContentView, with the same settings for
        // frame and content.
        final DialogWindowParams frameParams = new DialogWindowParams(0, false);
        final DialogWindowParams contentParams = new DialogWindowParams(0, false);
        Window window = getWindow();
        SystemBarStyler.applySystemBarStyle(window, frameParams, contentParams);

        setContentView(2131492907);
        View header = findViewById(2131296897);
        View footer = findViewById(2131296850);
        ActivityViewUtils.setupHeaderOverlay(this, header);
        ActivityViewUtils.setupBottomView(this, footer);


        Intent intent = getIntent();
        // 0 is the default when the extra is absent, so a zero id is treated as no placeholder.
        long placeholderId = intent.getLongExtra("placeholderId", 0L);
        if (placeholderId == 0L) {
            setResult(RESULT_NONE);
            finish();
        }
        m_sourceType = intent.getIntExtra("sourceType", -1);
        if (m_sourceType == -1) {
            setResult(RESULT_NONE);
            finish();
        }

        Document document = getDocument();
        Template template = document.getTemplate();
        // Source type 3 edits an image the document already holds, so the image is looked up by
        // placeholder id.
        if (m_sourceType == 3) {
            m_embedImage = document.getEmbedImage(placeholderId);
            if (m_embedImage == null)
            {
                setResult(RESULT_NONE);
                finish();
            }
        }
        else {
            // For types 1 and 2 a pending image left in the document is reused; only when there is
            // none is a new load started from the intent.
            m_embedImage = document.getPendingEmbedImage();
            if (m_embedImage == null) {
                if (m_sourceType == 1) {
                    String filePath = intent.getStringExtra("filePath");
                    File file = new File(filePath);
                    // The loading flag keeps this start-up load from overlapping with loadBitmap,
                    // which checks the same flag.
                    if (file.exists() && !loading) {
                        loading = true;
                        // The task gets code 2 for a file and 3 for a URI, the same task class
                        // loadBitmap runs with 4 and refreshBitmap with 0.
                        new AdjustPhotoTask(this, getSupportFragmentManager(), 2, false).execute(new File[]{file});
                    }
                } else if (m_sourceType == 2) {
                    Uri uri = (Uri) intent.getParcelableExtra("uri");
                    if (uri != null && !loading) {
                        loading = true;
                        new AdjustPhotoTask(this, getSupportFragmentManager(), 3, false).execute(new Uri[]{uri});
                    }
                }
            }
        }
        // The template and placeholder give the AdjustImageView the frame that the photo is placed
        // into.
        ImagePlaceholder imagePlaceholder = template.getImagePlaceholder(placeholderId);
        AdjustImageView adjustImageView = (AdjustImageView) findViewById(2131296330);
        adjustImageView.setTemplate(template);
        adjustImageView.setImagePlaceholder(imagePlaceholder);

        mAdjustView = adjustImageView.getScaleableImageView();

        // An existing image restores its saved matrix before the bitmap loads; without a matrix
        // the view keeps its own starting placement.
        if (m_embedImage != null) {
            Matrix matrix = m_embedImage.getImageMatrix();
            if (matrix != null) {
                mAdjustView.setBitmapMatrix(matrix);
            }
            loadBitmap();
        }

        View okay = findViewById(2131296483);
        okay.setOnClickListener(this);
        View cancel = findViewById(2131296397);
        cancel.setOnClickListener(this);

        mFilterToggle = (ToggleButton) findViewById(2131297297);
        // Follows the image's saved filter flag, and is checked by default while the image is
        // still being loaded.
        if (m_embedImage != null)
            mFilterToggle.setChecked(m_embedImage.isApplyFilter());
        else
            mFilterToggle.setChecked(true);

        mFilterToggle.setOnCheckedChangeListener(new CheckedChangeHandler(this, 2));

        getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 2));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onStop recycles the bitmap, so coming back to this screen has to decode it again.
        if (mBitmap == null || mBitmap.isRecycled()) {
            loadBitmap();
        }

        // The Handler is created on the main thread in onResume, so both WindowFlagRefresher runs,
        // after 500 ms and 1000 ms, happen on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new WindowFlagRefresher(this, 0), 500L);
        handler.postDelayed(new WindowFlagRefresher(this, 1), 1000L);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // onStart and onResume both check; the loading flag in loadBitmap keeps this to one task
        // per load.
        if (mBitmap == null || mBitmap.isRecycled()) {
            loadBitmap();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // The view lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        mAdjustView.setImageBitmap(null);
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131296483) {
            Intent intent = getIntent();
            // The placeholder id is read from the intent again instead of being stored from
            // onCreate.
            long placeholderId = intent.getLongExtra("placeholderId", 0L);
            Document document = getDocument();
            Template template = document.getTemplate();

            // Promoting the pending image makes it the placeholder's embed image, so the lookup
            // below finds it for new photos too.
            if (m_sourceType == 2 || m_sourceType == 1) {
                document.promotePendingEmbedImage(placeholderId);
            }

            EmbedImage embedImage = document.getEmbedImage(placeholderId);
            // With no image for the placeholder the click does nothing and the screen stays open.
            if (embedImage == null) {
                return;
            }

            // The current matrix is checked against the placeholder; if it fails, an error dialog
            // is shown and the user can keep adjusting.
            boolean inFrame = embedImage.validateImageMatrix(
                    template.getImagePlaceholder(placeholderId),
                    mAdjustView.getBitmapMatrix()
            );
            if (!inFrame) {
                ErrorDialogFragment dialog = new ErrorDialogFragment();
                dialog.show(getSupportFragmentManager(), "OutOfFramePhotoDialog");
                return;
            }

            // The button is disabled before the save starts so a second click cannot start another
            // SavePhotoTask.
            v.setEnabled(false);

            // The display bitmap is freed before saving, and the matrix is still read from the
            // view below.
            if (mBitmap != null) {
                mBitmap.recycle();
                mAdjustView.setImageBitmap(null);
                mBitmap = null;
            }
            ToggleButton toggle = (ToggleButton) findViewById(2131297297);
            boolean enableFilter = toggle.isChecked();
            SavePhotoTask savePhotoTask = new SavePhotoTask(this, getSupportFragmentManager(), enableFilter);
            savePhotoTask.execute(new Matrix[]{mAdjustView.getBitmapMatrix()});
        } else if (id == 2131296397) {
            // Only a pending image from types 1 and 2 is cleared and written back, so a stored
            // type-3 image stays as it was.
            if (m_sourceType == 2 || m_sourceType == 1) {
                Document document = getDocument();
                document.clearPendingEmbedImage();
                updateDocument(document);
            }
            setResult(RESULT_NONE);
            finish();
            overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
        }
    }

    /**
     * Runs AdjustPhotoTask with code 0 on the current bitmap, and does nothing when there is no
     * bitmap or it has been recycled.
     */
    public final void refreshBitmap() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }

        new AdjustPhotoTask(this, getSupportFragmentManager(), 0).execute(new Bitmap[]{mBitmap});
    }

    /**
     * synchronized and the loading flag together stop two calls from each starting a load task
     * with code 4.
     */
    public final synchronized void loadBitmap() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            if (!loading) {
                loading = true;
                new AdjustPhotoTask(this, getSupportFragmentManager(), 4, false).execute(new Void[0]);
            }
        }
    }

    /**
     * Returns null without an embed image; otherwise decodes the original file with both size
     * limits set to the longer screen side, for example 2340 on a 1080x2340 screen, plus the fixed
     * value 2048.
     */
    public final Bitmap decodeScaledBitmap() {
        if (m_embedImage == null) {
            return null;
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int maxWidth = Math.max(size.x, size.y);

        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapUtils.decodeFile(m_embedImage.getOriginalImageFile().getPath(), maxWidth, maxWidth, 2048, options);
    }

    /**
     * The saving flag is set after the task starts, so later calls return at once.
     */
    public final void startEmbedLoad() {
        if (saving) {
            return;
        }
        new ImageAsyncTask(this, 0).execute(new EmbedImage[]{m_embedImage});
        saving = true;
    }
}
