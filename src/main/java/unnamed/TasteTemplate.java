/*
 * Database row for taste_template linking a taste id to a template id, keyed by the _id column.
 */
package unnamed;

import android.content.ContentValues;

public final class TasteTemplate extends DatabaseEntity {

    public static final String[] PROJECTION = {"_id", "taste_id", "template_id"};

    public static final String[] ID_PROJECTION = {"_id"};

    public long id;
    public int tasteId;
    public long templateId;

    @Override
    public final void setId(long templateId) {
        // Stores the value in id and leaves templateId unchanged; getIdArgs later binds id.
        this.id = templateId;
    }

    @Override
    public final ContentValues toContentValues() {
        // _id is not written; only taste_id and template_id go into the values.
        ContentValues values = new ContentValues();
        values.put("taste_id", tasteId);
        values.put("template_id", templateId);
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
        return new String[]{Long.toString(id)};
    }

    @Override
    public final String getTableName() {
        return "taste_template";
    }
}
