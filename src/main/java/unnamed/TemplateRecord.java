/*
 * Maps a template_subcategory row for the shared entity code. toContentValues leaves _id out, so
 * id reaches this object only through setId, and getIdArgs names the row by that id.
 * isChangeTracked answers true for this table, unlike the other entities here.
 */
package unnamed;

import android.content.ContentValues;

/**
 * Row of template_subcategory: a subcategory of a template category.
 */
public final class TemplateRecord extends DatabaseEntity {

    /**
     * _id is listed for reading rows back, although toContentValues writes only the other four
     * columns.
     */
    public static final String[] COLUMNS = {"_id", "api_category_id", "api_subcategory_id", "subcategory_name", "sort_order"};

    public static final String[] ID_COLUMNS = {"_id"};

    public long id;
    public int apiCategoryId;
    public int apiSubcategoryId;
    public String subcategoryName;
    public int sortOrder;

    @Override
    public final void setId(long id) {
        this.id = id;
    }

    @Override
    public final boolean isChangeTracked() {
        return true;
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Both api ids are stored as plain columns beside the local _id.
        values.put("api_category_id", Integer.valueOf(apiCategoryId));
        values.put("api_subcategory_id", Integer.valueOf(apiSubcategoryId));
        values.put("subcategory_name", subcategoryName);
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
        return new String[]{Long.toString(id)};
    }

    @Override
    public final String getTableName() {
        return "template_subcategory";
    }
}
