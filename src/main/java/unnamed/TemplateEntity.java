/*
 * Maps a template row to the template table and back: toContentValues writes every column named in
 * COLUMNS, and the id methods key the row by templateId. Two helpers query related rows by
 * template_id, and syncPhotoframes builds on one of them so the stored per-subcategory rows match
 * a map. setId has an empty body, so the row key changes only through templateId.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public final class TemplateEntity extends DatabaseEntity {
    /**
     * Column order matches the keys that toContentValues puts, with id as the sole key column
     * named in ID_COLUMN.
     */
    public static final String[] COLUMNS = {"id", "api_category_id", "orientation", "photoframe", "remarks", "thumbnail_url", "thumbnail_bg_color", "rank_order", "display_flag", "quicksearch_flag", "photoframe_count", "template_group_id", "message_volume", "recommend_order"};
    public static final String[] ID_COLUMN = {"id"};
    public int apiCategoryId;
    public int displayFlag;
    public int messageVolume;
    public int orientation;
    public boolean photoframe;
    public int photoframeCount;
    public int quicksearchFlag;
    public String remarks;
    public int thumbnailBgColor;
    public String thumbnailUrl;
    public int rankOrder = 0;
    public int recommendOrder = 0;
    public int templateGroupId = 0;
    /**
     * The row key is written as id, returned by getIdArgs, bound as template_id in both related
     * queries and copied into new sync rows.
     */
    public long templateId = 0;
    /**
     * Marks kept only in memory, such as "favorite".
     */
    public HashMap attributes;

    @Override
    public final void setId(long j) {
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Long.valueOf(this.templateId));
        contentValues.put("api_category_id", Integer.valueOf(this.apiCategoryId));
        contentValues.put("orientation", Integer.valueOf(this.orientation));
        contentValues.put("photoframe", Integer.valueOf(this.photoframe ? 1 : 0));
        contentValues.put("remarks", this.remarks);
        contentValues.put("thumbnail_url", this.thumbnailUrl);
        contentValues.put("thumbnail_bg_color", Integer.valueOf(this.thumbnailBgColor));
        contentValues.put("rank_order", Integer.valueOf(this.rankOrder));
        contentValues.put("display_flag", Integer.valueOf(this.displayFlag));
        contentValues.put("quicksearch_flag", Integer.valueOf(this.quicksearchFlag));
        contentValues.put("photoframe_count", Integer.valueOf(this.photoframeCount));
        contentValues.put("template_group_id", Integer.valueOf(this.templateGroupId));
        contentValues.put("message_volume", Integer.valueOf(this.messageVolume));
        contentValues.put("recommend_order", Integer.valueOf(this.recommendOrder));
        return contentValues;
    }

    @Override
    public final String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public final String[] getIdArgs() {
        // Example: templateId 42 gives {"42"}, one value for the single column in ID_COLUMN.
        return new String[]{Long.toString(this.templateId)};
    }

    @Override
    public final String[] getIdColumns() {
        return ID_COLUMN;
    }

    public final ArrayList<SubcategoryTemplateRow> queryPhotoframes(SQLiteDatabase database) {
        EntityDao dao = new EntityTable(10);
        ArrayList<String> args = new ArrayList<>();
        args.add(Long.toString(this.templateId));
        // The isEmpty check on a constant is always false, so the selection is always
        // template_id=? bound to templateId.
        return dao.queryList(database, TextUtils.isEmpty("template_id=?") ? null : "template_id=?", args.toArray(new String[args.size()]), null);
    }

    public final PaperEntity queryByPaperType(SQLiteDatabase database, int paperType) {
        EntityDao dao = new EntityTable(15);
        WhereClause selection = new WhereClause();
        // Conditions and args are added in the same order so that each ? binds its own value:
        // template_id first, then paper_type.
        selection.addCondition("template_id=?");
        selection.addArg(this.templateId);
        selection.addCondition("paper_type=?");
        selection.addArg(paperType);
        return (PaperEntity) dao.queryFirst(database, selection.getSelection(), selection.getSelectionArgs(), null);
    }

    // Saves one row per map key with its value and deletes stored rows whose key is absent from the map.
    public final void syncPhotoframes(SQLiteDatabase database, HashMap map) {
        ArrayList<SubcategoryTemplateRow> rows = queryPhotoframes(database);
        HashMap<Integer, SubcategoryTemplateRow> existing = new HashMap<>();
        // If two stored rows share a subcategoryId, the later one replaces the earlier in
        // existing, so the earlier row is neither updated nor deleted.
        int size = rows.size();
        int i = 0;
        while (i < size) {
            SubcategoryTemplateRow row = rows.get(i);
            i++;
            existing.put(row.subcategoryId, row);
        }
        for (Integer key : (Set<Integer>) map.keySet()) {
            int intValue = key;
            SubcategoryTemplateRow row;
            if (existing.containsKey(key)) {
                // Removing a matched row from existing keeps it out of the delete pass below; an
                // unmatched key gets a new row for this template.
                row = existing.remove(key);
            } else {
                row = new SubcategoryTemplateRow();
                row.subcategoryId = intValue;
                row.templateId = this.templateId;
            }
            row.sortOrder = (Integer) map.get(key);
            // Example: the map {3:1, 7:2} with stored rows for 3 and 5 saves 3 with sortOrder 1,
            // inserts 7 with 2, then deletes 5.
            row.save(database);
        }
        for (SubcategoryTemplateRow row : (Collection<SubcategoryTemplateRow>) existing.values()) {
            row.delete(database);
        }
    }

    /**
     * Marks this template as a favorite in memory; the favorite_template row is written apart.
     */
    public final void markFavorite() {
        // The map is created on first use, so attributes stays null until a mark is set.
        if (attributes == null) {
            attributes = new HashMap();
        }
        attributes.put("favorite", Boolean.TRUE);
    }

    @Override
    public final String getTableName() {
        return "template";
    }
}
