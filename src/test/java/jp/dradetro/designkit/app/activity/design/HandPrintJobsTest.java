/*
 * Covers the hand print flow: the how-to screen, the camera screen, the adjustment screen and the
 * picker dialog, all against the stub server from EditorTestBase. Setup reports OpenGL ES support
 * to the ActivityManager shadow before any screen starts. The hand prints the adjustment screen's
 * save would produce are made by upload, which writes a PNG and a thumbnail to the cache and sends
 * them through HandprintSynchronizer; the picker, the server list and the local table are then
 * checked against the returned records. Camera output is captured by the Gallery provider and a
 * registered output stream, while gallery input comes from adjust, which registers an input stream
 * for a content URI.
 */
package jp.dradetro.designkit.app.activity.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.design.ConfirmCancelHandPrintDialog;
import jp.dradetro.designkit.app.dialog.design.ConfirmDeleteHandPrintsDialog;
import jp.dradetro.designkit.app.dialog.design.SelectHandPrintDialog;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AddHandPrintEvent;
import unnamed.ApiClient;
import unnamed.EntityTable;
import unnamed.HandPrintRecord;
import unnamed.HandprintSynchronizer;
import unnamed.LowResolutionHandprintImageDialog;
import unnamed.MainDatabaseHelper;
import unnamed.StampPageAdapter;

/**
 * Hand print (J19-J22) against the stub server. GPUImage draws with OpenGL, which Robolectric lacks:
 * the preview filter's values are checked, but the save (GPUImageView.capture, GPUImage's
 * off-screen render) cannot run here; the upload that follows it is driven through the app's
 * HandprintSynchronizer.
 */
@RunWith(RobolectricTestRunner.class)
public class HandPrintJobsTest extends EditorTestBase {
    private Context context;
    private ApiClient api;

    @Before
    public void registerDevice() {
        context = app.context;
        api = app.api;
        // GPUImage asks the device for OpenGL ES 2.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        // This must be set before any activity starts, so every test sees the GL version.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    // ---- J19

    @Test
    public void j19_okWithDontShowAgainReturnsOkRemembersItAndSyncsTheHandPrints() throws Exception {
        // Uploads one print and then empties the local handprint table, so a local row can only
        // come back through the sync that OK starts.
        long id = upload(image(800, 600, Color.BLACK)).id;
        db().delete("handprint", null, null);

        Intent intent = new Intent(context, HowToUseHandPrintActivity.class).putExtra("asFirstTime", true);
        HowToUseHandPrintActivity activity = app.start(HowToUseHandPrintActivity.class, intent);
        // Clicking the checkbox's hit area ticks "don't show again" before OK.
        activity.findViewById(R.id.hit_for_checkbox_layout).performClick();
        activity.findViewById(R.id.ok_button).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // OK with the box ticked stores true under this preference key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("designHowToUseHandPrintConfirmed", false));
        // await fails the test if the synced row has not appeared after its 3000 polls.
        await(() -> localHandPrints().size() == 1);
        assertEquals(id, localHandPrints().get(0).id);

        // Once confirmed, the option is not offered again.
        HowToUseHandPrintActivity again = app.start(HowToUseHandPrintActivity.class, intent);
        // The second start reuses the same intent, but with the preference already set the
        // option's layout is gone.
        assertEquals(View.GONE, again.findViewById(R.id.dont_show_again_layout).getVisibility());
    }

    @Test
    public void j19_openedFromTheHelpLinkOnlyCloses() {
        // A null intent opens the screen the way the help link does: OK is hidden, back gives
        // RESULT_CANCELED, and the preference stays false.
        HowToUseHandPrintActivity activity = app.start(HowToUseHandPrintActivity.class, null);
        assertEquals(View.GONE, activity.findViewById(R.id.ok_button).getVisibility());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("designHowToUseHandPrintConfirmed", false));
    }

    // ---- J20

