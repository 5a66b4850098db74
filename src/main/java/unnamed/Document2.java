/*
 * Maps one row of the document table onto public fields. DatabaseEntity.save takes the values from
 * toContentValues and the table from getTableName, and on update uses getIdArgs built from id.
 * After an insert, setId receives the new row id.
 */
package unnamed;

import android.content.ContentValues;

import java.util.Calendar;

public final class Document2 extends DatabaseEntity {

    /**
     * Lists every column, including _id. toContentValues leaves _id out, so this code never writes
     * _id, and the tracked update path has nothing to remove for it.
     */
    public static final String[] COLUMNS = {
        "_id",
        "api_design_id",
        "orientation",
        "paper_type",
        "thumbnail_url",
        "order_flag",
        "display_flag",
        "deleted",
        "create_date",
        "update_date"
    };
    public static final String[] ID_COLUMNS = {
        "_id"
    };
    public String thumbnailUrl;
    public Calendar updateDate;
    public boolean orderFlag;
    public Calendar createDate;
    public boolean deleted;
    public long apiDesignId;
    public long id;
    public boolean displayFlag;
    public int orientation;
    public int paperType;

    @Override
    public final void setId(long id) {
        this.id = id;
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("api_design_id", Long.valueOf(apiDesignId));
        contentValues.put("orientation", Integer.valueOf(orientation));
        contentValues.put("paper_type", Integer.valueOf(paperType));
        contentValues.put("thumbnail_url", thumbnailUrl);
        // Booleans are stored as 1 or 0; for example, orderFlag true becomes 1.
        contentValues.put("order_flag", Integer.valueOf(orderFlag ? 1 : 0));
        contentValues.put("display_flag", Integer.valueOf(displayFlag ? 1 : 0));
        contentValues.put("deleted", Integer.valueOf(deleted ? 1 : 0));
        // Dates are stored as epoch milliseconds, or as SQL NULL when the Calendar is null.
        contentValues.put("create_date", createDate == null ? null : Long.valueOf(createDate.getTimeInMillis()));
        contentValues.put("update_date", updateDate == null ? null : Long.valueOf(updateDate.getTimeInMillis()));
        return contentValues;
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
        // Builds a single argument, matching the one entry in ID_COLUMNS; for example, id 42
        // becomes {"42"}.
        String[] idArgs = new String[1];
        idArgs[0] = Long.toString(id);
        return idArgs;
    }

    @Override
    public final String getTableName() {
        return "document";
    }

}
