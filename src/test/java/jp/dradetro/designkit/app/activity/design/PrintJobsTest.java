/*
 * Runs each print route under Robolectric against the server of the test base. Printer apps exist
 * only as package-manager shadow entries with intent filters, so an intent the print dialogs build
 * can resolve to them. saveDesign uploads a JSON body with the client's base parameters and a
 * generated JPEG and returns the design id the server assigns. printFromMyDesign syncs templates,
 * saves a local row pointing at that id and clicks through the design dialog into the printer
 * dialog. awaitStarted and await poll the main looper with short sleeps until an activity start or
 * a condition appears. Before each test the process-wide API client is reset, and after each test
 * net print is reopened on the server.
 */
package jp.dradetro.designkit.app.activity.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.FragmentActivity;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.MyDesignDialog;
import jp.veltevo.nengacore.json.JsonStreamWriter;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiClient;
import unnamed.DesignDataLoader;
import unnamed.Document2;
import unnamed.MainDatabaseHelper;

/**
 * Home print from My Design (J23), printer app introduction (J24), convenience-store net print
 * (J25) and the other-SNS help (J28), each from the screen the design dialogs open, against the
 * stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest extends EditorTestBase {
    private Context context;
    private ApiClient api;

    @Before
    public void registerDevice() {
        jp.veltevo.nengacore.retrofit.APIClient.Companion.destroy(); // the process-wide client of the last test's app
        // Both are copied from the current test's app after the client reset, so the fixtures and
        // tests use this test's context and client.
        context = app.context;
        api = app.api;
    }

    @After
    public void clear() {
        // Undoes setNetprintOpen(false) from the closed-net-print test, so net print is open again
        // after every test.
        server.setNetprintOpen(true);
    }

    // ---- J23

    @Test
    public void j23_choosingAPrinterInMyDesignStartsItsAppWithTheDesignAndLogsTheHomePrint() throws Exception {
        long designId = saveDesign(0);
        // The printer app is registered with a VIEW filter for its custom scheme, giving the
        // intent that the dialog builds an activity to resolve to.
        ComponentName canonApp = new ComponentName("jp.co.canon.bsd.ad.pixmaprint", "jp.co.canon.bsd.ad.pixmaprint.Print");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("canonnengaprint");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(canonApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(canonApp, filter);

        FragmentActivity host = printFromMyDesign(designId, R.id.button_canon);
        Intent canon = awaitStarted(host);
        // The started intent must carry a URI in the app's scheme with an app_name query, plus the
        // design image as EXTRA_STREAM.
        assertTrue(canon.getDataString().startsWith("canonnengaprint://?app_name="));
        assertTrue(canon.hasExtra(Intent.EXTRA_STREAM));
        // The server's home-print log must hold this design id paired with the chosen printer,
        // which shows the dialog reported the print.
        assertTrue(server.homePrints().contains("\"design_id\":\"" + designId + "\",\"printer\":\"canon\""));
    }

    @Test
    public void j23_withBothEpsonAppsTheUserPicksOne() throws Exception {
        // Both of the maker's apps are registered, each with a filter whose action equals its
        // package name, so the dialog finds two apps and has to ask which one.
        for (String action : new String[] {"com.epson.iprint.photo", "com.epson.epsonsmart.print.photo.v1"}) {
            ComponentName epsonApp = new ComponentName(action, action + ".Print");
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(epsonApp);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(epsonApp, new IntentFilter(action));
        }
        FragmentActivity host = printFromMyDesign(saveDesign(0), R.id.button_epson);
        await(() -> host.getSupportFragmentManager().findFragmentByTag("SelectEpsonAppDialog") != null);
        TextView smartPanel = host.getSupportFragmentManager().findFragmentByTag("SelectEpsonAppDialog").getView().findViewById(R.id.epson_smart_panel);
        // The panel must be laid out with a non-zero height and carry text, not merely exist in
        // the dialog's view.
        assertTrue(smartPanel.getHeight() > 0 && smartPanel.getText().length() > 0);
        smartPanel.performClick();
        // Tapping that panel must start an intent whose action is the second app's action.
        assertEquals("com.epson.epsonsmart.print.photo.v1", awaitStarted(host).getAction());
    }

    @Test
    public void j23_theEditorsEpsonButtonStartsTheEpsonAppThatIsInstalled() throws Exception {
        String action = "com.epson.epsonsmart.print.photo.v1";
        ComponentName epsonApp = new ComponentName(action, action + ".Print");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(epsonApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(epsonApp, new IntentFilter(action));
        // With only one of the maker's apps installed, the editor's own printer dialog must start
        // that app straight away, with no choice dialog.
        EditDesignActivity editor = app.openEditor(app.newDesign(1003));
        editor.showSendPrinterDialog();
        // Idling shows the dialog, so its view exists before the button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        editor.getSupportFragmentManager().findFragmentByTag("SendPrinterDialog").getView().findViewById(R.id.button_epson).performClick();
        assertEquals(action, awaitStarted(editor).getAction());
    }

    /** My Design's print button on a design saved on the server, then the printer's button. */
    private FragmentActivity printFromMyDesign(long designId, int printerButton) throws Exception {
        // The templates the design is rebuilt on, synced as Home does it.
        Executors.newSingleThreadExecutor().submit(() -> {
            // The sync runs on a worker thread, and get() blocks until it ends, so the templates
            // are stored before the dialog reads them; an exception thrown inside reaches the test
            // wrapped by get().
            new DesignDataLoader(context, api).syncDesignData(api.getSession());
            return null;
        }).get();
        // The local row refers to the server design through apiDesignId, and orderFlag is set
        // before the row is saved.
        Document2 row = new Document2();
        row.apiDesignId = designId;
        row.orderFlag = true;
        row.save(MainDatabaseHelper.getInstance(context).getWritableDatabase());
        FragmentActivity host = app.start(FragmentActivity.class, null);
        MyDesignDialog detail = new MyDesignDialog();
        Bundle arguments = new Bundle();
        // The dialog receives the id of the row just saved, not the server's design id.
        arguments.putLong("documentId", row.id);
        detail.setArguments(arguments);
        detail.show(host.getSupportFragmentManager(), "dialog");
        // Each idle lets a dialog appear, first the design dialog and then the printer dialog,
        // before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        detail.getView().findViewById(R.id.buttonSendPrinter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The printer dialog is a child of the design dialog, so it is found in that dialog's
        // child fragment manager rather than the host's.
        detail.getChildFragmentManager().findFragmentByTag("SendPrinterDialog").getView()
                .findViewById(printerButton).performClick();
        return host;
    }

    // ---- J24

    @Test
    public void j24_theMakersAppPageLoadsAndDoneCloses() {
        // The page URL passed as printerAppUrl is loaded unchanged into the WebView.
        PrinterAppIntroduceActivity activity = app.start(PrinterAppIntroduceActivity.class, new Intent()
                .putExtra("printer", "canon").putExtra("printerAppUrl", server.url() + "/apps/hdk/printer/canon/"));
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals(server.url() + "/apps/hdk/printer/canon/", shadowOf(web).getLastLoadedUrl());
        // The reported screen name differs from the loaded URL: it names the page by a .php path.
        assertEquals("/apps/hdk/printer/canon.php", activity.getScreenName());

        activity.findViewById(R.id.done_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void j24_withoutAPageTheScreenClosesAtOnce() {
        // An empty printerAppUrl makes the screen finish while it is being started, before any
        // page is loaded.
        PrinterAppIntroduceActivity activity = app.start(PrinterAppIntroduceActivity.class,
                new Intent().putExtra("printer", "brother").putExtra("printerAppUrl", ""));
        assertTrue(activity.isFinishing());
    }

    // ---- J25

    @Test
    public void j25_theReservationShowsThePrintNumberItsLastDayAndTheQrCode() throws Exception {
        long designId = saveDesign(0);
        NetPrintActivity activity = app.start(NetPrintActivity.class, new Intent().putExtra("designId", designId));
        // The form screen loads the server's net print page into its WebView before anything is
        // submitted.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl()
                .endsWith("/apps/hdk/printservice/seven_print/"));

        activity.findViewById(R.id.submit_button).performClick();
        // Submit must start the result screen and finish the form; the started intent carries
        // printId, qrcodeUrl and endDate.
        Intent result = awaitStarted(activity);
        assertEquals(NetPrintResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        String printId = result.getStringExtra("printId");
        // The server's print id has eight characters, and the QR code URL ends with print_id set
        // to that id.
        assertEquals(8, printId.length());
        assertTrue(result.getStringExtra("qrcodeUrl").endsWith("print_id=" + printId));

        // The result screen is started from the same intent, so its views must show exactly the
        // extras the form passed on.
        NetPrintResultActivity shown = app.start(NetPrintResultActivity.class, result);
        assertEquals(printId, ((TextView) shown.findViewById(R.id.print_id)).getText().toString());
        // The last day is shown through the print_limit_date_format string, filled in with the
        // endDate extra.
        assertEquals(context.getString(R.string.print_limit_date_format, result.getStringExtra("endDate")),
                ((TextView) shown.findViewById(R.id.end_date)).getText().toString());
        shown.findViewById(R.id.done_button).performClick();
        assertTrue(shown.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());
    }

    @Test
    public void j25_whenNetPrintIsClosedTheServersMessageShows() throws Exception {
        long designId = saveDesign(0);
        // With net print closed on the server, submit goes to the error screen, and the server's
        // message travels as errorMessage.
        server.setNetprintOpen(false);
        NetPrintActivity activity = app.start(NetPrintActivity.class, new Intent().putExtra("designId", designId));
        activity.findViewById(R.id.submit_button).performClick();
        Intent error = awaitStarted(activity);
        assertEquals(NetPrintErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals("ネットプリントの受付は終了しました。", error.getStringExtra("errorMessage"));

        NetPrintErrorActivity shown = app.start(NetPrintErrorActivity.class, error);
        assertEquals("ネットプリントの受付は終了しました。",
                ((TextView) shown.findViewById(R.id.error_message)).getText().toString());
    }

    @Test
    public void j25_withoutADesignTheScreenClosesAndCloseAnswersOk() {
        // Without a designId extra the form finishes while it is being started.
        assertTrue(app.start(NetPrintActivity.class, new Intent()).isFinishing());

        // No design is uploaded in this test; with id 5 the screen stays open until close, which
        // answers RESULT_OK and starts nothing.
        NetPrintActivity activity = app.start(NetPrintActivity.class, new Intent().putExtra("designId", 5L));
        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---- J28

    @Test
    public void j28_theHowToPageLoadsAndBackCloses() {
        // Started with no intent; the help page URL comes from the server base URL.
        HowToOtherSnsActivity activity = app.start(HowToOtherSnsActivity.class, null);
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(server.url() + "/apps/hdk/about/snsdm/index.php", shadowOf(web).getLastLoadedUrl());
        // Back is sent through the activity's dispatcher, and it must finish the screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // ---- fixtures

    /** A design saved on the server by this device, as the editor's save uploads it. */
    private long saveDesign(int paperType) throws Exception {
        // A blank 100 by 148 ARGB bitmap compressed to JPEG at quality 90 is the print image; the
        // tests check nothing about its pixels.
        File image = File.createTempFile("print", ".jpg", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(100, 148, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File json = File.createTempFile("design", ".json", context.getCacheDir());
        // The body holds each of the client's base parameters as a string, then template_id 1001,
        // the paper type nested as paper.type, and the image through fileValue.
        try (JsonStreamWriter writer = new JsonStreamWriter(new OutputStreamWriter(new FileOutputStream(json), "UTF-8"))) {
            writer.beginObject();
            for (NameValuePair pair : api.baseParams()) {
                writer.name(pair.getName()).stringValue(pair.getValue());
            }
            writer.name("template_id").intValue(1001);
            writer.name("paper").beginObject().name("type").intValue(paperType).endObject();
            writer.name("print_image").fileValue(image);
            writer.endObject();
        }
        // postFile sends the JSON file to the user-design path; the design_id in the response is
        // the server-side id that the print screens take.
        return api.postFile(APIPath.USER_DESIGN, json).getLong("design_id");
    }

    /**
     * The one-slot array lets the lambda keep the intent it polled, since a lambda cannot assign a
     * local; the first activity started is returned, whatever it is.
     */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Checks once, then up to 2000 times idles the main looper, sleeps 10 ms and checks again,
     * about 20 seconds of sleep in all; assertTrue fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 2000 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
