/*
 * Opens main.db through MainDatabaseHelper, which each test resets to a fresh singleton and closes
 * afterwards, and checks the schema and the app's row classes against it. The tests cover the
 * version 9 schema with its 21 tables, an empty read through every EntityTable kind from 0 to 19,
 * the encrypted account row, document, template, favorite, cart and news rows, and an upgrade from
 * a version 2 file. Rows are written with each entity's save method and read back through
 * EntityTable or AccountDao, so both the writers and the readers' column lists are exercised.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * main.db through the app's own helper, rows and table readers.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDatabaseTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The helper is a process-wide singleton; each test gets a fresh database.
        MainDatabaseHelper.sInstance = null;
    }

    @After
    public void tearDown() {
        // A test that never opened the database leaves sInstance null; closing the helper before
        // clearing it keeps an open database from carrying into the next test.
        if (MainDatabaseHelper.sInstance != null) {
            MainDatabaseHelper.sInstance.close();
            MainDatabaseHelper.sInstance = null;
        }
    }

    /**
     * Each call returns the writable database of the current helper, which creates the file at
     * version 9 or upgrades an older one on first use.
     */
    private SQLiteDatabase db() {
        return MainDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Every table the version 9 schema must hold; the upgrade test checks the same list.
     */
    private static final String[] TABLES = {"account", "cart", "default_stamp", "document", "favorite_template",
            "handprint", "image_placeholder", "news", "stamp_category", "stamp", "stamp_history",
            "subcategory_template", "taste_template", "template_category", "template", "template_detail",
            "template_paper_type", "template_subcategory", "template_taste", "text_history", "text_placeholder"};

    private static void assertAllTables(SQLiteDatabase db) {
        for (String table : TABLES) {
            // The table name is the assertion message, so a failure shows which table is missing.
            assertEquals(table, 1, DatabaseUtils.longForQuery(db,
                    "select count(*) from sqlite_master where type='table' and name=?", new String[]{table}));
        }
    }

    @Test
    public void createsVersion9WithEveryTableAndEveryTableReaderReadsIt() {
        SQLiteDatabase db = db();
        assertEquals(9, db.getVersion());
        assertAllTables(db);
        // Each kind's column list must name the columns of its table.
        for (int kind = 0; kind <= 19; kind++) {
            // Selecting a missing column fails in SQLite even on an empty table, so these empty
            // reads still check every reader's column list.
            assertTrue(new EntityTable(kind).queryList(db, null, null, null).isEmpty());
        }
    }

    @Test
    public void accountIsStoredEncryptedAndReadBackDecrypted() {
        SQLiteDatabase db = db();
        AccountEntity account = new AccountEntity();
        account.deviceId = "device-1";
        account.sessionId = "session-1";
        account.loginId = "user@example.com";
        account.save(db, EntityDao.createEncryptionKeys(context));

        // Raw columns show the stored values differ from the plain text, and a password never set
        // stays null rather than being encrypted.
        Cursor cursor = db.rawQuery("select device_id, login_id, password from account", null);
        assertTrue(cursor.moveToFirst());
        assertNotEquals("device-1", cursor.getString(0));
        assertNotEquals("user@example.com", cursor.getString(1));
        assertNull(cursor.getString(2));
        cursor.close();

        // A new holder reads the stored key, as a later start of the app does.
        AccountEntity read = new AccountDao(CipherFactory.getCipher(context)).queryAccount(db);
        assertEquals("device-1", read.deviceId);
        assertEquals("session-1", read.sessionId);
        assertEquals("user@example.com", read.loginId);
        assertNull(read.password);
        // loggedIn reads back false, as it was never set before the save.
        assertFalse(read.loggedIn);

        // Saving the read row updates it in place.
        read.sessionId = "session-2";
        read.loggedIn = true;
        read.save(db, EntityDao.createEncryptionKeys(context));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "account"));
        // Reading with keys from createEncryptionKeys gives the same values as with CipherFactory,
        // so both paths use one stored key.
        AccountEntity again = new AccountDao(EntityDao.createEncryptionKeys(context)).queryAccount(db);
        assertEquals("session-2", again.sessionId);
        assertTrue(again.loggedIn);
    }

    @Test
    public void documentsListNewestFirstWithoutDeletedOnes() {
        SQLiteDatabase db = db();
        Document2 older = document(11, 1000L);
        older.save(db);
        Document2 newer = document(12, 2000L);
        newer.save(db);
        // save gives the new entity the generated row id.
        assertTrue(newer.id > 0);

        // listActive puts the newest update first: 2000 comes before 1000, so design 12 leads.
        List list = new EntityTable(2).listActive(db);
        assertEquals(2, list.size());
        assertEquals(12L, ((Document2) list.get(0)).apiDesignId);

        Document2 read = (Document2) new EntityTable(2).findById(db, newer.id);
        // Setting the deleted flag and saving is enough to drop the row from listActive; only
        // design 11 remains.
        read.deleted = true;
        read.save(db);
        list = new EntityTable(2).listActive(db);
        assertEquals(1, list.size());
        assertEquals(11L, ((Document2) list.get(0)).apiDesignId);

        // delete removes the row itself, unlike the flag above, so findById then returns null.
        older.delete(db);
        assertNull(new EntityTable(2).findById(db, older.id));
    }

    /**
     * Builds an unsaved document whose create and update dates both come from the given
     * milliseconds, which fixes its place in listActive.
     */
    private static Document2 document(long apiDesignId, long updated) {
        Document2 document = new Document2();
        document.apiDesignId = apiDesignId;
        document.orientation = 1;
        document.paperType = 0;
        document.thumbnailUrl = "http://localhost/thumb/" + apiDesignId;
        document.displayFlag = true;
        document.createDate = BaseEntity.toCalendar(updated);
        document.updateDate = BaseEntity.toCalendar(updated);
        return document;
    }

    @Test
    public void templatesAreListedByCategoryAndFavoritesToggle() {
        SQLiteDatabase db = db();
        TemplateEntity first = template(101, 1, 2);
        first.save(db);
        template(102, 1, 1).save(db);
        template(201, 2, 1).save(db);
        // Rank 3 but hidden: displayFlag 0 keeps it out of the category list below.
        TemplateEntity hidden = template(103, 1, 3);
        hidden.displayFlag = 0;
        hidden.save(db);

        // findById on templates looks up by templateId, and both the remarks text and the
        // photoframe boolean survive the round trip.
        TemplateEntity read = (TemplateEntity) new EntityTable(13).findById(db, 101);
        assertEquals("remarks 101", read.remarks);
        assertTrue(read.photoframe);

        // Category 1, shown templates only, in rank order.
        ArrayList list = new EntityTable(13).queryTemplates(db, 1, 0, false);
        assertEquals(2, list.size());
        assertEquals(102L, ((TemplateEntity) list.get(0)).templateId);
        assertEquals(101L, ((TemplateEntity) list.get(1)).templateId);

        EntityTable favorites = new EntityTable(3);
        // toggleFavorite returns true when it adds a favorite and false when it removes one, as
        // the second call shows.
        assertTrue(favorites.toggleFavorite(db, 201));
        ArrayList favoriteList = new EntityTable(13).listFavorites(db);
        assertEquals(1, favoriteList.size());
        assertEquals(201L, ((TemplateEntity) favoriteList.get(0)).templateId);
        assertFalse(favorites.toggleFavorite(db, 201));
        assertTrue(new EntityTable(13).listFavorites(db).isEmpty());
        // Removal is a soft delete: the row stays, marked deleted and unsynced.
        FavoriteTemplate row = (FavoriteTemplate) favorites.queryFirst(db, "template_id=?", new String[]{"201"}, null);
        assertTrue(row.deleted);
        assertFalse(row.synced);
    }

    /**
     * Builds a shown template in the given category and rank, with a remarks text derived from the
     * id for the read-back check.
     */
    private static TemplateEntity template(long id, int category, int rank) {
        TemplateEntity template = new TemplateEntity();
        template.templateId = id;
        template.apiCategoryId = category;
        template.orientation = 1;
        template.photoframe = true;
        template.remarks = "remarks " + id;
        template.thumbnailUrl = "http://localhost/t/" + id;
        template.rankOrder = rank;
        template.displayFlag = 1;
        return template;
    }

    @Test
    public void cartKeepsOneRow() {
        SQLiteDatabase db = db();
        EntityTable carts = new EntityTable(0);
        assertNull(carts.findCart(db));
        // Saving twice still leaves one row: the second entry replaces cart-1 and its quantity of
        // 3.
        carts.saveCartEntry(db, "cart-1", 3);
        carts.saveCartEntry(db, "cart-2", 5);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "cart"));
        CartEntry cart = carts.findCart(db);
        assertEquals("cart-2", cart.cartId);
        assertEquals(5, cart.quantity);
        // Saving stamps the row with a positive timestamp.
        assertTrue(cart.timestamp > 0);

        // Changing only the id keeps the count.
        carts.saveCartText(db, "cart-3");
        cart = carts.findCart(db);
        assertEquals("cart-3", cart.cartId);
        assertEquals(5, cart.quantity);

        // Deleting the only row makes findCart return null again, as for an empty table.
        cart.delete(db);
        assertNull(carts.findCart(db));
    }

    @Test
    public void newsIsSavedAndOnlyChangedColumnsAreWritten() {
        SQLiteDatabase db = db();
        News news = new News();
        news.id = 7;
        news.subject = "Opening";
        news.publishDate = Calendar.getInstance();
        news.importantFlag = 1;
        // A new row is inserted in full, and its confirmed flag starts false.
        news.save(db);

        News read = (News) new EntityTable(6).findById(db, 7);
        assertEquals("Opening", read.subject);
        assertFalse(read.confirmed);

        // Another writer changes the subject; this row only marks itself read.
        db.execSQL("update news set subject=? where id=?", new Object[]{"Changed", 7});
        // trackBooleanChange records the old and new value of confirmed; save then writes only
        // tracked columns.
        read.trackBooleanChange("confirmed", read.confirmed, true);
        read.confirmed = true;
        read.save(db);
        News after = (News) new EntityTable(6).findById(db, 7);
        assertTrue(after.confirmed);
        // The other writer's subject survives because save wrote confirmed alone.
        assertEquals("Changed", after.subject);

        // A row read and not changed is not written.
        after.subject = "Untracked";
        // The subject was changed without tracking, so save writes nothing and the stored
        // "Changed" stays.
        after.save(db);
        assertEquals("Changed", ((News) new EntityTable(6).findById(db, 7)).subject);
    }

    @Test
    public void upgradeFromAnOlderVersionAddsTheMissingTablesAndKeepsRows() {
        // A version 2 database with an account row, as an older install left it.
        File path = context.getDatabasePath("main.db");
        // Creating the directory first lets openOrCreateDatabase make the file at the path where
        // the helper looks for main.db.
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("create table account (_id integer primary key autoincrement, device_id text, session_id text,"
                + " logged_in integer not null default 0, login_id text, password text)");
        old.execSQL("insert into account (device_id, logged_in) values (?, ?)", new Object[]{"stored", 0});
        // Version 2 makes the helper's next open run the upgrade path up to 9 instead of creating
        // the schema.
        old.setVersion(2);
        old.close();
        // A stored templateUpdated value that the upgrade is expected to clear.
        context.getSharedPreferences("designData", Context.MODE_PRIVATE).edit().putLong("templateUpdated", 5L).commit();

        SQLiteDatabase db = db();
        assertEquals(9, db.getVersion());
        assertAllTables(db);
        // The row written under the old schema is still readable, so the upgrade kept the account
        // table and its data.
        assertEquals("stored", DatabaseUtils.stringForQuery(db, "select device_id from account", null));
        // The template list is fetched again after the upgrade.
        assertFalse(context.getSharedPreferences("designData", Context.MODE_PRIVATE).contains("templateUpdated"));
    }
}
