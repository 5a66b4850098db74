/*
 * Row model for the image_placeholder table: row id, template detail id, api id, and the
 * placeholder's left, top, width and height. Its overrides supply the table name, the column list,
 * the id column with its argument value, and the ContentValues for every column except _id.
 */
package unnamed;

import android.content.ContentValues;

public final class ImagePlaceholderEntity extends DatabaseEntity
{
    public static final String[] COLUMNS;
    public static final String[] ID_COLUMNS;
    public               long     apiId;
    public               int      height;
    public               long     id;
    public               int      positionLeft;
    public               int      positionTop;
    public               long     templateDetailId;
    public               int      width;
    
    static {
        // _id is listed among the columns but never written by toContentValues.
        COLUMNS = new String[] { "_id", "template_detail_id", "api_id", "position_left", "position_top", "width", "height" };
        ID_COLUMNS = new String[] { "_id" };
    }
    
    @Override
    public final void setId(final long id) {
        this.id = id;
    }
    
    @Override
    public final ContentValues toContentValues() {
        final ContentValues contentValues = new ContentValues();
        // Everything but _id is written; the row id reaches this object separately through setId.
        contentValues.put("template_detail_id", Long.valueOf(this.templateDetailId));
        contentValues.put("api_id", Long.valueOf(this.apiId));
        contentValues.put("position_left", Integer.valueOf(this.positionLeft));
        contentValues.put("position_top", Integer.valueOf(this.positionTop));
        contentValues.put("width", Integer.valueOf(this.width));
        contentValues.put("height", Integer.valueOf(this.height));
        return contentValues;
    }
    
    @Override
    public final String[] getColumns() {
        return ImagePlaceholderEntity.COLUMNS;
    }
    
    @Override
    public final String[] getIdColumns() {
        return ImagePlaceholderEntity.ID_COLUMNS;
    }
    
    @Override
    public final String[] getIdArgs() {
        // One argument matching the single entry of ID_COLUMNS, with the long id given as its
        // decimal string.
        return new String[] { Long.toString(this.id) };
    }
    
    @Override
    public final String getTableName() {
        return "image_placeholder";
    }
}
