/*
 * Maps one row of the template_category table to fields and back, supplying the table name, column
 * lists, id arguments and ContentValues that the DatabaseEntity base works with, and loads the
 * rows sharing this object's apiCategoryId.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class TemplateCategory extends DatabaseEntity
{
    public long id;
    public int apiCategoryId;
    public String categoryName;
    public int sortOrder;
    public static final String[] COLUMNS = {"_id", "api_category_id", "category_name", "sort_order"};
    public static final String[] ID_COLUMNS = {"_id"};

    @Override
    public final boolean isChangeTracked()
    {
        return true;
    }

    @Override
    public final void setId(long id)
    {
        this.id = id;
    }

    @Override
    public final String[] getColumns()
    {
        return COLUMNS;
    }

    @Override
    public final String[] getIdColumns()
    {
        return ID_COLUMNS;
    }

    @Override
    public final String[] getIdArgs()
    {
        // Gives the id as a one-element string array, pairing with the single _id column in
        // ID_COLUMNS.
        return new String[] { Long.toString(this.id) };
    }

    @Override
    public final String getTableName()
    {
        return "template_category";
    }

    @Override
    public final ContentValues toContentValues()
    {
        // _id is left out, so these values never carry the row id; setId stores it separately.
        ContentValues values = new ContentValues();
        values.put("api_category_id", Integer.valueOf(this.apiCategoryId));
        values.put("category_name", this.categoryName);
        values.put("sort_order", Integer.valueOf(this.sortOrder));
        return values;
    }

    /**
     * Returns rows whose api_category_id equals this object's value, bound as a string argument
     * and ordered by sort_order, as read by queryList on an EntityTable.
     */
    public final List findByApiCategoryId(SQLiteDatabase db)
    {
        EntityDao dao = new EntityTable(16);
        List<String> arguments = new ArrayList<String>();
        arguments.add(Integer.toString(this.apiCategoryId));
        String selection = TextUtils.isEmpty("api_category_id=?") ? null : "api_category_id=?";
        return dao.queryList(db, selection, arguments.toArray(new String[arguments.size()]), "sort_order");
    }
}
