/*
 * Runs end-to-end flows of the My Design screen against a stub server that is started once for the
 * whole class. Before each test it makes a fresh database and a device account. On a background
 * thread it builds a design from a template and submits it to the server. HomeActivity then opens
 * on My Design, the helpers wait until the design's row exists and the grid shows it, and taps
 * drive the detail dialog, its sheets and the events that follow. Waiting steps the paused main
 * looper in 100 ms slices with short real sleeps, so both background threads and posted
 * main-thread work move on.
 */
package jp.dradetro.designkit.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.dialog.ConfirmDeleteDocumentDialog;
import jp.dradetro.designkit.app.dialog.MyDesignDialog;
import jp.dradetro.designkit.service.DocumentSyncService;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.TextArea;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import stubserver.StubServer;
import unnamed.AccountEntity;
import unnamed.ApiClient;
import unnamed.DesignDataLoader;
import unnamed.DocumentDataSynchronizer;
import unnamed.DocumentStorage;
import unnamed.EntityDao;
import unnamed.EntityTable;
import unnamed.ImageStorage;
import unnamed.MainDatabaseHelper;
import unnamed.SubmitResult;
import unnamed.TemplateDetailRecord;

/**
 * J12 and J13: a design saved on the server is listed in My Design, its detail opens on tap, and
 * deleting it there takes it off the list at once and off the server once the sync service runs.
 * J26 and J27: its share-or-save button saves the design into the gallery, or shares it to LINE.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDesignFragmentTest {
    /**
     * One server for the whole class; each test submits its own design to it.
     */
    private static StubServer server;
    private Context context;
    private ApiClient api;
    private ActivityController<HomeActivity> homeController;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void install() {
        // Each test starts from an empty database, so rows() counts only this test's design.
        jp.dradetro.designkit.AppHost.freshDatabase();
        // The URL of the stub server is put into the hdk.server property for this test; close()
        // clears it again.
        System.setProperty("hdk.server", server.url());
        context = RuntimeEnvironment.getApplication();
        api = new ApiClient(context);
        AccountEntity account = new AccountEntity();
        account.deviceId = api.createDeviceId();
        // Saves an account holding a newly created device id, encrypted with keys from EntityDao;
        // savedDesign later uses the same ApiClient.
        account.save(MainDatabaseHelper.getInstance(context).getWritableDatabase(), EntityDao.createEncryptionKeys(context));
    }

    @After
    public void close() {
        // The event bus outlives the test: the dialogs it holds go with the activity.
        if (homeController != null) {
            // Pause, stop and destroy take the activity down together with the dialog fragments it
            // holds; the field stays null in a test that never calls home().
            homeController.pause().stop().destroy();
        }
        System.clearProperty("hdk.server");
    }

    private <T> T inBackground(Callable<T> work) throws Exception {
        // Runs the work on another thread and blocks for its result, so the network and database
        // work runs off the main thread; get() rethrows a failure as ExecutionException, which
        // fails the test.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** A design started from a template (FavoriteToggleTask) and saved from the editor (DocumentDataSynchronizer). */
    private long savedDesign() throws Exception {
        return inBackground(() -> {
            DesignDataLoader loader = new DesignDataLoader(context, api);
            // Template data is synced from the server before template 1003 is loaded from it.
            loader.syncDesignData(api.getSession());
            SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
            TemplateDetailRecord detail = loader.loadTemplatePaper(0, 1003);
            // The current time serves as the local document id and also names its directory under
            // pcdocuments.
            long id = System.currentTimeMillis();
            Document document = new Document(id, new File(context.getDir("pcdocuments", 0), Long.toString(id)));
            document.setTemplate(detail.toTemplate(db, new ImageStorage(context)));
            document.setPaperType(0);
            DocumentStorage.saveDocument(document);
            TextArea text = document.createTextArea();
            text.setTextValue("謹賀新年");
            document.addDesignElement(text);
            Bitmap bitmap = document.getBitmap(context);
            // The bitmap is rendered once and saved both as print data and as a thumbnail, and
            // both files are submitted; the server's design id comes back in the result.
            SubmitResult result = new DocumentDataSynchronizer(context, api).submitDesign(document, -1,
                    document.saveBitmapAsPrintData(bitmap), document.saveBitmapAsThumbnail(bitmap));
            return result.designId;
        });
    }

    private void idle(long millis) {
        // Advances the main looper 100 ms at a time, with a 20 ms real sleep between slices so
        // background threads can run; idle(300) is 3 slices, 300 ms of looper time and about 60 ms
        // of wall time.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop then keeps
                // stepping.
                Thread.currentThread().interrupt();
            }
        }
    }

    private int rows() {
        // Counts only the rows of EntityTable(2) whose deleted column is 0.
        return new EntityTable(2).queryList(MainDatabaseHelper.getInstance(context).getReadableDatabase(),
                "deleted=?", new String[]{"0"}, null).size();
    }

    /** Home opened on My Design, once the synced design is listed. */
    private MyDesignFragment myDesign(HomeActivity home) {
        // Polls up to 30 times, with 200 ms of looper time each (6 s in all), until such a row
        // appears, then idles 500 ms more so the fragment can list it.
        for (int i = 0; i < 30 && rows() == 0; i++) {
            idle(200);
        }
        idle(500);
        return (MyDesignFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_frame);
    }

    /** Taps the first design of the grid and returns its detail dialog. */
    private MyDesignDialog openDetail(MyDesignFragment myDesign) {
        RecyclerView grid = myDesign.getView().findViewById(R.id.fragment_design_list);
        // The grid has no real window here, so it is measured and laid out by hand; without this
        // it has no child views and getChildAt(0) returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.getChildAt(0).performClick();
        idle(300);
        // Looked up by the tag "dialog" in the fragment's parent manager; null if the tap showed
        // nothing.
        return (MyDesignDialog) myDesign.getParentFragmentManager().findFragmentByTag("dialog");
    }

    private HomeActivity home() {
        // The showMyDesign extra has Home open on My Design, which myDesign() then finds in
        // home_frame.
        homeController = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("showMyDesign", true)).setup();
        return homeController.get();
    }

    /** The share-or-save button of the detail, then a button of the ShareOrSaveDialog. */
    private void shareOrSave(MyDesignDialog detail, int button) {
        // The sheet is found by tag in the detail's parent manager, while the dialogs the tests
        // expect afterwards are looked up in the detail's child manager.
        detail.getView().findViewById(2131296522).performClick();
        idle(300);
        DialogFragment sheet = (DialogFragment) detail.getParentFragmentManager().findFragmentByTag("ShareOrSaveDialog");
        sheet.getView().findViewById(button).performClick();
        idle(300);
    }

    private void idleUntil(Callable<Boolean> done) throws Exception {
        // Checks the condition before each wait, for up to 50 rounds of idle(200), about 10 s of
        // looper time; on timeout it just returns, so the caller asserts the condition afterwards.
        for (int i = 0; i < 50 && !done.call(); i++) {
            idle(200);
        }
    }

    @Test
    public void savedDesignIsListedOpenedAndDeleted() throws Exception {
        long designId = savedDesign();
        HomeActivity home = home();
        MyDesignFragment myDesign = myDesign(home);
        RecyclerView grid = myDesign.getView().findViewById(R.id.fragment_design_list);
        // Exactly one item: the design that savedDesign submitted into the fresh database.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, myDesign.emptyView.getVisibility());

        // J12: tapping the design opens its detail.
        MyDesignDialog detail = openDetail(myDesign);
        assertNotNull(detail);
        // Edit downloads the design; one whose images the server has lost shows an error.
        server.dropFiles();
        detail.getView().findViewById(2131296428).performClick();
        idleUntil(() -> detail.getChildFragmentManager().findFragmentByTag("DefaultErrorDialog") != null);
        assertNotNull(detail.getChildFragmentManager().findFragmentByTag("DefaultErrorDialog"));

        // J13: delete, confirmed.
        shadowOf(home).clearStartedServices();
        detail.getView().findViewById(2131296417).performClick();
        idle(300);
        assertNotNull(detail.getChildFragmentManager().findFragmentByTag("ConfirmDeleteDocumentDialog"));
        // The OK selection is posted straight on the bus instead of clicking the confirm dialog's
        // button.
        EventBus.getDefault().post(ConfirmDeleteDocumentDialog.ConfirmDeleteDocumentSelection.OK);
        idle(300);
        // Right after the confirmation there is no non-deleted row, the grid is empty and the
        // empty view shows, all before any sync has run.
        assertEquals(0, rows());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, myDesign.emptyView.getVisibility());

        Intent sync = shadowOf(home).getNextStartedService();
        assertEquals(DocumentSyncService.class.getName(), sync.getComponent().getClassName());
        // Calls the service's handler directly on a background thread, with the application
        // context attached through an anonymous subclass, instead of starting the service.
        inBackground(() -> {
            new DocumentSyncService() {
                { attachBaseContext(context); }
            }.onHandleIntent(sync);
            return null;
        });
        // Unfiltered query: after the sync, even rows marked deleted are gone.
        assertEquals(0, new EntityTable(2).queryList(MainDatabaseHelper.getInstance(context).getReadableDatabase(), null, null, null).size());
        // The server's user design list is empty again, so the sync has sent the delete.
        assertEquals(0, inBackground(() -> api.request(APIPath.USER_TEMPLATE_LIST).getJSONArray("designs").length()).intValue());
        assertTrue(designId > 0);
    }

    /** J26: SAVE writes the design as a JPEG, puts it into the gallery and says so. */
    @Test
    public void saveToDeviceWritesImageIntoGallery() throws Exception {
        savedDesign();
        MyDesignDialog detail = openDetail(myDesign(home()));
        shareOrSave(detail, jp.dradetro.designkit.app.R.id.buttonSave);
        idleUntil(() -> detail.getChildFragmentManager().findFragmentByTag("DocumentSavedToGalleryDialog") != null);

        assertNotNull(detail.getChildFragmentManager().findFragmentByTag("DocumentSavedToGalleryDialog"));
        // The first insert the shadow resolver recorded must target the external images
        // collection; its display name gives the file that is checked in the app's external
        // Pictures directory.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(context.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        String name = inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        File image = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        // The name must end in .jpg and the file must hold some bytes.
        assertTrue(name.endsWith(".jpg") && image.length() > 0);
    }

    /** J27: SHARE, then OK on the LINE confirmation, starts LINE with the saved image. */
    @Test
    public void shareToLineStartsLineWithImage() throws Exception {
        savedDesign();
        HomeActivity home = home();
        MyDesignDialog detail = openDetail(myDesign(home));
        shareOrSave(detail, jp.dradetro.designkit.app.R.id.buttonShare);
        DialogFragment confirm = (DialogFragment) detail.getChildFragmentManager().findFragmentByTag("ConfirmShareLineDialog");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent line = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, line.getAction());
        // The send intent names one target package instead of leaving the choice to the system.
        assertEquals("jp.naver.line.android", line.getPackage());
        Uri image = line.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI inside the external images collection, meaning the image
        // inserted into the gallery.
        assertTrue(image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }
}
