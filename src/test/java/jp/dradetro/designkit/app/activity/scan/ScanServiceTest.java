/*
 * Drives the app's address-card scan screens under Robolectric against one stub server shared by
 * the whole class, checking both what each screen shows and what reaches the server. Before each
 * test the member signs in again, and the server's scan status and any leftovers from earlier
 * tests are reset. Tests then build server state with helpers: upload() posts a generated JPEG as
 * the app does, input() plays the operator filling in an addressee, and storeShots() writes photos
 * into the app's scan directory as if they had been taken. The CardCamera shadow makes a shutter
 * press deliver the same kind of JPEG. Screens are built with Robolectric, and the test runs the
 * looper or advances the clock until their asynchronous loads land.
 */
package jp.dradetro.designkit.app.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import jp.dradetro.designkit.AppHost;
import jp.dradetro.designkit.R;
import jp.dradetro.designkit.SignedInMember;
import jp.dradetro.designkit.StubDevice;
import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.activity.addressbook.EditAddresseeActivity;
import jp.veltevo.nengacore.model.gson.Addressee;
import jp.veltevo.nengacore.model.gson.ScanHistory;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressee;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;
import jp.veltevo.nengacore.webapi.WebApiClient;

import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import unnamed.AddresseeListFragment;
import unnamed.ApiClient;
import unnamed.ScanTopFragment;

