/*
 * Registers the device with the stub server before each test and clears the server setting
 * afterwards. The first test taps a notification with a payload and a message. The tap must store
 * both as one JSON object in preferences, start the news sync service, and relaunch the app
 * through the splash as a launcher tap would, and the splash must leave the payload untouched. The
 * second test stores such a payload directly and checks that the next screen shows it once in a
 * dialog and clears it. The dialog's positive button must open the news that the payload's option
 * names.
 */
package jp.dradetro.designkit.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.DialogFragment;

import jp.dradetro.designkit.HDKApplication;
import jp.dradetro.designkit.StubDevice;
import jp.dradetro.designkit.service.NewsSyncService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J77: a tapped push notification brings the app up and then opens what its payload names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HDKApplication.class)
public class PushNotificationHandlerActivityTest {
    private HDKApplication app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = (HDKApplication) RuntimeEnvironment.getApplication();
        StubDevice.register(app);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        StubDevice.release();
    }

    @Test
    public void theTapStoresThePayloadAndStartsTheAppAsItsIconDoes() throws Exception {
        // The data extra holds type 4 and a news id; the message extra becomes the alert field of
        // the stored JSON.
        Intent tap = new Intent(app, PushNotificationHandlerActivity.class)
                .putExtra("com.nifcloud.mbaas.Data", "{\"type\":4,\"option\":{\"news_id\":2}}")
                .putExtra("message", "新しいお知らせがあります");
        PushNotificationHandlerActivity handler = Robolectric.buildActivity(PushNotificationHandlerActivity.class, tap).setup().get();
        // The handler does all its work during setup and finishes at once.
        assertTrue(handler.isFinishing());
        JSONObject stored = new JSONObject(prefs.getString("pushNotificationData", null));
        assertEquals(4, stored.getInt("type"));
        assertEquals("新しいお知らせがあります", stored.getString("alert"));
        // The sync service is started through the application, so it is read from the
        // application's shadow.
        assertEquals(NewsSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent launch = shadowOf(handler).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        // the splash leaves the payload for the screen after it
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash shows no push dialog, and the stored payload is unchanged; both sides are
        // parsed before their JSON text is compared.
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("PushNotificationDialog"));
        assertEquals(stored.toString(), new JSONObject(prefs.getString("pushNotificationData", null)).toString());
    }

    @Test
    public void thePayloadIsShownOnceAndOpensTheNewsItNames() {
        prefs.edit().putString("pushNotificationData",
                "{\"type\":4,\"alert\":\"新しいお知らせがあります\",\"option\":{\"news_id\":2}}").commit();
        // With the payload already stored, a screen that resumes, here the news list, shows it.
        NewsListActivity screen = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PushNotificationDialog");
        // The payload is removed as soon as the dialog is shown, so no later screen shows it
        // again.
        assertNull(prefs.getString("pushNotificationData", null));
        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work the click queued on the main looper run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // Type 4 with news id 2 opens the detail page of news 2.
        assertEquals(2, open.getLongExtra("newsId", -1));
    }
}
