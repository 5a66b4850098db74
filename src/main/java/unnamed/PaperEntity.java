/*
 * Maps one template_paper_type row to ContentValues for the DatabaseEntity base. Its key has two
 * columns, template id and paper type, so a single template can carry a separate price for each
 * paper type.
 */
package unnamed;

import android.content.ContentValues;

/**
 * Row of template_paper_type: a paper a template can be printed on, and its price.
 */
public final class PaperEntity extends DatabaseEntity {

    public static final String[] COLUMNS = {"template_id", "paper_type", "price"};

    /**
     * Both values are needed to address a row, and getIdArgs must supply them in this same order.
     */
    public static final String[] ID_COLUMNS = {"template_id", "paper_type"};

    public long templateId;
    public int paperType;
    public int price;

    @Override
    public final boolean isChangeTracked() {
        return true;
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("template_id", Long.valueOf(templateId));
        values.put("paper_type", Integer.valueOf(paperType));
        values.put("price", Integer.valueOf(price));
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
        // The order follows ID_COLUMNS, so template 7 on paper type 2 gives {"7", "2"}.
        return new String[]{Long.toString(templateId), Integer.toString(paperType)};
    }

    @Override
    public final String getTableName() {
        return "template_paper_type";
    }
}
