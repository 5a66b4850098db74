/*
 * Sets up news the way a fresh install sees it. The device is registered with the stub server, a
 * first-launch time is stored between the first two news items, and the news sync service runs
 * until it stops itself, which fills the local news table before each test. The tests check the
 * list order, unread rows in bold and the badge count, and that opening a detail page marks it
 * read. They also follow a yuubin link from a news page: it is stored in preferences, taken by the
 * next screen that resumes, and then removed.
 */
package jp.dradetro.designkit.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import jp.dradetro.designkit.HDKApplication;
import jp.dradetro.designkit.R;
import jp.dradetro.designkit.StubDevice;
import jp.dradetro.designkit.app.activity.account.LoginActivity;
import jp.dradetro.designkit.app.activity.account.LoginYubinIdActivity;
import jp.dradetro.designkit.service.NewsSyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.EntityTable;
import unnamed.MainDatabaseHelper;
import unnamed.News;

/** J66 read news, J78 links from the news pages into the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HDKApplication.class)
public class NewsTest {
    private HDKApplication app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = (HDKApplication) RuntimeEnvironment.getApplication();
        // Registering points the app at the stub server and stores a device id; tearDown clears
        // the server setting again.
        StubDevice.register(app);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // first launch between news 1 (2026-10-01) and news 2 (2026-11-01)
        Calendar firstLaunch = Calendar.getInstance();
        // The read checks below depend on this placement: news 1 is listed as read and news 2 as
        // unread.
        firstLaunch.set(2026, Calendar.OCTOBER, 15);
        prefs.edit().putLong("firstLaunchTime", firstLaunch.getTimeInMillis()).commit();
        // The service is created and started as the system would do it; waitFor idles the main
        // looper until the service stops itself, within the default 15-second limit.
        NewsSyncService sync = Robolectric.buildService(NewsSyncService.class, new Intent(app, NewsSyncService.class))
                .create().startCommand(0, 1).get();
        StubDevice.waitFor(() -> shadowOf(sync).isStoppedBySelf());
    }

    @After
    public void tearDown() {
        StubDevice.release();
    }

    /**
     * A row counts as bold only if its title typeface has the BOLD bit set; a null typeface counts
     * as normal.
     */
    private static boolean bold(View row) {
        Typeface face = ((TextView) row.findViewById(R.id.titleTextView)).getTypeface();
        return face != null && (face.getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void syncedNewsAreListedAndOpeningOneReadsItsPage() {
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        ListView view = (ListView) list.findViewById(R.id.list_view);
        // pinned first, then the newest
        assertEquals(3, view.getAdapter().getCount());
        // The adapter's item ids are the news ids: pinned news 1, then 3 and 2 from newest to
        // oldest.
        assertEquals(1, view.getAdapter().getItemId(0));
        assertEquals(3, view.getAdapter().getItemId(1));
        assertEquals(2, view.getAdapter().getItemId(2));
        // unread in bold; the badge counts them
        assertFalse(bold(view.getAdapter().getView(0, null, view)));
        assertTrue(bold(view.getAdapter().getView(2, null, view)));
        // The drawer badge shows the unread count as text.
        assertEquals("2", ((TextView) list.findViewById(R.id.drawer_menu_alert_count)).getText().toString());

        // Clicking position 2, the third row, opens news 2.
        shadowOf(view).performItemClick(2);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getLongExtra("newsId", -1));
        // The detail is built from the same intent the list sent, so the extra is read just as it
        // would be on a device.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        WebView page = (WebView) detail.findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/apps/hdk/news/news_detail.php?news_id=2"));
        SQLiteDatabase db = MainDatabaseHelper.getInstance(app).getReadableDatabase();
        // The stored row for id 2 is read back and must now be marked confirmed.
        assertTrue(((News) new EntityTable(6).findById(db, 2)).confirmed);

        // an unknown news closes the detail
        NewsDetailActivity none = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(app, NewsDetailActivity.class).putExtra("newsId", 99L)).setup().get();
        // An id with no stored news, here 99, makes the detail finish during setup.
        assertTrue(none.isFinishing());
    }

    @Test
    public void aLinkIntoTheAppIsHandedToTheScreensOnceAndThenForgotten() {
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(app, NewsDetailActivity.class).putExtra("newsId", 2L)).setup().get();
        WebView page = (WebView) detail.findViewById(R.id.web_view);
        // The client takes over the app link: it returns true, so the web view does not load the
        // link, and it stores the link under directLinkUri.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "yuubin://app/login"));
        assertEquals("yuubin://app/login", prefs.getString("directLinkUri", null));
        // Home is then started with CLEAR_TOP and the detail finishes itself.
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(detail.isFinishing());

        // the screen that resumes next handles it: the login link opens the Yubin-ID login
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // LoginActivity takes the stored login link at start, opens the Yubin-ID login for a
        // result, and clears the preference.
        assertEquals(LoginYubinIdActivity.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(prefs.getString("directLinkUri", null));

        // a link no screen knows is answered by a dialog, and also forgotten
        prefs.edit().putString("directLinkUri", "yuubin://app/unknown").commit();
        // The link is committed before the list is built, so the list finds it during setup.
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        // An unknown link brings up the dialog with this tag and is removed from preferences just
        // the same.
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("CantHandleDirectLinkDialog"));
        assertNull(prefs.getString("directLinkUri", null));
    }
}
