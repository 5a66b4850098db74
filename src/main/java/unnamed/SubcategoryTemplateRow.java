/*
 * Database row linking a subcategory to a template with a sort order, naming its table, columns
 * and _id key for the DatabaseEntity base.
 */
package unnamed;

import android.content.ContentValues;

public final class SubcategoryTemplateRow extends DatabaseEntity {
    public static final String TABLE_NAME = "subcategory_template";
    public static final String[] COLUMNS = new String[] {
        "_id", "api_subcategory_id", "template_id", "sort_order"
    };
    public static final String[] ID_COLUMNS = new String[] { "_id" };

    public long id;
    public int subcategoryId;
    public long templateId;
    public int sortOrder;

    @Override
    public final String getTableName() {
        return TABLE_NAME;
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
        // The id becomes the single where-argument matching ID_COLUMNS.
        return new String[] { Long.toString(id) };
    }

    @Override
    public final void setId(long rowId) {}

    @Override
    public final ContentValues toContentValues() {
        // _id is left out of the values, so writes never set the key column.
        ContentValues values = new ContentValues();
        values.put("api_subcategory_id", Integer.valueOf(subcategoryId));
        values.put("template_id", Long.valueOf(templateId));
        values.put("sort_order", Integer.valueOf(sortOrder));
        return values;
    }
}
