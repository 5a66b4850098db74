package data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads the news table for the menu badge: the news the user has not opened yet.
 */
public final class AlertMessageDao {

    /** Number of news rows not yet confirmed (read). */
    public int getNewCount(SQLiteDatabase db) {
        Cursor cursor = db.query("news", new String[] {"count(*)"}, "confirmed=?",
                new String[] {Integer.toString(0)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
