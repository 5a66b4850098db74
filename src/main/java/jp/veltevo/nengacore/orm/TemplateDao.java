/*
 * Data-access object for the template table: it maps rows to Template objects and runs two list
 * queries. searchTemplates builds its WHERE clause step by step with WhereBuilder. It joins the
 * subcategory link table when a specific subcategory is chosen, and it always keeps only
 * displayed, non-quicksearch rows. queryFavoriteTemplates joins favorite_template and returns
 * non-deleted favorites, newest first. Both methods hand the cursor to the inherited toList and
 * close it afterwards. SearchQuery is a serializable holder of filter values, with a reset method
 * for each field.
 */
package jp.veltevo.nengacore.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import dao.BaseDao;
import dao.WhereBuilder;
import data.Category;
import data.CategoryDao;
import data.Template;

public class TemplateDao extends BaseDao {
    @Override
    public String[] getColumns() {
        return Template.COLUMNS;
    }

    @Override
    public String[] getColumnTypes() {
        return Template.COLUMN_TYPES;
    }

    @Override
    public String getTableName() {
        return "template";
    }

    @Override
    protected Template fromCursor(final Cursor cursor) {
        final Template element = new Template();
        element.setId(cursor.getLong(0));
        element.setApiCategoryId(cursor.getInt(1));
        element.setOrientation(cursor.getInt(2));
        element.setPhotoframeAvailable(cursor.getInt(3) == 1);
        element.setTemplateCode(cursor.getString(4));
        element.setThumbnailUrl(cursor.getString(5));
        element.setTemplateType(cursor.getInt(6));
        element.setRecommendOrder(cursor.getInt(7));
        element.setDisplayFlag(cursor.getInt(8));
        element.setRankOrder(cursor.getInt(9));
        element.setQuicksearchFlag(cursor.getInt(10));
        element.setTemplateGroupId(cursor.getInt(11));
        element.setMessageVolume(cursor.getInt(12));
        element.setTasteId(cursor.getInt(13));
        return element;
    }

    /**
     * Returns templates for a category and subcategory. A categoryId of 0 skips the category
     * filter. groupOnly keeps only rows whose id equals their template_group_id.
     */
    public List searchTemplates(
            final SQLiteDatabase db,
            final int categoryId,
            final int subcategoryId,
            final boolean groupOnly) {
        final WhereBuilder builder = new WhereBuilder();

        if (categoryId != 0) {
            builder.addCondition("api_category_id=?");
            builder.addArg(categoryId);
        }

        // tables holds the FROM clause, and columns is really the ORDER BY text passed to query.
        // By default it is "template.recommend_order desc, template.rank_order, template.id":
        // highest recommend_order first, then rank_order, with id breaking ties.
        String tables = "template";
        String columns = String.format("%s.%s desc, %s.%s, %s.%s",
                                       "template",
                                       "recommend_order",
                                       "template",
                                       "rank_order",
                                       "template",
                                       "id");
        // The lookup uses categoryId even when it is 0. If no category is found, the query stays
        // unjoined and subcategoryId is ignored. Picking the category's all-subcategory id also
        // skips the narrowing.
        final CategoryDao categoryHandler = new CategoryDao();
        final Category category = categoryHandler.findByApiCategoryId(db, categoryId);
        // Narrow to the subcategory unless the "all" subcategory of the category was selected
        if (category != null && subcategoryId != category.getAllSubcategoryId()) {
            // Produces "template join subcategory_template on
            // (template.id=subcategory_template.template_id)", so the link table's sort_order can
            // be used for ordering.
            tables = String.format("%1$s join %3$s on (%1$s.%2$s=%3$s.%4$s)",
                                   "template",
                                   "id",
                                   "subcategory_template",
                                   "template_id");
            // The subcategory is filtered twice, once on the joined row and once through an id
            // subquery. subcategoryId is therefore added twice, one addArg for each ? placeholder,
            // in condition order.
            builder.addCondition("api_subcategory_id=?");
            builder.addArg(subcategoryId);
            builder.addCondition("id in ("
                      + String.format("select %s from %s where %s=?",
                                      "template_id", "subcategory_template",
                                      "api_subcategory_id")
                      + ")");
            builder.addArg(subcategoryId);
            // Inside a subcategory, the link table's sort_order ranks ahead of rank_order but
            // still after recommend_order descending.
            columns = String.format("%s.%s desc, %s.%s, %s.%s, %s.%s",
                                    "template",
                                    "recommend_order",
                                    "subcategory_template",
                                    "sort_order",
                                    "template",
                                    "rank_order",
                                    "template",
                                    "id");
        }
        if (groupOnly) {
            builder.addCondition("id=template_group_id");
        }
        // Applied whatever the other filters are: only rows with display_flag 1 and
        // quicksearch_flag 0 are returned.
        builder.addCondition("display_flag=?");
        builder.addArg(1);

        builder.addCondition("quicksearch_flag=?");
        builder.addArg(0);

        final Cursor cursor = db.query(tables,
                                       this.getColumns(),
                                       builder.getSelection(),
                                       builder.getSelectionArgs(),
                                       null,
                                       null,
                                       columns,
                                       null);
        final List list = toList(cursor);
        cursor.close();

        return list;
    }

