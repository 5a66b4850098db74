/*
 * Row of the template_detail table, keyed by _id in detailId. toTemplate builds a Template model
 * from this row and its children. It first ensures the template image is on disk, downloading it
 * from imageUrl when absent. It reads orientation and the photoframe flag from the parent template
 * row. Then it adds image placeholders (only for photoframes), text placeholders ordered by
 * api_id, and default stamps ordered by sort_order, downloading any missing stamp image.
 * deleteChildren removes the image placeholder, text placeholder and default stamp rows pointing
 * at this detail before the base deletion runs.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import jp.veltevo.nengacore.model.DefaultStamp;
import jp.veltevo.nengacore.model.ImagePlaceholder;
import jp.veltevo.nengacore.model.Stamp;
import jp.veltevo.nengacore.model.Template;
import jp.veltevo.nengacore.model.TextPlaceholder;

public final class TemplateDetailRecord extends DatabaseEntity {
  public static final String[] COLUMNS;
  public static final String[] ID_COLUMNS;
  /**
   * Primary key written by setId and read by getIdArgs; it is also the template_detail_id filter
   * for every child query and delete.
   */
  public long detailId;
  public long templateId;
  public int paperType;
  public int defaultFontFace;
  public int defaultTextColorId;
  public float defaultTextSize;
  public int defaultTextAlignment;
  public String defaultTextValue;
  /**
   * Comma-separated integer ids, parsed in toTemplate; null falls back to
   * TemplateDefaults.DEFAULT_TEXT_COLORS.
   */
  public String textColorIds;
  public int textDirection;
  public String defaultDialogMessage;
  public String imageUrl;

  @Override
  public final void setId(long id) {
    this.detailId = id;
  }

  @Override
  public final ContentValues toContentValues() {
    // Omits _id; every other entry of COLUMNS is put, in the same order.
    ContentValues values = new ContentValues();
    values.put("template_id", this.templateId);
    values.put("paper_type", this.paperType);
    values.put("default_font_face", this.defaultFontFace);
    values.put("default_text_color_id", this.defaultTextColorId);
    values.put("default_text_size", this.defaultTextSize);
    values.put("default_text_alignment", this.defaultTextAlignment);
    values.put("default_text_value", this.defaultTextValue);
    values.put("text_color_ids", this.textColorIds);
    values.put("text_direction", this.textDirection);
    values.put("default_dialog_message", this.defaultDialogMessage);
    values.put("image_url", this.imageUrl);
    return values;
  }

  public final Template toTemplate(SQLiteDatabase db, ImageStorage storage) {
    File imageFile;
    // Downloads the image only when its file is missing; both branches end with the same
    // templateFile path.
    if (!storage.templateFile(this).exists()) {
      String url = this.imageUrl;
      imageFile = storage.templateFile(this);
      ImageStorage.downloadFile(url, imageFile);
    } else {
      imageFile = storage.templateFile(this);
    }
    EntityTable templateTable = new EntityTable(13);
    // The parent template row supplies orientation and the photoframe flag used below.
    TemplateEntity orientation = (TemplateEntity) templateTable.findById(db, this.templateId);
    Template template = new Template();
    template.setId(this.templateId);
    template.setTemplateImageFile(imageFile);
    template.setOrientation(orientation.orientation);
    template.setDefaultFontFace(this.defaultFontFace);
    template.setDefaultTextColorId(this.defaultTextColorId);
    template.setDefaultTextSize(this.defaultTextSize);
    template.setDefaultTextAlignment(this.defaultTextAlignment);
    // Orientation 2 gives a 1748 by 1181 canvas (wider than tall); any other value swaps the two
    // sides.
    if (orientation.orientation == 2) {
      template.setWidth(1748);
      template.setHeight(1181);
    } else {
      template.setWidth(1181);
      template.setHeight(1748);
    }
    String colorIdsText = this.textColorIds;
    if (colorIdsText == null) {
      colorIdsText = TemplateDefaults.DEFAULT_TEXT_COLORS;
    }
    // Splits on commas with optional following whitespace, so "1, 2,3" gives 1, 2 and 3.
    // Integer.parseInt throws NumberFormatException on any non-numeric part, including an empty
    // string.
    String[] colorIdParts = colorIdsText.split(",\\s*");
    ArrayList<Integer> colorIds = new ArrayList<>();
    for (String part : colorIdParts) {
      colorIds.add(Integer.parseInt(part));
    }
    template.setColorIdOptions(colorIds);
    // Image placeholders are added only for photoframe templates.
    if (orientation.photoframe) {
      ArrayList imageArgs = new ArrayList();
      imageArgs.add(Long.toString(this.detailId));
      EntityTable imageTable = new EntityTable(5);
      // The literal is never empty, so the filter always applies.
      String where = TextUtils.isEmpty("template_detail_id=?") ? null : "template_detail_id=?";
      // Loads this detail's image placeholder rows, ordered by api_id.
      ArrayList placeholders = imageTable.queryList(db, where, (String[]) imageArgs.toArray(new String[imageArgs.size()]), "api_id");
      int placeholderCount = placeholders.size();
      int index;
      for (index = 0; index < placeholderCount; ++index) {
        ImagePlaceholderEntity record = (ImagePlaceholderEntity) placeholders.get(index);
        // placeholders without any size are skipped
        if (record.width != 0 || record.height != 0) {
          ImagePlaceholder placeholder = new ImagePlaceholder(record.apiId);
          placeholder.setLeft(record.positionLeft);
          placeholder.setTop(record.positionTop);
          placeholder.setWidth(record.width);
          placeholder.setHeight(record.height);
          template.addImagePlaceholder(placeholder);
        }
      }
    }
    ArrayList textArgs = new ArrayList();
    textArgs.add(Long.toString(this.detailId));
    EntityTable textTable = new EntityTable(19);
    String where2 = TextUtils.isEmpty("template_detail_id=?") ? null : "template_detail_id=?";
    ArrayList textPlaceholders = textTable.queryList(db, where2, (String[]) textArgs.toArray(new String[textArgs.size()]), "api_id");
    int count = textPlaceholders.size();
    int textIndex;
    for (textIndex = 0; textIndex < count; ++textIndex) {
      TextPlaceholderRecord textRecord = (TextPlaceholderRecord) textPlaceholders.get(textIndex);
      // Position, size, alignment and default text come from the row. Font, colour, size and
      // direction come from this detail, so all text placeholders share them.
      TextPlaceholder textPlaceholder = new TextPlaceholder(textRecord.apiId);
      textPlaceholder.setCenterX(textRecord.centerX);
      textPlaceholder.setCenterY(textRecord.centerY);
      textPlaceholder.setWidth(textRecord.width);
      textPlaceholder.setHeight(textRecord.height);
      textPlaceholder.setDefaultAlignment(textRecord.defaultTextAlignment);
      textPlaceholder.setDefaultValue(textRecord.defaultTextValue);
      textPlaceholder.setDefaultFontFace(this.defaultFontFace);
      textPlaceholder.setDefaultColorId(this.defaultTextColorId);
      textPlaceholder.setDefaultSize(this.defaultTextSize);
      textPlaceholder.setDirection(this.textDirection);
      template.addTextPlaceholder(textPlaceholder);
    }
    ArrayList stampArgs = new ArrayList();
    stampArgs.add(Long.toString(this.detailId));
    EntityTable defaultStampTable = new EntityTable(1);
    boolean whereEmpty = TextUtils.isEmpty("template_detail_id=?");
    // Default stamps are read in sort_order, which sets the order they are added.
    ArrayList defaultStamps =
            defaultStampTable.queryList(db, whereEmpty ? null : "template_detail_id=?", (String[]) stampArgs.toArray(new String[stampArgs.size()]), "sort_order");
    EntityDao stampTable = new EntityTable(8);
    count = defaultStamps.size();
    int i = 0;
    while (i < count) {
      DefaultStamp2 defaultStampRecord = (DefaultStamp2) defaultStamps.get(i);
      // A default stamp whose stamp row is missing is skipped, and the index still advances.
      StampRecord stampRecord = (StampRecord) stampTable.findById(db, defaultStampRecord.stampId);
      if (stampRecord == null) {
        ++i;
        continue;
      }
      Stamp stamp;
      // Same download-if-missing rule as the template image.
      if (!storage.getStampFile(stampRecord).exists()) {
        String url2 = stampRecord.stampUrl;
        File imgFile2 = storage.getStampFile(stampRecord);
        ImageStorage.downloadFile(url2, imgFile2);
        stamp = stampRecord.toStamp(imgFile2);
      } else {
        stamp = stampRecord.toStamp(storage.getStampFile(stampRecord));
      }
      DefaultStamp defaultStamp = new DefaultStamp();
      // The DefaultStamp id is the referenced stamp's id, not the default_stamp row's id.
      defaultStamp.setId(defaultStampRecord.stampId);
      defaultStamp.setCenterX(defaultStampRecord.centerX);
      defaultStamp.setCenterY(defaultStampRecord.centerY);
      defaultStamp.setScale(defaultStampRecord.scale);
      defaultStamp.setRotation(defaultStampRecord.rotation);
      defaultStamp.setStamp(stamp);
      template.addDefaultStamp(defaultStamp);
      ++i;
    }
    // Fixed print margin of 60 on every side.
    template.setPrintMargin(60, 60, 60, 60);
    return template;
  }

  @Override
  public final void deleteChildren(SQLiteDatabase db) {
    // Child rows are removed by template_detail_id before super.deleteChildren runs.
    ArrayList imgArgs = new ArrayList();
    imgArgs.add(Long.toString(this.detailId));
    boolean imgEmpty = TextUtils.isEmpty("template_detail_id=?");
    db.delete("image_placeholder", imgEmpty ? null : "template_detail_id=?", (String[]) imgArgs.toArray(new String[imgArgs.size()]));
    ArrayList textArgs = new ArrayList();
    textArgs.add(Long.toString(this.detailId));
    boolean textEmpty = TextUtils.isEmpty("template_detail_id=?");
    db.delete("text_placeholder", textEmpty ? null : "template_detail_id=?", (String[]) textArgs.toArray(new String[textArgs.size()]));
    ArrayList stampArgs = new ArrayList();
    stampArgs.add(Long.toString(this.detailId));
    boolean stampEmpty = TextUtils.isEmpty("template_detail_id=?");
    db.delete("default_stamp", stampEmpty ? null : "template_detail_id=?", (String[]) stampArgs.toArray(new String[stampArgs.size()]));
    super.deleteChildren(db);
  }

  @Override
  public final String[] getColumns() {
    return COLUMNS;
  }

  @Override
  public final String[] getIdArgs() {
    // Single argument matching the single ID_COLUMNS entry.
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
    return "template_detail";
  }

  static {
    // Order matches toContentValues, with _id first.
    COLUMNS =
            new String[]{
                    "_id",
                    "template_id",
                    "paper_type",
                    "default_font_face",
                    "default_text_color_id",
                    "default_text_size",
                    "default_text_alignment",
                    "default_text_value",
                    "text_color_ids",
                    "text_direction",
                    "default_dialog_message",
                    "image_url"
            };
    ID_COLUMNS = new String[]{"_id"};
  }
}