    @Test
    public void j20_theShotGoesToTheAdjustmentScreenAndItsResultBackToTheEditor() throws Exception {
        HandPrintCameraActivity activity = app.start(HandPrintCameraActivity.class, null);
        // The camera must exist, because onPictureTaken is called with it below.
        assertNotNull(activity.camera);

        // The gallery: a media store that numbers its rows and keeps the bytes written to them.
        Gallery gallery = new Gallery();
        // Registering Gallery under the "media" authority routes MediaStore inserts to it; its
        // first insert returns id 1, which is why the output stream is registered on that same
        // URI.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", gallery);
        java.io.ByteArrayOutputStream written = new java.io.ByteArrayOutputStream();
        shadowOf(context.getContentResolver()).registerOutputStream(
                android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
        // The camera device delivers the JPEG (Robolectric's camera gives no picture data).
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        image(1200, 900, Color.BLACK).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Calls the camera callback directly with the JPEG bytes, as the device would.
        activity.onPictureTaken(jpeg.toByteArray(), activity.camera);

        // The camera starts the adjustment screen for a result, with sourceType 2 and the URI of
        // the saved shot.
        Intent adjust = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HandPrintAdjustmentActivity.class.getName(), adjust.getComponent().getClassName());
        assertEquals(2, adjust.getIntExtra("sourceType", 0));
        Uri saved = adjust.getParcelableExtra("uri");
        assertEquals(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        assertEquals("image/jpeg", gallery.rows.get(0).getAsString(android.provider.MediaStore.Images.Media.MIME_TYPE));
        // Decodes the bytes the activity wrote into the registered stream: the 1200x900 shot comes
        // back 900 wide and 1200 high.
        Bitmap shot = android.graphics.BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
        assertEquals(900, shot.getWidth()); // turned upright
        assertEquals(1200, shot.getHeight());

        // Handing RESULT_OK back for the adjustment intent makes the camera screen finish with
        // RESULT_OK too.
        shadowOf(activity).receiveResult(adjust, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void j20_cancelClosesWithoutAShot() {
        HandPrintCameraActivity activity = app.start(HandPrintCameraActivity.class, null);
        // Closing the camera screen finishes it with RESULT_CANCELED and starts no other screen.
        activity.findViewById(R.id.buttonClose).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---- J21

    @Test
    public void j21_theImportedImageIsAdjustedAndTheUploadedHandPrintIsStoredAndListed() throws Exception {
        HandPrintAdjustmentActivity activity = adjust(image(1000, 800, Color.BLACK));
        // The imported image is copied into the cache; the cancel test checks that this copy is
        // deleted.
        assertTrue(activity.mImageFile.getPath().startsWith(context.getCacheDir().getPath()));
        // Confirm stays disabled until a slider moves away from its default.
        assertFalse(activity.mConfirmButton.isEnabled());

        // The first slider softens the ink's edge, the second lightens it: confirm (reset) follows.
        ((SeekBar) activity.findViewById(R.id.seek_brightness)).setProgress(50);
        ((SeekBar) activity.findViewById(R.id.seek_saturation)).setProgress(100);
        // Worked values: brightness progress 50 gives 1.0 and saturation progress 100 gives 0.4,
        // while the reset test shows progress 0 giving 0 and progress 50 giving 0.1.
        assertEquals(1.0f, activity.mFilter.getBrightness(), 0.001f);
        assertEquals(0.4f, activity.mFilter.getSaturation(), 0.001f);
        assertTrue(activity.mConfirmButton.isEnabled());

        // A colour tints the preview ink; white ink is shown grey on the white preview.
        activity.findViewById(R.id.mode_colorize_tab).performClick();
        // In the colourize tab, swatch 1 sets a filter colour different from the swatch's
        // displayColor.
        activity.findViewById(R.id.swatch_1).performClick();
        assertEquals(0xFFC2BEBE, activity.mFilter.getColor());
        assertEquals(0xFFFFFFFF, activity.mSelectedSwatch.displayColor);

        // Saving renders through OpenGL (not here) and uploads the PNG and thumbnail.
        HandPrintRecord saved = upload(image(600, 400, Color.RED));
        JSONArray onServer = api.get(APIPath.USER_HANDPRINT_LIST).getJSONArray("user_handprint");
        assertEquals(1, onServer.length());
        assertEquals(saved.id, onServer.getJSONObject(0).getLong("user_handprint_id"));
        assertEquals(600, onServer.getJSONObject(0).getInt("width"));
        // The print is also kept locally as <id>.png in the handprints directory.
        assertTrue(new File(context.getDir("handprints", 0), saved.id + ".png").exists());

        // The picker lists exactly the one print that was uploaded.
        SelectHandPrintDialog picker = showPicker();
        assertEquals(1, picker.adapter.items.size());
        assertEquals(saved.id, ((HandPrintRecord) picker.adapter.items.get(0)).id);
    }

    @Test
    public void j21_aSmallImageIsWarnedAbout() throws Exception {
        // A 600x400 import brings up LowResolutionHandprintImageDialog once loading finishes.
        HandPrintAdjustmentActivity activity = adjust(image(600, 400, Color.BLACK));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("LowResolutionHandprintImageDialog") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("LowResolutionHandprintImageDialog")
                instanceof LowResolutionHandprintImageDialog);
    }

    @Test
    public void j21_cancelConfirmedClosesAndDeletesTheImportedCopy() throws Exception {
        HandPrintAdjustmentActivity activity = adjust(image(1000, 800, Color.BLACK));
        File copy = activity.mImageFile;
        activity.findViewById(R.id.buttonClose).performClick();
        // idle lets the confirm dialog's fragment transaction commit before it is looked up.
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ConfirmCancelHandPrintDialog"));
        assertFalse(activity.isFinishing());

        // The OK posted on the bus finishes the screen at once, since the assertions run with no
        // idle in between.
        EventBus.getDefault().post(ConfirmCancelHandPrintDialog.ConfirmCancelHandPrintSelection.OK);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(copy.exists());
    }

    @Test
    public void j21_resetPutsTheCurrentModeBackToItsDefault() throws Exception {
        HandPrintAdjustmentActivity activity = adjust(image(1000, 800, Color.BLACK));
        ((SeekBar) activity.findViewById(R.id.seek_brightness)).setProgress(80);
        // Reset puts both sliders back to 0 and 50 and the filter back to 0 and 0.1, and it
        // disables confirm again.
        activity.findViewById(R.id.button_reset).performClick();
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seek_brightness)).getProgress());
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.seek_saturation)).getProgress());
        assertEquals(0f, activity.mFilter.getBrightness(), 0f);
        assertEquals(0.1f, activity.mFilter.getSaturation(), 0.001f);
        assertFalse(activity.mConfirmButton.isEnabled());
    }

    // ---- J22

    private AddHandPrintEvent added;

    /**
     * Receives AddHandPrintEvent only while this test object is registered on the default bus.
     */
    @Subscribe
    public void onAdd(AddHandPrintEvent event) {
        added = event;
    }

    @Test
    public void j22_tappingAHandPrintAddsItToTheDesignAndCloses() throws Exception {
        // Two uploads, yet the adapter count is 1, so getCount does not count prints one by one.
        upload(image(600, 400, Color.BLACK));
        HandPrintRecord newest = upload(image(700, 500, Color.BLUE));
        SelectHandPrintDialog picker = showPicker();
        assertEquals(View.GONE, picker.getView().findViewById(R.id.noHandPrints).getVisibility());
        assertEquals(1, picker.adapter.getCount());

        // The object is unregistered in finally, so a failing click does not leave it subscribed
        // to the shared default bus.
        EventBus.getDefault().register(this);
        try {
            // Slot 0 holds the newest print, which is why the event's record must be the second
            // upload.
            slot(picker, 0).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertNotNull(added);
        assertEquals(newest.id, added.record.id);
        idle();
        // After idle the picker has dismissed itself.
        assertFalse(picker.isAdded());
    }

    @Test
    public void j22_deletedHandPrintsLeaveTheListAndTheServer() throws Exception {
        HandPrintRecord kept = upload(image(600, 400, Color.BLACK));
        HandPrintRecord removed = upload(image(700, 500, Color.BLUE));
        SelectHandPrintDialog picker = showPicker();

        // Edit switches the picker into selection mode; delete stays disabled until a slot is
        // selected.
        picker.getView().findViewById(R.id.dialog_select_handprint_edit).performClick();
        assertFalse(picker.deleteButton.isEnabled());
        slot(picker, 0).performClick(); // newest first
        assertTrue(picker.deleteButton.isEnabled());
        picker.deleteButton.performClick();
        idle();
        assertNotNull(picker.getParentFragmentManager().findFragmentByTag("ConfirmDeleteHandPrintsDialog"));

        // Confirming starts the delete; await then waits for one item to remain and for selection
        // mode to end.
        EventBus.getDefault().post(ConfirmDeleteHandPrintsDialog.ConfirmDeleteHandPrintsSelection.OK);
        await(() -> picker.adapter.items.size() == 1 && !picker.selectionMode);
        assertEquals(kept.id, ((HandPrintRecord) picker.adapter.items.get(0)).id);
        JSONArray onServer = api.get(APIPath.USER_HANDPRINT_LIST).getJSONArray("user_handprint");
        assertEquals(1, onServer.length());
        assertEquals(kept.id, onServer.getJSONObject(0).getLong("user_handprint_id"));
        // The removed print's local row is gone from the same table that localHandPrints reads.
        assertNull(new EntityTable(4).findById(db(), removed.id));
    }

    @Test
    public void j22_withoutHandPrintsTheEmptyMessageShows() throws Exception {
        SelectHandPrintDialog picker = showPicker();
        assertEquals(0, picker.adapter.getCount());
        assertEquals(View.VISIBLE, picker.getView().findViewById(R.id.noHandPrints).getVisibility());
    }

    // ---- fixtures and waits

    /** The device's media store, as far as the camera screen uses it. */
    static final class Gallery extends android.content.ContentProvider {
        /**
         * Stored in insert order, so a row's index plus one is the id returned for it.
         */
        final List<android.content.ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, android.content.ContentValues values) {
            rows.add(values);
            // The first insert yields .../1, the second .../2.
            return android.content.ContentUris.withAppendedId(uri, rows.size());
        }

        /**
         * The camera screen uses only insert, so every other operation returns null or 0.
         */
        @Override public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }

        @Override public String getType(Uri uri) { return null; }

        @Override public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    private HandPrintAdjustmentActivity adjust(Bitmap picture) throws IOException {
        // nanoTime keeps the file names and URIs of repeated calls from colliding.
        File file = new File(context.getFilesDir(), "gallery-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery's answer to ACTION_GET_CONTENT: a content URI of the picked image.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        // Opening this content URI through the resolver reads the PNG written above.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(file));
        Intent intent = new Intent(context, HandPrintAdjustmentActivity.class).putExtra("sourceType", 2).putExtra("uri", uri);
        HandPrintAdjustmentActivity activity = app.start(HandPrintAdjustmentActivity.class, intent);
        // One idle runs only the tasks that are due now; callers await anything that comes later.
        idle();
        return activity;
    }

    private SelectHandPrintDialog showPicker() throws InterruptedException {
        // A bare FragmentActivity hosts the dialog, so the picker runs without the editor.
        FragmentActivity host = app.start(FragmentActivity.class, null);
        SelectHandPrintDialog picker = new SelectHandPrintDialog();
        picker.show(host.getSupportFragmentManager(), "SelectHandPrintDialog");
        idle();
        // Waits for the view to exist and for the progress bar to be gone, which marks the list as
        // loaded.
        await(() -> picker.getView() != null
                && picker.getView().findViewById(R.id.dialog_select_handprint_progress_bar).getVisibility() == View.GONE);
        return picker;
    }

    private static View slot(SelectHandPrintDialog picker, int index) {
        // Looks only at the pager's first child page and finds the slot through
        // StampPageAdapter.buttonIds.
        View page = picker.viewPager.getChildAt(0);
        return page.findViewById(StampPageAdapter.buttonIds[index]);
    }

    /** Stores a hand print the way the adjustment screen's save does after rendering it. */
    private HandPrintRecord upload(Bitmap handPrint) throws Exception {
        // createTempFile gives each upload its own file names in the cache.
        File png = File.createTempFile("handprint", ".png", context.getCacheDir());
        File thumb = File.createTempFile("handprint-thumb", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(png)) {
            handPrint.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            unnamed.BitmapUtils.createThumbnail(handPrint, 0).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the record whose id the tests compare with the server list and the local rows.
        return new HandprintSynchronizer(context, api).uploadHandprint(png, handPrint.getWidth(), handPrint.getHeight(), thumb);
    }

    private static Bitmap image(int width, int height, int ink) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white page with an ink rectangle over the middle half: 800x600 gives a rectangle from
        // (200,150) to (600,450).
        canvas.drawColor(Color.WHITE);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(ink);
        canvas.drawRect(width / 4f, height / 4f, width * 3 / 4f, height * 3 / 4f, paint);
        return bitmap;
    }

    private SQLiteDatabase db() {
        return MainDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    @SuppressWarnings("unchecked")
    private List<HandPrintRecord> localHandPrints() {
        // Copies the queried rows into a new list.
        return new ArrayList<>(new EntityTable(4).queryList(db(), null, null, null));
    }

    private static void idle() {
        // Runs the tasks that are due now without moving the clock, unlike the fixture's idle,
        // which advances 100 ms steps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 3000 rounds with 10 ms sleeps, about 30 s of real time; the final idle and
        // assertion turn a timeout into a test failure.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }
}
