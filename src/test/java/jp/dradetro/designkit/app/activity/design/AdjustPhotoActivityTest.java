/*
 * Drives the editor's photo path from start to finish. A new design made from template 1001 opens
 * on a StampSceneFragment. The test finds the frame view among the canvas children, taps it
 * through an EventBus ClickEvent, picks the gallery option and feeds a generated JPEG back as the
 * activity result. The adjust intent the scene starts is built into an AdjustPhotoActivity by
 * hand, so the filter toggle can be switched off between create and start. After OK, the stored
 * document is checked for the frame's embedded image, and the scene is handed the adjust screen's
 * result so the editor's OK button turns on.
 */
package jp.dradetro.designkit.app.activity.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.dradetro.designkit.app.dialog.design.SelectPhotoDialog;
import jp.veltevo.nengacore.model.Document;

import scene.StampSceneFragment;
import unnamed.ClickEvent;
import unnamed.ImagePlaceholderView;

/**
 * J17: a template with a photo frame opens on the photo scene, whose forward button waits for the
 * frame; a photo from the gallery is adjusted and put into the frame. The photo filter needs
 * OpenGL ES, which Robolectric lacks, so the photo is placed with the filter off.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustPhotoActivityTest extends EditorTestBase {
    /**
     * Writes a 1200x900 single-colour JPEG into the app cache and returns its file URI, which the
     * test passes back as the gallery's pick; the fixed name means each call overwrites the same
     * file.
     */
    private Uri picture() throws Exception {
        File file = new File(app.context.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return Uri.fromFile(file);
    }

    @Test
    public void photoFromTheGalleryFillsTheFrame() throws Exception {
        Document document = app.newDesign(1001);
        EditDesignActivity editor = app.openEditor(document);
        StampSceneFragment photos = (StampSceneFragment) app.scene(editor);
        // The forward button starts disabled while the frame is empty; the last assertion checks
        // that it turns on.
        assertFalse(editor.okButton.isEnabled());

        ImagePlaceholderView frame = null;
        // Scans every child of the scene's canvas, so with several frames the last one is kept;
        // with none, frame stays null and the tap carries a null item.
        for (int i = 0; i < photos.editor.getChildCount(); i++) {
            if (photos.editor.getChildAt(i) instanceof ImagePlaceholderView) {
                frame = (ImagePlaceholderView) photos.editor.getChildAt(i);
            }
        }
        ClickEvent tap = new ClickEvent();
        tap.item = frame;
        // The scene reacts to the posted ClickEvent rather than to a view click, and it answers by
        // showing SelectPhotoDialog as a child fragment.
        EventBus.getDefault().post(tap);
        app.idle(300);
        assertNotNull(photos.getChildFragmentManager().findFragmentByTag("SelectPhotoDialog"));
        EventBus.getDefault().post(SelectPhotoDialog.SelectImageSelection.GALLERY);
        app.idle(300);
        // getNextStartedActivity pops started intents in order, so this consumes the gallery
        // request before the adjust intent is read below.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(editor).getNextStartedActivity().getAction());

        // The gallery pick goes straight to the fragment under request code 2, with the picture's
        // file URI as data.
        photos.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picture()));
        app.idle(300);
        Intent adjust = shadowOf(editor).getNextStartedActivity();
        assertEquals(2, adjust.getIntExtra("sourceType", 0));
        // Only create() runs before the toggle is unchecked, so the views exist but start and
        // resume have not run yet.
        ActivityController<AdjustPhotoActivity> controller = Robolectric.buildActivity(AdjustPhotoActivity.class, adjust).create();
        AdjustPhotoActivity screen = controller.get();
        screen.mFilterToggle.setChecked(false);
        controller.start().resume().visible();
        // Waits for the photo bitmap to load before pressing OK; idleUntil gives up quietly after
        // its limit, and the result-code assertion then catches a screen that never finished.
        app.idleUntil(() -> screen.mBitmap != null);
        screen.findViewById(jp.dradetro.designkit.R.id.button_ok).performClick();
        app.idleUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Reloads the document from storage instead of reusing the in-memory one, so the checks
        // prove that the embed image and its adjusted file were saved.
        Document stored = app.stored(document.getId());
        assertNotNull(stored.getEmbedImage(frame.getImagePlaceholder().getId()));
        assertTrue(stored.getEmbedImage(frame.getImagePlaceholder().getId()).getAdjustedImageFile().exists());
        // The adjust screen's result is delivered by hand under request code 3 with no data, after
        // which the editor's OK button is expected to be enabled.
        photos.onActivityResult(3, Activity.RESULT_OK, null);
        app.idle(500);
        assertTrue(editor.okButton.isEnabled());
    }
}