/**
 * The address-card scan service (J49-J57) against the stub server, signed in as a member. The
 * camera is Robolectric's, delivering the card photo the test gives it; the people who type the
 * addresses are the stub's operator call (inputScan).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanServiceTest.CardCamera.class)
public class ScanServiceTest {
    /**
     * Started once in startServer and released once in release, so uploads and addressees made by
     * one test are still on the server for the next.
     */
    private static StubServer server;
    private Context context;
    private ApiClient api;
    /**
     * The app's private "scan" directory, which holds stored shots; tests count its files to see
     * what the camera, the review screen and the upload screen left behind.
     */
    private File scanDir;

    /** The back camera: a shot delivers the photo of an address card. */
    @Implements(Camera.class)
    public static class CardCamera extends ShadowCamera {
        /**
         * The real Camera behind this shadow, handed back to the JPEG callback the same way
         * Android passes it.
         */
        @RealObject
        private Camera camera;

        /**
         * Never calls the raw callback; it runs the shutter callback if one is given and then
         * delivers card() to the JPEG callback synchronously, on the calling thread.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            jpeg.onPictureTaken(card(), camera);
        }
    }

    @BeforeClass
    public static void startServer() {
        server = StubDevice.server();
    }

    @AfterClass
    public static void release() {
        StubDevice.release();
    }

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Sets status 1 with no message on the shared server, undoing the status 0 that the
        // closed-service test leaves behind.
        server.setScanServiceStatus(1, "");
        api = SignedInMember.signIn(context);
        scanDir = context.getDir("scan", Context.MODE_PRIVATE);
        // The history is fetched once, before the loop, so scans given input inside the loop are
        // not looked at again.
        for (ScanHistory uploaded : histories()) {
            // scans of an earlier test that still wait are taken back; the rest get an addressee
            if (uploaded.getStatusCode() == 0) {
                server.inputScan(uploaded.getFileId(), new HashMap<>(), 9, "");
            }
        }
        // Every addressee still unconfirmed gets AS_UPDATE_SCAN_UNCONFIRM_DATA by file id, so the
        // unconfirmed counts in j49 and j53 start from zero.
        for (UnconfirmedAddressee open : new WebApiClient(context, api).getUnconfirmedAddressees(-1).getUnconfirmedAddressees()) {
            api.request(APIPath.AS_UPDATE_SCAN_UNCONFIRM_DATA, params("file_id", Integer.toString(open.getFileId())), -1, -1);
        }
    }

    /** A photo of an address card, as the camera's JPEG. */
    static byte[] card() {
        // Encodes a blank 800×600 RGB image as a JPEG on each call; only the bytes being a JPEG
        // matter, not what the picture shows.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            // Wraps any encoding failure in an AssertionError, so callers declare no checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private void storeShots(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Names are zero-padded to three digits, so storeShots(98) writes 000.jpg to 097.jpg;
            // calling it again rewrites the same names instead of adding files.
            try (FileOutputStream out = new FileOutputStream(new File(scanDir, String.format("%03d.jpg", i)))) {
                out.write(card());
            }
        }
    }

    /**
     * Takes alternating keys and values; an odd-length argument throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static List<BasicNameValuePair> params(String... keysAndValues) {
        List<BasicNameValuePair> list = new ArrayList<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            list.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
        }
        return list;
    }

    /** An upload as the app makes it; its file id. */
    private long upload() throws Exception {
        String image = Base64.encodeToString(card(), Base64.DEFAULT);
        // Every upload uses the same file name; the server's answer gives the new scan's file_id.
        return api.request(APIPath.AS_UPLOADIMAGE, params("filename", "2024010112000000.jpg",
                "filesize", Integer.toString(card().length), "image_base64", image), -1, -1).getLong("file_id");
    }

    /** The operator types the card's addressee. */
    private void input(long fileId, String lastName) {
        // Fills the operator's form fields for one addressee; only the last name varies between
        // calls, so tests can find their entry by it.
        Map<String, String> fields = new HashMap<>();
        fields.put("last_name", lastName);
        fields.put("first_name", "一郎");
        fields.put("last_name_ruby", "やまだ");
        fields.put("first_name_ruby", "いちろう");
        fields.put("honorific", "様");
        fields.put("post_code1", "100");
        fields.put("post_code2", "0001");
        fields.put("address_pref", "13");
        fields.put("address1", "千代田区");
        fields.put("address2", "千代田1-1");
        server.inputScan(fileId, fields, 1, "");
    }

    private List<ScanHistory> histories() {
        // A new WebApiClient around the signed-in api on each call, so every call reads the
        // server's current list.
        return new WebApiClient(context, api).getScanHistories();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ScanTopFragment scanTop(HomeActivity home) {
        // The cast throws ClassCastException if the home frame holds another fragment, for
        // instance before the scan tab has been opened.
        return (ScanTopFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_frame);
    }

    @Test
    public void j49_theScanTabOfHomeOpensTheScanTop() throws Exception {
        // Homes of earlier tests, never paused, still listen on the bus a new process starts without
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field null, the bus is built anew the next time EventBus.getDefault() is
        // called, so only the new HomeActivity registers on it.
        bus.set(null, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the home fragment attach its view before the button is looked up and clicked.
        AppHost.settle(200);
        home.getSupportFragmentManager().findFragmentById(R.id.home_frame).getView().findViewById(R.id.to_scan).performClick();
        AppHost.settle(200);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_frame) instanceof ScanTopFragment);
    }

    @Test
    public void j49_aClosedServiceShowsTheUnavailableScreenAndKeepsTheCameraClosed() {
        // The closed status used by the assertions below: the scan top must read serviceStatus 0
        // and the camera button must open a dialog.
        server.setScanServiceStatus(0, "ただいまサービスを停止しています。");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("showScanAddressee", true)).setup().get();
        AppHost.waitForActivity(ServiceUnavailableActivity.class, 15_000);

        ScanTopFragment top = scanTop(home);
        assertEquals(0, top.serviceStatus);
        top.getView().findViewById(R.id.scan_camera_button).performClick();
        AppHost.settle(200);
        assertTrue(AppHost.dialogs(home).toString(), AppHost.dialogs(home).toString().contains("ServiceUnavailableDialog"));
        // No started activity means the camera button opened a dialog instead of starting the
        // camera.
        assertTrue(shadowOf(home).getNextStartedActivity() == null);
    }

    @Test
    public void j49_theScanTopCountsUnconfirmedAddresseesAndScansWaitingForInput() throws Exception {
        // Two uploads get an addressee and one is left without input; the chips below are expected
        // to read 2 and 1.
        input(upload(), "山田");
        input(upload(), "山本");
        upload();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("showScanAddressee", true)).setup().get();
        View top = scanTop(home).getView();
        // The chips fill in asynchronously; the test waits until both have text, for up to 15
        // seconds.
        AppHost.runUntil(() -> text(top, R.id.scan_unconfirmed_chip).length() > 0
                && text(top, R.id.scan_addressbook_chip).length() > 0, 15_000);
        assertEquals("2", text(top, R.id.scan_unconfirmed_chip));
        assertEquals("1", text(top, R.id.scan_addressbook_chip));
        assertEquals(View.VISIBLE, top.findViewById(R.id.scan_unconfirmed_tip).getVisibility());
    }

    @Test
    public void j50_eachShotIsStoredAndTheHundredthStopsTheCamera() throws Exception {
        // With 98 shots stored, the counter reads one more than the number of files, "99枚"; the
        // next two shots bring the directory to 99 and then 100 files.
        storeShots(98);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertEquals("99枚", text(camera.getWindow().getDecorView(), R.id.shot_count));

        camera.findViewById(R.id.button_shutter).performClick();
        // Advances the clock 1600 ms so the app's timed work after a shot runs before the files
        // are counted.
        AppHost.advanceClock(Duration.ofMillis(1600));
        assertEquals(99, scanDir.list().length);
        assertTrue(camera.findViewById(R.id.button_shutter).isEnabled());

        camera.findViewById(R.id.button_shutter).performClick();
        AppHost.advanceClock(Duration.ofMillis(1600));
        assertEquals(100, scanDir.list().length);
        assertFalse(camera.findViewById(R.id.button_shutter).isEnabled());
        assertTrue(AppHost.dialogs(camera).toString().contains("OverScanLimitDialog"));
    }

    @Test
    public void j51_theReviewShowsTheScansSendsThemOrThrowsThemAway() throws Exception {
        // Three stored shots: the count label and the grid both reflect all three.
        storeShots(3);
        ConfirmScannedImagesActivity review = Robolectric.buildActivity(ConfirmScannedImagesActivity.class).setup().get();
        assertEquals("3枚撮影済み", text(review.getWindow().getDecorView(), R.id.scan_count));
        assertEquals(3, review.gridView.getAdapter().getCount());
        review.findViewById(R.id.button_upload_scans).performClick();
        // The upload button only starts the upload screen; nothing is sent from the review screen.
        assertEquals(UploadScannedImagesActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.buttonClose).performClick();
        AppHost.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(200);
        assertEquals(0, scanDir.list().length);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void j52_twoImagesAreUploadedAndAppearInTheHistory() throws Exception {
        // Counted first because uploads from earlier tests remain in the shared server's history.
        int before = histories().size();
        storeShots(2);
        UploadScannedImagesActivity upload = Robolectric.buildActivity(UploadScannedImagesActivity.class).setup().get();
        // Advances the clock so the upload's timed steps start, then waits up to 15 seconds for
        // the completion dialog.
        AppHost.advanceClock(Duration.ofMillis(1600));
        AppHost.runUntil(() -> AppHost.dialogs(upload).toString().contains("CompleteUploadScannedImagesDialog"), 15_000);

        assertEquals(0, scanDir.list().length);
        List<ScanHistory> history = histories();
        assertEquals(before + 2, history.size());
        // Indexes 0 and 1 are checked as the two new uploads, which relies on the history listing
        // the newest first, as j55 also does.
        assertEquals(0, history.get(0).getStatusCode());
        assertEquals(0, history.get(1).getStatusCode());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(200);
        Intent home = shadowOf(upload).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // This is the same extra the j49 tests use to open Home directly on the scan top.
        assertTrue(home.getBooleanExtra("showScanAddressee", false));
    }

    @Test
    public void j53_aConvertedAddresseeIsCheckedConfirmedAndInTheAddressBook() throws Exception {
        input(upload(), "山田");
        UnconfirmedListActivity list = Robolectric.buildActivity(UnconfirmedListActivity.class).setup().get();
        // Exactly one entry is expected, because setup confirmed every addressee left over from
        // earlier tests.
        AppHost.runUntil(() -> list.adapter != null && list.adapter.getCount() == 1, 15_000);

        // Called directly with null views; the activity uses only the position, 0.
        list.onItemClick(null, null, 0, 0);
        Intent detailIntent = AppHost.waitForActivity(UnconfirmedDetailActivity.class, 15_000).getIntent();
        UnconfirmedDetailActivity detail = Robolectric.buildActivity(UnconfirmedDetailActivity.class, detailIntent).setup().get();
        // Last and first name are joined by an ideographic space (U+3000).
        assertEquals("山田\u3000一郎", text(detail.getWindow().getDecorView(), R.id.name));
        // Opening the detail is enough to confirm the entry; the test waits until the server
        // reports no unconfirmed addressees.
        AppHost.runUntil(() -> new WebApiClient(context, api).getUnconfirmedAddressees(-1).getUnconfirmedAddresseesCount() == 0, 15_000);

        List<String> book = new ArrayList<>();
        for (Object entry : new WebApiClient(context, api).getAddressList(0)) {
            // Each address-book entry is recorded as "lastName:statusCode", so the check below
            // matches both the name and status 1 in one string.
            book.add(((Addressee) entry).getLastName() + ":" + ((Addressee) entry).getStatusCode());
        }
        assertTrue(book.toString(), book.contains("山田:1"));

        detail.findViewById(R.id.edit_button).performClick();
        assertEquals(EditAddresseeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j54_scansWaitingForInputAreListed() throws Exception {
        upload();
        // One upload is left without input and one gets an addressee, so the waiting list should
        // show exactly one entry.
        input(upload(), "山田");
        InputWaitingListActivity waiting = Robolectric.buildActivity(InputWaitingListActivity.class).setup().get();
        AppHost.runUntil(() -> waiting.adapter != null, 15_000);
        assertEquals(1, waiting.adapter.getCount());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.list_block).getVisibility());
    }

    @Test
    public void j55_theHistoryListsTheUploadsAndShowsOne() throws Exception {
        int before = histories().size();
        // The earlier upload's id is kept, because the newer upload will sit above it in the list.
        long first = upload();
        input(first, "山田");
        upload();
        HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        AppHost.runUntil(() -> list.adapter != null, 15_000);
        assertEquals(before + 2, list.adapter.getCount());

        // Position 1 is the first upload: the second upload was made later and sits at position 0.
        list.onItemClick(null, null, 1, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        // The extra is read as an int and widened to long for the comparison with the upload's id.
        assertEquals(first, detailIntent.getIntExtra("fileId", -1));
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, detailIntent).setup().get();
        AppHost.runUntil(() -> detail.detail != null, 15_000);
        assertEquals("山田", detail.detail.getLastName());
    }

    @Test
    public void j56_howToHelpAndInformationPagesLoad() {
        HowToUseActivity howTo = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        assertTrue(loadedUrl(howTo).endsWith("/apps/hdk/scan/howto/"));
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent(context, HelpActivity.class).putExtra("anchor", 2)).setup().get();
        assertTrue(loadedUrl(help).endsWith("/apps/hdk/scan/help/#pending"));
        ServiceUnavailableActivity info = Robolectric.buildActivity(ServiceUnavailableActivity.class).setup().get();
        assertTrue(loadedUrl(info).endsWith("/apps/hdk/scan/info/"));
    }

    private static String loadedUrl(android.app.Activity activity) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), found);
        // Uses the first WebView found in depth-first order; if the screen has none, get(0) throws
        // IndexOutOfBoundsException.
        return shadowOf((WebView) found.get(0)).getLastLoadedUrl();
    }

    private static void find(View view, List<View> found) {
        // WebView is itself a ViewGroup, so it is tested first; otherwise the search would descend
        // into its children instead of collecting it.
        if (view instanceof WebView) {
            found.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                find(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void j57_theAddressBookFromTheScanTopListsTheEntriesAndCloses() throws Exception {
        input(upload(), "山田");
        AddressbookListActivity book = Robolectric.buildActivity(AddressbookListActivity.class).setup().get();
        AddresseeListFragment list = (AddresseeListFragment) book.getSupportFragmentManager()
                .findFragmentById(R.id.addressbook_list_container);
        // At least one entry, not exactly one, because the address book also keeps entries
        // confirmed by earlier tests.
        AppHost.runUntil(() -> list.adapter.getCount() >= 1, 15_000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.adapter.getCount(); i++) {
            names.add(((jp.veltevo.nengacore.model.gson.Addressee) list.adapter.getItem(i)).getLastName());
        }
        assertTrue(names.toString(), names.contains("山田"));
        // The header's back button finishes the address-book screen.
        book.findViewById(R.id.button_back_header).performClick();
        assertTrue(book.isFinishing());
    }
}
