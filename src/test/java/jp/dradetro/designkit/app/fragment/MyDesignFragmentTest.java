package jp.dradetro.designkit.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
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
 */
@RunWith(RobolectricTestRunner.class)
public class MyDesignFragmentTest {
    private static StubServer server;
    private Context context;
    private ApiClient api;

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
        System.setProperty("hdk.server", server.url());
        context = RuntimeEnvironment.getApplication();
        MainDatabaseHelper.sInstance = null;
        api = new ApiClient(context);
        AccountEntity account = new AccountEntity();
        account.deviceId = api.createDeviceId();
        account.save(MainDatabaseHelper.getInstance(context).getWritableDatabase(), EntityDao.createEncryptionKeys(context));
    }

    @After
    public void close() {
        System.clearProperty("hdk.server");
    }

    private <T> T inBackground(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** A design started from a template (FavoriteToggleTask) and saved from the editor (DocumentDataSynchronizer). */
    private long savedDesign() throws Exception {
        return inBackground(() -> {
            DesignDataLoader loader = new DesignDataLoader(context, api);
            loader.syncDesignData(api.getSession());
            SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
            TemplateDetailRecord detail = loader.loadTemplatePaper(0, 1003);
            long id = System.currentTimeMillis();
            Document document = new Document(id, new File(context.getDir("pcdocuments", 0), Long.toString(id)));
            document.setTemplate(detail.toTemplate(db, new ImageStorage(context)));
            document.setPaperType(0);
            DocumentStorage.saveDocument(document);
            TextArea text = document.createTextArea();
            text.setTextValue("謹賀新年");
            document.addDesignElement(text);
            Bitmap bitmap = document.getBitmap(context);
            SubmitResult result = new DocumentDataSynchronizer(context, api).submitDesign(document, -1,
                    document.saveBitmapAsPrintData(bitmap), document.saveBitmapAsThumbnail(bitmap));
            return result.designId;
        });
    }

    private void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private int rows() {
        return new EntityTable(2).queryList(MainDatabaseHelper.getInstance(context).getReadableDatabase(),
                "deleted=?", new String[]{"0"}, null).size();
    }

    @Test
    public void savedDesignIsListedOpenedAndDeleted() throws Exception {
        long designId = savedDesign();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("showMyDesign", true)).setup().get();
        for (int i = 0; i < 30 && rows() == 0; i++) {
            idle(200);
        }
        idle(500);
        MyDesignFragment myDesign = (MyDesignFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_frame);
        RecyclerView grid = myDesign.getView().findViewById(R.id.fragment_design_list);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, myDesign.emptyView.getVisibility());

        // J12: tapping the design opens its detail.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.getChildAt(0).performClick();
        idle(300);
        MyDesignDialog detail = (MyDesignDialog) myDesign.getParentFragmentManager().findFragmentByTag("dialog");
        assertNotNull(detail);

        // J13: delete, confirmed.
        shadowOf(home).clearStartedServices();
        detail.getView().findViewById(2131296417).performClick();
        idle(300);
        assertNotNull(detail.getChildFragmentManager().findFragmentByTag("ConfirmDeleteDocumentDialog"));
        EventBus.getDefault().post(ConfirmDeleteDocumentDialog.ConfirmDeleteDocumentSelection.OK);
        idle(300);
        assertEquals(0, rows());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, myDesign.emptyView.getVisibility());

        Intent sync = shadowOf(home).getNextStartedService();
        assertEquals(DocumentSyncService.class.getName(), sync.getComponent().getClassName());
        inBackground(() -> {
            new DocumentSyncService() {
                { attachBaseContext(context); }
            }.onHandleIntent(sync);
            return null;
        });
        assertEquals(0, new EntityTable(2).queryList(MainDatabaseHelper.getInstance(context).getReadableDatabase(), null, null, null).size());
        assertEquals(0, inBackground(() -> api.request(APIPath.USER_TEMPLATE_LIST).getJSONArray("designs").length()).intValue());
        assertTrue(designId > 0);
    }
}
