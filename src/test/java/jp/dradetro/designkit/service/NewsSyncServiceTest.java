/*
 * Starts the news sync service through its intent, waits for its ACTION_NEWS_SYNCED broadcast,
 * then reads the news table to see what the sync left behind. With the stub server reachable, a
 * local row the server does not list is dropped, three server rows are stored, and each read flag
 * follows from the first-launch time kept in the default preferences. With the server stopped, the
 * broadcast still arrives and the table stays empty. StubDevice is registered before each test and
 * released after it.
 */
package jp.dradetro.designkit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.dradetro.designkit.StubDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import unnamed.EntityTable;
import unnamed.MainDatabaseHelper;
import unnamed.News;

/** J72: the news sync service started by its intent mirrors the server's news into the table. */
@RunWith(RobolectricTestRunner.class)
public class NewsSyncServiceTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StubDevice.register(context);
    }

    @After
    public void tearDown() {
        StubDevice.release();
    }

    /**
     * Collects the sync broadcasts the shadow application has recorded so far; the tests poll this
     * until it is non-empty instead of asserting right after the start.
     */
    private List<Intent> synced() {
        List<Intent> found = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("jp.dradetro.designkit.ACTION_NEWS_SYNCED".equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    @Test
    public void newsOfTheServerReplaceTheTableAndTheSyncIsBroadcast() {
        // first launch between the publish dates of news 1 (2026-10-01) and news 2 (2026-11-01)
        Calendar firstLaunch = Calendar.getInstance();
        // October 15 falls after news 1 and before news 2, so only news 1 was published before the
        // first launch.
        firstLaunch.set(2026, Calendar.OCTOBER, 15);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("firstLaunchTime", firstLaunch.getTimeInMillis()).commit();
        SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
        // A row with an id the server does not list; its absence after the sync shows the table is
        // replaced, not merged.
        News gone = new News();
        gone.id = 99;
        gone.subject = "withdrawn";
        gone.save(db);

        Robolectric.buildService(NewsSyncService.class, new Intent(context, NewsSyncService.class))
                .create().startCommand(0, 1);
        StubDevice.waitFor(() -> !synced().isEmpty());

        // findById looks a row up by news id and returns null when no row has it.
        EntityTable table = new EntityTable(6);
        assertNull(table.findById(db, 99));
        News pinned = (News) table.findById(db, 1);
        assertEquals("年賀状デザインを公開しました", pinned.subject);
        assertEquals(1, pinned.fixFlag);
        assertTrue(pinned.imageUrl.endsWith("news_1.png"));
        // published before the first launch and not important: counts as read
        assertTrue(pinned.confirmed);
        assertFalse(((News) table.findById(db, 2)).confirmed);
        // News 3 is marked important, so it stays unread whatever its publish date.
        News important = (News) table.findById(db, 3);
        assertEquals(1, important.importantFlag);
        assertFalse(important.confirmed);
        assertEquals(3, table.queryList(db, null, null, null).size());
    }

    @Test
    public void theSyncIsBroadcastEvenWhenTheServerCannotBeReached() {
        // Starting on port 0 lets the system pick a free port; stopping at once leaves a URL where
        // nothing listens, so the fetch fails.
        StubServer stopped = StubServer.start(0);
        stopped.stop();
        System.setProperty("hdk.server", stopped.url());
        Robolectric.buildService(NewsSyncService.class, new Intent(context, NewsSyncService.class))
                .create().startCommand(0, 1);
        StubDevice.waitFor(() -> !synced().isEmpty());
        // The failed fetch leaves the table empty, yet the broadcast above was still sent.
        assertEquals(0, new EntityTable(6).queryList(MainDatabaseHelper.getInstance(context).getReadableDatabase(), null, null, null).size());
    }
}
