/*
 * Database row for the stamp_category table, with fields matching PROJECTION and keyed by the id
 * column.
 */
package unnamed;

import android.content.ContentValues;

public final class StampCategory extends DatabaseEntity {

    public static final String[] PROJECTION = {"id", "category_name", "sort_order"};

    public static final String[] ID_PROJECTION = {"id"};

    public long id;
    public String categoryName;
    public int sortOrder;


    /**
     * Ignores the id passed in; the field keeps its own value, which toContentValues writes along
     * with the other columns.
     */
    @Override
    public final void setId(long id) {
        //NOP
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("category_name", categoryName);
        values.put("sort_order", sortOrder);
        return values;
    }

    @Override
    public final String[] getColumns() {
        return PROJECTION;
    }

    @Override
    public final String[] getIdColumns() {
        return ID_PROJECTION;
    }

    @Override
    public final String[] getIdArgs() {
        // Binds the id as a decimal string to the single key column: 12 becomes "12".
        return new String[]{Long.toString(id)};
    }

    @Override
    public final String getTableName() {
        return "stamp_category";
    }

    @Override
    public final boolean isChangeTracked() {
        return true;
    }
}
