package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Base of the table readers: a subclass names its table, its columns and key columns, and builds
 * one row object from the cursor's current row.
 */
public abstract class EntityDao {

    /**
     * Characters that may not start a line (Japanese line-breaking rules).
     */
    public static final char[] CLOSING_PUNCTUATION =
            "、。，．・：；？！゛゜ヽヾゝゞ々ー’”）〕］｝〉》」』】ぁぃぅぇぉっゃゅょゎァィゥェォッャュョヮヵヶ".toCharArray();

    /**
     * Sentence stops, which may hang past the end of a line.
     */
    public static final char[] STOP_PUNCTUATION = "、。，．".toCharArray();

    /**
     * Characters that may not end a line.
     */
    public static final char[] OPENING_PUNCTUATION = "‘“（〔［｛〈《「『【＄￥".toCharArray();

    public abstract BaseEntity readEntity(Cursor cursor);

    public abstract String[] getColumnNames();

    public abstract String[] getPrimaryKeys();

    public abstract String getTableName();

    private Cursor openCursor(SQLiteDatabase db, String selection, String[] selectionArgs, String orderBy) {
        return db.query(getTableName(), getColumnNames(), selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Reads every row of the cursor, leaving it open.
     */
    public final ArrayList readList(Cursor cursor) {
        ArrayList list = new ArrayList();
        while (cursor.moveToNext()) {
            list.add(readRow(cursor));
        }
        return list;
    }

    /**
     * The row object of the cursor's current row, marked as saved.
     */
    public final BaseEntity readRow(Cursor cursor) {
        BaseEntity entity = readEntity(cursor);
        if (entity != null) {
            entity.setState(2);
            entity.extra = null;
        }
        return entity;
    }

    public final ArrayList queryList(SQLiteDatabase db, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = openCursor(db, selection, selectionArgs, orderBy);
        try {
            return readList(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * The first row found, or null when none matches.
     */
    public final BaseEntity queryFirst(SQLiteDatabase db, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = db.query(getTableName(), getColumnNames(), selection, selectionArgs, null, null, orderBy, "1");
        try {
            return cursor.moveToFirst() ? readRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The rows as an open cursor with its reader; the caller moves through and closes it.
     */
    public final CursorResult queryCursor(SQLiteDatabase db, String selection, String[] selectionArgs) {
        return new CursorResult(this, openCursor(db, selection, selectionArgs, null));
    }

    /**
     * The row whose single key column holds id, or null.
     */
    public final BaseEntity findById(SQLiteDatabase db, long id) {
        return queryFirst(db, getPrimaryKeys()[0] + "=?", new String[]{Long.toString(id)}, null);
    }

    public static CipherHolder createEncryptionKeys(Context context) {
        return CipherFactory.getCipher(context);
    }

    /**
     * The entry of the names array at the position where the values array holds value; null when
     * value is not among the values.
     */
    public static String findNameByValue(Resources resources, int value, int valuesArrayId, int namesArrayId) {
        int[] values = resources.getIntArray(valuesArrayId);
        String[] names = resources.getStringArray(namesArrayId);
        for (int i = 0; i < values.length && i < names.length; i++) {
            if (values[i] == value) {
                return names[i];
            }
        }
        return null;
    }

    /**
     * The prefecture code of a prefecture name; 0 when the name is not a prefecture.
     */
    public static int findValueByName(Resources resources, String name) {
        int[] values = resources.getIntArray(R.array.pref_code);
        String[] names = resources.getStringArray(R.array.pref_name);
        for (int i = 0; i < values.length && i < names.length; i++) {
            if (names[i].equals(name)) {
                return values[i];
            }
        }
        return 0;
    }
}