    /**
     * Favorites are ordered by newest create_date first; ties go to the higher template id.
     */
    public List queryFavoriteTemplates(final SQLiteDatabase db) {
        final WhereBuilder builder = new WhereBuilder();

        String orderBy = String.format("%s.%s desc, %s.%s desc",
                                       "favorite_template",
                                       "create_date",
                                       "template",
                                       "id");

        // Each projected column is prefixed with "template." because both tables are in the FROM
        // list, where names such as id would be ambiguous. The order stays that of getColumns, so
        // fromCursor's positional reads still line up.
        final String[] elemColumns = this.getColumns();
        final String[] columns = new String[elemColumns.length];
        for (int i = 0; i < elemColumns.length; i++) {
            columns[i] = "template." + elemColumns[i];
        }

        // Comma join: the join condition sits in the WHERE clause next to deleted=0, which drops
        // favorites marked as deleted.
        builder.addCondition(String.format("%s.%s=%s.%s",
                                "template", "id", "favorite_template", "template_id"));
        builder.addCondition("favorite_template.deleted=?");
        builder.addArg(0);
        final Cursor cursor = db.query("template, favorite_template",
                                       columns,
                                       builder.getSelection(),
                                       builder.getSelectionArgs(),
                                       null,
                                       null,
                                       orderBy,
                                       null);
        final List list = toList(cursor);
        cursor.close();

        return list;
    }

    /**
     * Filter values for a template search, Serializable so it can be put in a Bundle or Intent.
     * Cleared values are: messageVolume -1, orientation 0, and empty lists.
     */
    public static class SearchQuery implements Serializable {
        private ArrayList<Integer> photoframes;
        private int orientation;
        private int messageVolume;
        private ArrayList<Integer> tasteIds;

        public SearchQuery(
                final ArrayList<Integer> photoframes,
                final int orientation,
                final int messageVolume,
                final ArrayList<Integer> tasteIds) {
            this.photoframes = photoframes;
            this.orientation = orientation;
            this.messageVolume = messageVolume;
            this.tasteIds = tasteIds;
        }

        /**
         * The copy constructor makes new lists, so editing the copy's lists leaves the source
         * untouched. A null list in the source throws NullPointerException here.
         */
        public SearchQuery(final SearchQuery query) {
            this.photoframes = new ArrayList<>(query.getPhotoframes());
            this.orientation = query.getOrientation();
            this.messageVolume = query.getMessageVolume();
            this.tasteIds = new ArrayList<>(query.getTasteIds());
        }

        public int getMessageVolume() {
            return this.messageVolume;
        }

        public int getOrientation() {
            return this.orientation;
        }

        /**
         * Returns the live list rather than a copy, so a caller that modifies it changes this
         * query.
         */
        public ArrayList<Integer> getPhotoframes() {
            return this.photoframes;
        }

        public ArrayList<Integer> getTasteIds() {
            return this.tasteIds;
        }

        /**
         * The cleared message volume is -1, unlike orientation, which clears to 0.
         */
        public void resetMesageVolume() {
            this.messageVolume = -1;
        }

        public void resetOrientation() {
            this.orientation = 0;
        }

        public void resetPhotoframes() {
            this.photoframes = new ArrayList<>();
        }

        public void resetTasteIds() {
            this.tasteIds = new ArrayList<>();
        }

        public void setMessageVolume(final int messageVolume) {
            this.messageVolume = messageVolume;
        }

        public void setOrientation(final int orientation) {
            this.orientation = orientation;
        }

        public void setPhotoframes(final ArrayList<Integer> photoframes) {
            this.photoframes = photoframes;
        }

        public void setTasteIds(final ArrayList<Integer> tasteIds) {
            this.tasteIds = tasteIds;
        }
    }
}
