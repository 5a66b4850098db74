/*
 * Maps a text_history row for the shared entity code. toContentValues writes the text and
 * last_used but not _id, so id is set only through setId. getIdArgs then names the row by that id.
 */
package unnamed;

import android.content.ContentValues;

/**
 * Row of text_history: a greeting text the user has written, and when it was last used.
 */
public final class TextHistory extends DatabaseEntity {

    public static final String[] COLUMNS = {"_id", "text", "last_used"};

    public static final String[] ID_COLUMNS = {"_id"};

    public long id;
    public String text;
    public long lastUsed;

    @Override
    public final void setId(long id) {
        this.id = id;
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("text", text);
        // last_used is written on every save, so saving the same row again with a new lastUsed
        // replaces its stored time.
        values.put("last_used", Long.valueOf(lastUsed));
        return values;
    }

    @Override
    public final String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public final String[] getIdColumns() {
        return ID_COLUMNS;
    }

    @Override
    public final String[] getIdArgs() {
        return new String[]{Long.toString(id)};
    }

    @Override
    public final String getTableName() {
        return "text_history";
    }
}
