/*
 * Drives the app's launch under Robolectric against a StubServer started fresh for each test. It
 * checks the splash-to-Home handoff, the splash's three-second hold, the notification-permission
 * request, the network-error exit, and the forced-update and maintenance dialogs. Each test first
 * shapes the server: it leaves it as is, stops it, or sets a minimum version or service status. It
 * then launches through AppHost and settles or advances the clock before asserting on started
 * activities, database rows or the dialogs shown.
 */
package jp.dradetro.designkit.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.DialogFragment;

import java.time.Duration;
import java.util.List;

import jp.dradetro.designkit.AppHost;
import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.fragment.TemplatesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;
import unnamed.AccountEntity;
import unnamed.AccountDao;
import unnamed.EntityDao;
import unnamed.MainDatabaseHelper;

/** J02 launch through the splash, and the start-up checks J03 (forced update) and J04 (maintenance). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A new server is made before every test and stopped after it, and a test may reconfigure or
     * stop it before launching.
     */
    private StubServer server;

    @Before
    public void startServer() {
        // The server must already be running when AppHost.newProcess is handed this instance.
        server = StubServer.start(0);
        AppHost.newProcess(server);
    }

    @After
    public void stopServer() {
        // The hdk.server system property is cleared as well as the server stopped, so no value set
        // during this test carries into the next one.
        System.clearProperty("hdk.server");
        server.stop();
    }

    /** J02: the launcher registers the device, loads the design data and opens Home with the templates. */
    @Test
    public void launchRegistersTheDeviceSyncsAndOpensHome() {
        HomeActivity home = AppHost.launchToHome().get();

        SQLiteDatabase db = MainDatabaseHelper.getInstance(home).getReadableDatabase();
        // The account is read back with the encryption keys created for this context; a non-null
        // deviceId shows that registration ran during the launch.
        AccountEntity account = new AccountDao(EntityDao.createEncryptionKeys(home)).queryAccount(db);
        assertNotNull(account.deviceId);
        // Exactly three template categories must come from the server's design data, while
        // templates only need to be non-empty.
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "template_category"));
        assertTrue(DatabaseUtils.queryNumEntries(db, "template") > 0);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_frame) instanceof TemplatesFragment);
    }

    /** J02: Home waits for the splash's 3 seconds even when the start-up work is done sooner. */
    @Test
    public void splashStaysThreeSeconds() {
        // With the permission granted beforehand, the splash has no permission answer to wait for,
        // so only its timer stands between it and Home.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppHost.launchSplash();
        // Settling 3000 without moving the clock by three seconds must start nothing; Home may
        // appear only after advanceClock moves time past the hold.
        AppHost.settle(3000);
        assertNull(AppHost.nextStartedActivity());
        AppHost.advanceClock(Duration.ofSeconds(3));
        AppHost.waitForActivity(HomeActivity.class, 60_000);
    }

    /** J02: a splash left before its 3 seconds opens no Home. */
    @Test
    public void leavingTheSplashOpensNoHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<SplashActivity> splash = AppHost.launchSplash();
        AppHost.settle(3000);
        // The splash is paused, stopped and destroyed before the clock moves, so the pending start
        // must be dropped: even after three seconds and another settle, nothing is started.
        splash.pause().stop().destroy();
        AppHost.advanceClock(Duration.ofSeconds(3));
        AppHost.settle(1000);
        assertNull(AppHost.nextStartedActivity());
    }

    /** J02: the notification permission is asked on API 33+, and a refusal does not stop the start. */
    @Test
    public void refusedNotificationsStillReachHome() {
        ActivityController<SplashActivity> splash = AppHost.launchSplash();
        // Without a prior grant the splash requests POST_NOTIFICATIONS itself, and the test
        // answers that same request code as denied.
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        AppHost.advanceClock(Duration.ofSeconds(3));
        AppHost.waitForActivity(HomeActivity.class, 60_000);
    }

    /** J02: with the server down, the splash shows the network error, and its choice closes the app. */
    @Test
    public void serverDownShowsTheNetworkErrorAndItsChoiceCloses() {
        // Stopping the server before launch makes the start-up calls fail, and that failure is
        // what must bring up the NetworkErrorDialog.
        server.stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashActivity splash = AppHost.launchSplash().get();
        // The dialog appears asynchronously, so the test polls for the fragment tagged
        // NetworkErrorDialog, with 20_000 as the limit handed to runUntil.
        AppHost.runUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("NetworkErrorDialog") != null, 20_000);
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("NetworkErrorDialog");
        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(200);
        // Pressing the positive button must finish the splash itself.
        assertTrue(splash.isFinishing());
    }

    /** J03: with an old app version (1.0 against 1.0.1), Home shows only the update dialog, and its OK leaves the app. */
    @Test
    public void oldVersionShowsTheUpdateDialogAndHomeGoesNoFurther() {
        // With the minimum raised above the installed version, Home must show exactly one dialog,
        // start nothing and report itself not interactive.
        server.setMinimumAppVersion("1.0.1", "Please update");
        HomeActivity home = AppHost.launchToHome().get();
        AppHost.settle(500);

        List<String> dialogs = AppHost.dialogs(home);
        assertEquals(1, dialogs.size());
        // Each dialogs() entry is read as "tag: message", so the prefix checks both which dialog
        // is shown and the text the server sent.
        assertTrue(dialogs.get(0), dialogs.get(0).startsWith("NeedAppVersionUpDialog: Please update"));
        assertNull(AppHost.nextStartedActivity());
        assertFalse(home.isInteractive());

        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("NeedAppVersionUpDialog");
        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(200);
        // OK must open the store's details page for this app's own package name and finish Home.
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                AppHost.nextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
    }

    /** J04: under maintenance, Home shows only the maintenance dialog, and backing out of it leaves. */
    @Test
    public void maintenanceShowsTheDialogAndHomeGoesNoFurther() {
        // The service status set here, together with its message, is what Home must turn into the
        // maintenance dialog.
        server.setServiceStatus(0, "Closed for maintenance");
        HomeActivity home = AppHost.launchToHome().get();
        AppHost.settle(500);

        List<String> dialogs = AppHost.dialogs(home);
        assertEquals(1, dialogs.size());
        assertTrue(dialogs.get(0), dialogs.get(0).startsWith("UnderMaintenanceDialog: Closed for maintenance"));
        assertNull(AppHost.nextStartedActivity());

        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("UnderMaintenanceDialog");
        // Cancelling the dialog, as backing out does, must also finish Home, with no button
        // pressed in this path.
        dialog.getDialog().cancel();
        AppHost.settle(200);
        assertTrue(home.isFinishing());
    }
}
