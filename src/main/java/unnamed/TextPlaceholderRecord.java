/*
 * Row of the text_placeholder table, linked to its parent template_detail row by templateDetailId.
 * It converts itself to ContentValues and supplies the table name, column list and key arguments
 * used by DatabaseEntity. TemplateDetailRecord.toTemplate loads these rows ordered by api_id and
 * turns each into a TextPlaceholder.
 */
package unnamed;

import android.content.ContentValues;

public final class TextPlaceholderRecord extends DatabaseEntity {
  public static final String[] COLUMNS;
  public static final String[] ID_COLUMNS;
  /**
   * Holds this row's own _id; setId writes it and getIdArgs reads it.
   */
  public long detailId;
  /**
   * Parent key matched by TemplateDetailRecord's template_detail_id queries and deletes.
   */
  public long templateDetailId;
  public long apiId;
  /**
   * centerX and centerY become the TextPlaceholder's center point.
   */
  public int centerX;
  public int centerY;
  public int width;
  public int height;
  public int defaultTextAlignment;
  public String defaultTextValue;

  @Override
  public final void setId(long id) {
    this.detailId = id;
  }

  @Override
  public final ContentValues toContentValues() {
    // Omits _id; the other eight columns follow COLUMNS order.
    ContentValues values = new ContentValues();
    values.put("template_detail_id", this.templateDetailId);
    values.put("api_id", this.apiId);
    values.put("center_x", this.centerX);
    values.put("center_y", this.centerY);
    values.put("width", this.width);
    values.put("height", this.height);
    values.put("default_text_alignment", this.defaultTextAlignment);
    values.put("default_text_value", this.defaultTextValue);
    return values;
  }

  @Override
  public final String[] getColumns() {
    return COLUMNS;
  }

  @Override
  public final String[] getIdArgs() {
    String[] args = new String[1];
    args[0] = Long.toString(this.detailId);
    return args;
  }

  @Override
  public final String[] getIdColumns() {
    return ID_COLUMNS;
  }

  @Override
  public final String getTableName() {
    return "text_placeholder";
  }

  static {
    // Order matches toContentValues, with _id first.
    COLUMNS =
            new String[]{
                    "_id",
                    "template_detail_id",
                    "api_id",
                    "center_x",
                    "center_y",
                    "width",
                    "height",
                    "default_text_alignment",
                    "default_text_value"
            };
    ID_COLUMNS = new String[]{"_id"};
  }
}
