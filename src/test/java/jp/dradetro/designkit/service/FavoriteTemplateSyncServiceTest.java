/*
 * Saves one local favourite and runs the sync service until it stops itself. It then checks the
 * server's favourite list, the local row's synced flag and the number of synced broadcasts. A
 * second run with nothing changed must leave the broadcast count where it was. broadcasts() counts
 * every broadcast the application has sent during the test, so the count adds up across both runs.
 */
package jp.dradetro.designkit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.dradetro.designkit.StubDevice;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiClient;
import unnamed.EntityTable;
import unnamed.FavoriteTemplate;
import unnamed.MainDatabaseHelper;

/** J73: the favourite sync service pushes local changes and broadcasts only when something changed. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTemplateSyncServiceTest {
    private static final String SYNCED = "jp.veltevo.spnenga.ACTION_FAVORITE_SYNCED";
    private Context context;
    private ApiClient api;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        api = StubDevice.register(context);
    }

    @After
    public void tearDown() {
        StubDevice.release();
    }

    private int broadcasts() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            n += SYNCED.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    private void runService() {
        // Each call builds, creates and starts a new service instance.
        FavoriteTemplateSyncService service = Robolectric.buildService(FavoriteTemplateSyncService.class,
                new Intent(context, FavoriteTemplateSyncService.class)).create().startCommand(0, 1).get();
        // the worker thread stops the service when the sync is done
        StubDevice.waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aLocalFavouriteReachesTheServerAndOnlyAChangeIsBroadcast() throws Exception {
        SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
        FavoriteTemplate added = new FavoriteTemplate();
        // Template 1001 is the id that is checked on the server and locally below.
        added.templateId = 1001;
        added.save(db);

        runService();
        // One broadcast after the first run, because the local favourite was new.
        assertEquals(1, broadcasts());
        // Reads the server's favourite list through the ApiClient that StubDevice.register
        // returned.
        JSONArray remote = api.requestUserJson(APIPath.FAVORITE).getJSONArray("favorite");
        assertEquals(1, remote.length());
        assertEquals(1001, remote.getJSONObject(0).getLong("template_id"));
        List<?> local = new EntityTable(3).queryList(db, null, null, null);
        assertEquals(1, local.size());
        // Still exactly one local row, now flagged as synced.
        assertTrue(((FavoriteTemplate) local.get(0)).synced);

        // nothing changed on either side: no broadcast
        runService();
        // Still 1: broadcasts() counts all broadcasts so far, so one more from this run would make
        // it 2.
        assertEquals(1, broadcasts());
    }
}
