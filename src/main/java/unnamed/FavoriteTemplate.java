/*
 * Maps one row of the favorite_template table to fields and back, supplying the table name, column
 * lists, id arguments and content values that DatabaseEntity works with. toContentValues never
 * writes the _id column; the id only appears in getIdArgs and is set through setId.
 */
package unnamed;

import android.content.ContentValues;

import java.util.Calendar;

public final class FavoriteTemplate extends DatabaseEntity {
    public long id;
    public long templateId;
    public boolean synced;
    public boolean deleted;
    public Calendar createDate;

    public static final String[] ALL_COLUMNS = new String[]{
            "_id",
            "template_id",
            "synced",
            "deleted",
            "create_date"
    };
    public static final String[] ID_COLUMNS = new String[]{"_id"};

    @Override
    public final String getTableName() {
        return "favorite_template";
    }

    @Override
    public final String[] getColumns() {
        return ALL_COLUMNS;
    }

    @Override
    public final String[] getIdColumns() {
        return ID_COLUMNS;
    }

    @Override
    public final String[] getIdArgs() {
        // One string per entry of ID_COLUMNS, e.g. id 42 gives {"42"} for the "_id" column.
        return new String[]{Long.toString(id)};
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("template_id", templateId);
        // Booleans are written as 1 or 0, and a null createDate stores null instead of epoch
        // milliseconds.
        contentValues.put("synced", synced ? 1 : 0);
        contentValues.put("deleted", deleted ? 1 : 0);
        contentValues.put("create_date", createDate == null ? null : createDate.getTimeInMillis());
        return contentValues;
    }

    @Override
    public final void setId(long id) {
        this.id = id;
    }

    public final void setSynced(boolean value) {
        // Called before the assignment so the old and new values both reach trackBooleanChange. setId
        // does not notify.
        trackBooleanChange("synced", this.synced, value);
        this.synced = value;
    }
}
