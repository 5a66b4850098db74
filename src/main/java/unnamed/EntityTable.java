/*
 * Maps an integer kind to one SQLite table and reads that table's rows into typed entities, with
 * queries for the cart, favourites, subcategories and template listings built on top. The four
 * overrides each switch on kind with the same numbering, 0 for cart through 18 for text_history,
 * and any other value falls to text_placeholder, so a new table must be added to all four at the
 * same number. The query methods build selections and orderings, run them on the caller's database
 * and hand cursors to inherited helpers; several cast results to one entity type and so assume an
 * instance of the matching kind.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class EntityTable extends EntityDao {
    /**
     * Selects the table, key columns, column list and row reader in every override below; fixed at
     * construction.
     */
    public final int kind;

    public EntityTable(int kind) {
        this.kind = kind;
    }

    /**
     * Returns rows whose deleted column is 0, newest update_date first; the table for this kind
     * must have both columns or SQLite rejects the query.
     */
    public List listActive(SQLiteDatabase db) {
        return queryList(db, "deleted=?", new String[]{Integer.toString(0)}, "update_date desc");
    }

    /**
     * Writes text, quantity and the current time in milliseconds into the cart row, creating the
     * row when the table has none. Only a new row gets update_date set here; an existing row keeps
     * the one it had.
     */
    public void saveCartEntry(SQLiteDatabase db, String text, int quantity) {
        CartEntry cart = findCart(db);
        if (cart == null) {
            cart = new CartEntry();
            cart.updateDate = Calendar.getInstance();
        }

        cart.cartId = text;
        cart.quantity = quantity;
        cart.timestamp = System.currentTimeMillis();
        cart.save(db);
    }

    /**
     * Takes the first row with no filter or ordering, so the cart table is treated as holding a
     * single row; the cast expects this instance to be kind 0.
     */
    public CartEntry findCart(SQLiteDatabase db) {
        return (CartEntry) queryFirst(db, null, null, null);
    }

    /**
     * Like saveCartEntry but replaces only the text: an existing row keeps its quantity and
     * timestamp, and a new row starts with both at 0.
     */
    public void saveCartText(SQLiteDatabase db, String text) {
        CartEntry cart = findCart(db);
        if (cart == null) {
            cart = new CartEntry();
            cart.updateDate = Calendar.getInstance();
            cart.quantity = 0;
            cart.timestamp = 0L;
        }

        cart.cartId = text;
        cart.save(db);
    }

    /**
     * Returns the category's subcategory with the lowest api_subcategory_id, since rows are
     * ordered ascending by that column and only the first is taken; the cast expects kind 16.
     */
    public TemplateRecord findSubcategory(SQLiteDatabase db, int apiCategoryId) {
        return (TemplateRecord) queryFirst(db, "api_category_id=?", new String[]{Integer.toString(apiCategoryId)}, "api_subcategory_id");
    }

    /**
     * Lists templates that are current favourites, newest favourite first, joining template and
     * favorite_template through a WHERE condition rather than a JOIN clause.
     */
    public ArrayList listFavorites(SQLiteDatabase db) {
        // Prefixing each column with its table keeps names shared by both tables pointing at
        // template; the 14 columns follow TemplateEntity.COLUMNS, the position order readEntity's
        // kind 13 case reads (0 to 13), so the loop bound must match that count.
        String[] columns = new String[14];
        for (int i = 0; i < 14; i++) {
            columns[i] = "template." + TemplateEntity.COLUMNS[i];
        }

        // Bound arguments attach to ? placeholders by position; the single 0 added here is the
        // value for favorite_template.deleted, so only favourites not removed are listed.
        WhereClause where = new WhereClause();
        where.addCondition("template.id=favorite_template.template_id");
        where.addCondition("favorite_template.deleted=?");
        where.addArg(0);
        String sql = where.getSelection();
        String[] args = where.getSelectionArgs();
        // Favourites with the same create_date fall back to the higher template id first.
        String orderBy = "favorite_template.create_date desc, template.id desc";
        Cursor cursor = db.query("template, favorite_template", columns, sql, args, null, null, orderBy, null);

        // The list is fully read before the cursor is closed, since the caller only receives the
        // list.
        ArrayList list = this.readList(cursor);
        cursor.close();
        return list;
    }

    /**
     * Flips whether templateId is a favourite and returns the new state: true when it is now a
     * favourite, false when it was just removed. Removal is soft: the row stays with deleted set,
     * so a later toggle revives it instead of inserting a second row.
     */
    public boolean toggleFavorite(SQLiteDatabase db, long templateId) {
        FavoriteTemplate entry = (FavoriteTemplate) queryFirst(db, "template_id=?", new String[]{Long.toString(templateId)}, null);
        if (entry == null) {
            entry = new FavoriteTemplate();
            // Each change is recorded with the old field value before the field is assigned, so
            // the tracker sees the real previous value; on a fresh entity that is the field's
            // default.
            entry.trackLongChange("template_id", entry.templateId, templateId);
            entry.templateId = templateId;
            // All three branches clear the synced flag before saving, so every outcome counts as
            // an unsynced change.
            entry.setSynced(false);
            entry.trackBooleanChange("deleted", entry.deleted, false);
            entry.deleted = false;
            Calendar now = Calendar.getInstance();
            entry.trackChange("create_date", entry.createDate, now);
            entry.createDate = now;
            entry.save(db);
            return true;
        }

        // Reviving also resets create_date to now, so the template moves to the top of
        // listFavorites, which sorts by create_date descending.
        if (entry.deleted) {
            entry.trackBooleanChange("deleted", entry.deleted, false);
            entry.deleted = false;
            entry.setSynced(false);
            Calendar now = Calendar.getInstance();
            entry.trackChange("create_date", entry.createDate, now);
            entry.createDate = now;
            entry.save(db);
            return true;
        }

        // Removing leaves create_date as it was.
        entry.trackBooleanChange("deleted", entry.deleted, true);
        entry.deleted = true;
        entry.setSynced(false);
        entry.save(db);
        return false;
    }

    /**
     * Lists templates with display_flag 1 and quicksearch_flag 0 for a category, optionally
     * narrowed to a subcategory and to rows heading their own template group. A categoryId of 0
     * adds no category filter, and the subcategory lookup below then searches api_category_id 0.
     */
    public ArrayList queryTemplates(SQLiteDatabase db, int categoryId, int subcategoryId, boolean templateGroupOnly) {
        String table;
        String orderBy;
        WhereClause where = new WhereClause();
        if (categoryId != 0) {
            where.addCondition("api_category_id=?");
            where.addArg(categoryId);
        }

        // A kind 16 instance is used because findSubcategory reads subcategory rows, while this
        // instance is the one reading templates.
        EntityTable templateEntry = new EntityTable(16);
        TemplateRecord subcategory = templateEntry.findSubcategory(db, categoryId);
        // Asking for the first subcategory, or a category with no subcategories, lists the whole
        // category from template alone. Example: subcategories 10 and 11 under a category;
        // subcategoryId 10 takes this branch and returns every template of the category, while 11
        // takes the join branch.
        if (subcategory == null || subcategoryId == subcategory.apiSubcategoryId) {
            table = "template";
            orderBy = "template.recommend_order desc, template.rank_order, template.id";
        } else {
            // Builds "template join subcategory_template on
            // (template.id=subcategory_template.template_id)"; the subcategory is then matched
            // both on the joined column and through a subquery, each condition bound to its own
            // copy of subcategoryId.
            table = String.format("%1$s join %3$s on (%1$s.%2$s=%3$s.%4$s)", "template", "id", "subcategory_template", "template_id");
            where.addCondition("api_subcategory_id=?");
            where.addArg(subcategoryId);
            where.addCondition("id in (select template_id from subcategory_template where api_subcategory_id=?)");
            where.addArg(subcategoryId);
            // subcategory_template.sort_order orders templates within the subcategory, after
            // recommend_order and before rank_order.
            orderBy = "template.recommend_order desc, subcategory_template.sort_order, template.rank_order, template.id";
        }

        // Keeps only rows whose id equals their template_group_id.
        if (templateGroupOnly) {
            where.addCondition("id=template_group_id");
        }

        where.addCondition("display_flag=?");
        where.addArg(1);
        where.addCondition("quicksearch_flag=?");
        where.addArg(0);
        // The display_flag and quicksearch_flag conditions apply in both branches, after any
        // category, subcategory and group conditions.
        String sql = where.getSelection();
        String[] args = where.getSelectionArgs();
        // TemplateEntity.COLUMNS are read unprefixed, in the position order readEntity's kind 13
        // case expects.
        Cursor cursor = db.query(table, TemplateEntity.COLUMNS, sql, args, null, null, orderBy, null);
        ArrayList list = this.readList(cursor);
        cursor.close();
        return list;
    }

    /**
     * Kinds 0 to 18 map one to one onto table names; any other value, including negatives, gives
     * text_placeholder.
     */
    @Override
    public final String getTableName() {
        switch (this.kind) {
        case 0:
            return "cart";
        case 1:
            return "default_stamp";
        case 2:
            return "document";
        case 3:
            return "favorite_template";
        case 4:
            return "handprint";
        case 5:
            return "image_placeholder";
        case 6:
            return "news";
        case 7:
            return "stamp_category";
        case 8:
            return "stamp";
        case 9:
            return "stamp_history";
        case 10:
            return "subcategory_template";
        case 11:
            return "taste_template";
        case 12:
            return "template_category";
        case 13:
            return "template";
        case 14:
            return "template_detail";
        case 15:
            return "template_paper_type";
        case 16:
            return "template_subcategory";
        case 17:
            return "template_taste";
        case 18:
            return "text_history";
        default:
            return "text_placeholder";
        }
    }

    /**
     * Key column names per kind, using the same numbering as getTableName; for example kind 4
     * returns HandPrintRecord.ID_PROJECTION for the handprint table.
     */
    @Override
    public final String[] getPrimaryKeys() {
        switch (this.kind) {
        case 0:
            return CartEntry.ID_COLUMNS;
        case 1:
            return DefaultStamp2.ID_COLUMNS;
        case 2:
            return Document2.ID_COLUMNS;
        case 3:
            return FavoriteTemplate.ID_COLUMNS;
        case 4:
            return HandPrintRecord.ID_PROJECTION;
        case 5:
            return ImagePlaceholderEntity.ID_COLUMNS;
        case 6:
            return News.ID_COLUMNS;
        case 7:
            return StampCategory.ID_PROJECTION;
        case 8:
            return StampRecord.ID_PROJECTION;
        case 9:
            return StampHistoryRecord.ID_PROJECTION;
        case 10:
            return SubcategoryTemplateRow.ID_COLUMNS;
        case 11:
            return TasteTemplate.ID_PROJECTION;
        case 12:
            return TemplateCategory.ID_COLUMNS;
        case 13:
            return TemplateEntity.ID_COLUMN;
        case 14:
            return TemplateDetailRecord.ID_COLUMNS;
        case 15:
            return PaperEntity.ID_COLUMNS;
        case 16:
            return TemplateRecord.ID_COLUMNS;
        case 17:
            return TasteEntity.ID_COLUMNS;
        case 18:
            return TextHistory.ID_COLUMNS;
        default:
            return TextPlaceholderRecord.ID_COLUMNS;
        }
    }

    /**
     * Full column list per kind with the same numbering again; kind 3 returns
     * FavoriteTemplate.ALL_COLUMNS.
     */
    @Override
    public final String[] getColumnNames() {
        switch (this.kind) {
        case 0:
            return CartEntry.COLUMNS;
        case 1:
            return DefaultStamp2.COLUMNS;
        case 2:
            return Document2.COLUMNS;
        case 3:
            return FavoriteTemplate.ALL_COLUMNS;
        case 4:
            return HandPrintRecord.PROJECTION;
        case 5:
            return ImagePlaceholderEntity.COLUMNS;
        case 6:
            return News.COLUMNS;
        case 7:
            return StampCategory.PROJECTION;
        case 8:
            return StampRecord.PROJECTION;
        case 9:
            return StampHistoryRecord.PROJECTION;
        case 10:
            return SubcategoryTemplateRow.COLUMNS;
        case 11:
            return TasteTemplate.PROJECTION;
        case 12:
            return TemplateCategory.COLUMNS;
        case 13:
            return TemplateEntity.COLUMNS;
        case 14:
            return TemplateDetailRecord.COLUMNS;
        case 15:
            return PaperEntity.COLUMNS;
        case 16:
            return TemplateRecord.COLUMNS;
        case 17:
            return TasteEntity.COLUMNS;
        case 18:
            return TextHistory.COLUMNS;
        default:
            return TextPlaceholderRecord.COLUMNS;
        }
    }

    /**
     * Builds one entity from the cursor's current row, reading columns by position rather than by
     * name, so each case relies on the cursor's columns arriving in exactly the order it reads
     * them. Integer flags become true only when equal to 1, so 0 and 2 both read as false, and
     * long columns holding dates go through BaseEntity.toCalendar.
     */
    @Override
    public final BaseEntity readEntity(Cursor cursor) {
        switch (this.kind) {
        case 0:
            CartEntry cart = new CartEntry();
            cart.id = cursor.getLong(0);
            cart.cartId = cursor.getString(1);
            cart.quantity = cursor.getInt(2);
            cart.timestamp = cursor.getLong(3);
            // update_date is stored as a long and converted to a Calendar.
            cart.updateDate = BaseEntity.toCalendar(cursor.getLong(4));
            return cart;
        case 1:
            DefaultStamp2 stamp = new DefaultStamp2();
            stamp.id = cursor.getLong(0);
            stamp.stampId = cursor.getLong(1);
            stamp.templateDetailId = cursor.getLong(2);
            stamp.centerX = cursor.getInt(3);
            stamp.centerY = cursor.getInt(4);
            stamp.scale = cursor.getFloat(5);
            stamp.rotation = cursor.getFloat(6);
            stamp.stampUrl = cursor.getString(7);
            stamp.sortOrder = cursor.getInt(8);
            return stamp;
        case 2:
            Document2 document = new Document2();
            document.id = cursor.getLong(0);
            document.apiDesignId = cursor.getLong(1);
            document.orientation = cursor.getInt(2);
            document.paperType = cursor.getInt(3);
            document.thumbnailUrl = cursor.getString(4);
            document.orderFlag = cursor.getInt(5) == 1;
            document.displayFlag = cursor.getInt(6) == 1;
            document.deleted = cursor.getInt(7) == 1;
            document.createDate = BaseEntity.toCalendar(cursor.getLong(8));
            document.updateDate = BaseEntity.toCalendar(cursor.getLong(9));
            return document;
        case 3:
            FavoriteTemplate favorite = new FavoriteTemplate();
            favorite.id = cursor.getLong(0);
            // As in toggleFavorite, this case records each value through a track call before
            // assigning it; the cases for kinds 4, 6, 7, 8, 12, 15 and 16 do the same, the others
            // assign directly.
            favorite.trackLongChange("template_id", favorite.templateId, cursor.getLong(1));
            favorite.templateId = cursor.getLong(1);
            // The synced flag comes from column 2 and is set directly, with no tracked change.
            favorite.setSynced(cursor.getInt(2) == 1);
            favorite.trackBooleanChange("deleted", favorite.deleted, cursor.getInt(3) == 1);
            favorite.deleted = cursor.getInt(3) == 1;
            Calendar createDate = BaseEntity.toCalendar(cursor.getLong(4));
            favorite.trackChange("create_date", favorite.createDate, createDate);
            favorite.createDate = createDate;
            return favorite;
        case 4:
            HandPrintRecord handprint = new HandPrintRecord();
            handprint.id = cursor.getLong(0);
            handprint.trackChange("thumbnail_url", handprint.thumbnailUrl, cursor.getString(1));
            handprint.thumbnailUrl = cursor.getString(1);
            handprint.trackChange("handprint_url", handprint.handprintUrl, cursor.getString(2));
            handprint.handprintUrl = cursor.getString(2);
            // trackIntChange takes the old value, the new value and then the column name, while
            // trackChange, trackLongChange and trackBooleanChange take the name first.
            handprint.trackIntChange(handprint.width, cursor.getInt(3), "width");
            handprint.width = cursor.getInt(3);
            handprint.trackIntChange(handprint.height, cursor.getInt(4), "height");
            handprint.height = cursor.getInt(4);
            handprint.trackBooleanChange("deletable", handprint.deletable, cursor.getInt(5) == 1);
            handprint.deletable = cursor.getInt(5) == 1;
            handprint.trackBooleanChange("deleted", handprint.deleted, cursor.getInt(6) == 1);
            handprint.deleted = cursor.getInt(6) == 1;
            return handprint;
        case 5:
            ImagePlaceholderEntity image = new ImagePlaceholderEntity();
            image.id = cursor.getLong(0);
            image.templateDetailId = cursor.getLong(1);
            image.apiId = cursor.getLong(2);
            image.positionLeft = cursor.getInt(3);
            image.positionTop = cursor.getInt(4);
            image.width = cursor.getInt(5);
            image.height = cursor.getInt(6);
            return image;
        case 6:
            News news = new News();
            news.id = cursor.getLong(0);
            news.trackChange("image_url", news.imageUrl, cursor.getString(1));
            news.imageUrl = cursor.getString(1);
            news.trackChange("subject", news.subject, cursor.getString(2));
            news.subject = cursor.getString(2);
            Calendar publishDate = BaseEntity.toCalendar(cursor.getLong(3));
            news.trackChange("publish_date", news.publishDate, publishDate);
            news.publishDate = publishDate;
            news.trackIntChange(news.importantFlag, cursor.getInt(4), "important_flag");
            news.importantFlag = cursor.getInt(4);
            news.trackIntChange(news.fixFlag, cursor.getInt(5), "fix_flag");
            news.fixFlag = cursor.getInt(5);
            news.trackBooleanChange("confirmed", news.confirmed, cursor.getInt(6) == 1);
            news.confirmed = cursor.getInt(6) == 1;
            return news;
        case 7:
            StampCategory stampCategory = new StampCategory();
            stampCategory.id = cursor.getLong(0);
            stampCategory.trackChange("category_name", stampCategory.categoryName, cursor.getString(1));
            stampCategory.categoryName = cursor.getString(1);
            stampCategory.trackIntChange(stampCategory.sortOrder, cursor.getInt(2), "sort_order");
            stampCategory.sortOrder = cursor.getInt(2);
            return stampCategory;
        case 8:
            StampRecord stampRecord = new StampRecord();
            // Column 0 goes into stampId; this kind has no separate id field set.
            stampRecord.stampId = cursor.getLong(0);
            stampRecord.trackLongChange("stamp_category_id", stampRecord.stampCategoryId, cursor.getLong(1));
            stampRecord.stampCategoryId = cursor.getLong(1);
            stampRecord.trackChange("stamp_name", stampRecord.stampName, cursor.getString(2));
            stampRecord.stampName = cursor.getString(2);
            stampRecord.trackChange("thumbnail_url", stampRecord.thumbnailUrl, cursor.getString(3));
            stampRecord.thumbnailUrl = cursor.getString(3);
            stampRecord.trackChange("stamp_url", stampRecord.stampUrl, cursor.getString(4));
            stampRecord.stampUrl = cursor.getString(4);
            stampRecord.trackIntChange(stampRecord.width, cursor.getInt(5), "width");
            stampRecord.width = cursor.getInt(5);
            stampRecord.trackIntChange(stampRecord.height, cursor.getInt(6), "height");
            stampRecord.height = cursor.getInt(6);
            stampRecord.trackIntChange(stampRecord.sortOrder, cursor.getInt(7), "sort_order");
            stampRecord.sortOrder = cursor.getInt(7);
            stampRecord.trackIntChange(stampRecord.displayFlag, cursor.getInt(8), "display_flag");
            stampRecord.displayFlag = cursor.getInt(8);
            return stampRecord;
        case 9:
            StampHistoryRecord stampHistoryRecord = new StampHistoryRecord();
            // lastUsed is kept as a raw long rather than turned into a Calendar.
            stampHistoryRecord.rowId = cursor.getLong(0);
            stampHistoryRecord.stampId = cursor.getLong(1);
            stampHistoryRecord.lastUsed = cursor.getLong(2);
            return stampHistoryRecord;
        case 10:
            SubcategoryTemplateRow row = new SubcategoryTemplateRow();
            row.id = cursor.getLong(0);
            row.subcategoryId = cursor.getInt(1);
            row.templateId = cursor.getLong(2);
            row.sortOrder = cursor.getInt(3);
            return row;
        case 11:
            TasteTemplate tasteTemplate = new TasteTemplate();
            tasteTemplate.id = cursor.getLong(0);
            tasteTemplate.tasteId = cursor.getInt(1);
            tasteTemplate.templateId = cursor.getLong(2);
            return tasteTemplate;
        case 12:
            TemplateCategory category = new TemplateCategory();
            category.id = cursor.getLong(0);
            category.trackIntChange(category.apiCategoryId, cursor.getInt(1), "api_category_id");
            category.apiCategoryId = cursor.getInt(1);
            category.trackChange("category_name", category.categoryName, cursor.getString(2));
            category.categoryName = cursor.getString(2);
            category.trackIntChange(category.sortOrder, cursor.getInt(3), "sort_order");
            category.sortOrder = cursor.getInt(3);
            return category;
        case 13:
            TemplateEntity template = new TemplateEntity();
            // Column 0 is the template's own id, read into templateId.
            template.templateId = cursor.getLong(0);
            template.apiCategoryId = cursor.getInt(1);
            template.orientation = cursor.getInt(2);
            template.photoframe = cursor.getInt(3) == 1;
            template.remarks = cursor.getString(4);
            template.thumbnailUrl = cursor.getString(5);
            template.thumbnailBgColor = cursor.getInt(6);
            template.rankOrder = cursor.getInt(7);
            template.displayFlag = cursor.getInt(8);
            template.quicksearchFlag = cursor.getInt(9);
            template.photoframeCount = cursor.getInt(10);
            template.templateGroupId = cursor.getInt(11);
            template.messageVolume = cursor.getInt(12);
            template.recommendOrder = cursor.getInt(13);
            return template;
        case 14:
            TemplateDetailRecord detail = new TemplateDetailRecord();
            // Column 0 goes into detailId and column 1 into templateId.
            detail.detailId = cursor.getLong(0);
            detail.templateId = cursor.getLong(1);
            detail.paperType = cursor.getInt(2);
            detail.defaultFontFace = cursor.getInt(3);
            detail.defaultTextColorId = cursor.getInt(4);
            detail.defaultTextSize = cursor.getFloat(5);
            detail.defaultTextAlignment = cursor.getInt(6);
            detail.defaultTextValue = cursor.getString(7);
            detail.textColorIds = cursor.getString(8);
            detail.textDirection = cursor.getInt(9);
            detail.defaultDialogMessage = cursor.getString(10);
            detail.imageUrl = cursor.getString(11);
            return detail;
        case 15:
            PaperEntity paper = new PaperEntity();
            // Column 0 here is the template id, not a row id.
            paper.trackLongChange("template_id", paper.templateId, cursor.getLong(0));
            paper.templateId = cursor.getLong(0);
            paper.trackIntChange(paper.paperType, cursor.getInt(1), "paper_type");
            paper.paperType = cursor.getInt(1);
            paper.trackIntChange(paper.price, cursor.getInt(2), "price");
            paper.price = cursor.getInt(2);
            return paper;
        case 16:
            // These are the rows findSubcategory returns; apiSubcategoryId is what queryTemplates
            // compares with the requested subcategory.
            TemplateRecord subcategory = new TemplateRecord();
            subcategory.id = cursor.getLong(0);
            subcategory.trackIntChange(subcategory.apiCategoryId, cursor.getInt(1), "api_category_id");
            subcategory.apiCategoryId = cursor.getInt(1);
            subcategory.trackIntChange(subcategory.apiSubcategoryId, cursor.getInt(2), "api_subcategory_id");
            subcategory.apiSubcategoryId = cursor.getInt(2);
            subcategory.trackChange("subcategory_name", subcategory.subcategoryName, cursor.getString(3));
            subcategory.subcategoryName = cursor.getString(3);
            subcategory.trackIntChange(subcategory.sortOrder, cursor.getInt(4), "sort_order");
            subcategory.sortOrder = cursor.getInt(4);
            return subcategory;
        case 17:
            TasteEntity taste = new TasteEntity();
            taste.id = cursor.getLong(0);
            taste.tasteName = cursor.getString(1);
            return taste;
        case 18:
            TextHistory entry = new TextHistory();
            entry.id = cursor.getLong(0);
            entry.text = cursor.getString(1);
            entry.lastUsed = cursor.getLong(2);
            return entry;
        // Any kind outside 0 to 18 lands here, matching the text_placeholder fallback in
        // getTableName.
        default:
            TextPlaceholderRecord text = new TextPlaceholderRecord();
            // Column 0 goes into detailId and column 1 into templateDetailId.
            text.detailId = cursor.getLong(0);
            text.templateDetailId = cursor.getLong(1);
            text.apiId = cursor.getLong(2);
            text.centerX = cursor.getInt(3);
            text.centerY = cursor.getInt(4);
            text.width = cursor.getInt(5);
            text.height = cursor.getInt(6);
            text.defaultTextAlignment = cursor.getInt(7);
            text.defaultTextValue = cursor.getString(8);
            return text;
        }
    }
}
