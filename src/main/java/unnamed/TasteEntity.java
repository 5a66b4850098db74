/*
 * Maps one template_taste row for the shared entity code. toContentValues writes both columns, the
 * id included. getIdColumns and getIdArgs pair the id column with that id as a string.
 */
package unnamed;

import android.content.ContentValues;

/**
 * Row of template_taste: a design style templates are grouped by, keyed by the server's id.
 */
public final class TasteEntity extends DatabaseEntity {

    public static final String[] COLUMNS = {"id", "taste_name"};

    public static final String[] ID_COLUMNS = {"id"};

    public long id;
    public String tasteName;

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Unlike TemplateRecord and TextHistory, the id is among the written values, since it is
        // the server's key and this class does not override setId.
        values.put("id", Long.valueOf(id));
        values.put("taste_name", tasteName);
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
        return "template_taste";
    }
}
