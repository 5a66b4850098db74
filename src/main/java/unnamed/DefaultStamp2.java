/*
 * Maps one default_stamp row to the DatabaseEntity contract. toContentValues supplies the data
 * columns for writing, while getIdColumns and getIdArgs together give the key that picks out the
 * row.
 */
package unnamed;

import android.content.ContentValues;

/**
 * Row of default_stamp: a stamp a template detail places by default, with its centre, scale and
 * rotation.
 */
public final class DefaultStamp2 extends DatabaseEntity {

    /**
     * _id comes first, then the eight data columns in the same order toContentValues writes them.
     */
    public static final String[] COLUMNS = {"_id", "stamp_id", "template_detail_id", "center_x", "center_y", "scale", "rotation", "stamp_url", "sort_order"};

    public static final String[] ID_COLUMNS = {"_id"};

    public long id;
    public long stampId;
    public long templateDetailId;
    public int centerX;
    public int centerY;
    public float scale;
    public float rotation;
    public String stampUrl;
    public int sortOrder;

    @Override
    public final void setId(long id) {
        this.id = id;
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // _id is never put in the values; it is only used as the row key through getIdArgs.
        values.put("stamp_id", Long.valueOf(stampId));
        values.put("template_detail_id", Long.valueOf(templateDetailId));
        values.put("center_x", Integer.valueOf(centerX));
        values.put("center_y", Integer.valueOf(centerY));
        values.put("scale", Float.valueOf(scale));
        values.put("rotation", Float.valueOf(rotation));
        values.put("stamp_url", stampUrl);
        values.put("sort_order", Integer.valueOf(sortOrder));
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
        // Builds the key as text to pair with ID_COLUMNS; for example, id 42 gives {"42"}, which
        // matches _id = 42.
        return new String[]{Long.toString(id)};
    }

    @Override
    public final String getTableName() {
        return "default_stamp";
    }
}
