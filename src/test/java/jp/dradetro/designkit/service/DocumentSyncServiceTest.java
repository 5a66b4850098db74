/*
 * Saves one local design that is marked deleted and has a server id. It then starts the real sync
 * service through Robolectric with a session set up by StubDevice and waits until the service
 * stops itself. After that it checks that the table is empty and that the application sent a
 * broadcast with the synced action. tearDown calls StubDevice.release() after each test.
 */
package jp.dradetro.designkit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import jp.dradetro.designkit.StubDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Document2;
import unnamed.EntityTable;
import unnamed.MainDatabaseHelper;

/** J74: the design sync service purges designs deleted here, mirrors the server's list and says so. */
@RunWith(RobolectricTestRunner.class)
public class DocumentSyncServiceTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StubDevice.withSession(context);
    }

    @After
    public void tearDown() {
        StubDevice.release();
    }

    @Test
    public void aDesignDeletedHereIsPurgedAndTheSyncIsBroadcast() {
        SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
        Document2 deleted = new Document2();
        deleted.apiDesignId = 12345;
        deleted.deleted = true;
        deleted.save(db);

        DocumentSyncService service = Robolectric.buildService(DocumentSyncService.class,
                new Intent(context, DocumentSyncService.class)).create().startCommand(0, 1).get();
        // Polls until the service has stopped itself, which marks the end of its work.
        StubDevice.waitFor(() -> shadowOf(service).isStoppedBySelf());

        // Unfiltered query, so the deleted row must be gone entirely, not just flagged.
        assertEquals(0, new EntityTable(2).queryList(db, null, null, null).size());
        boolean synced = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Any broadcast with the synced action counts; how many there are and in what order
            // does not matter.
            synced |= "jp.veltevo.spnenga.ACTION_DOCUMENT_SYNCED".equals(i.getAction());
        }
        assertTrue(synced);
    }
}
