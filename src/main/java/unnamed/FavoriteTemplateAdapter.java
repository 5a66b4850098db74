package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.util.HashSet;

/**
 * Thumbnails of one subcategory of a category, in the order of the template preview's pages, the
 * favourites marked.
 */
public final class FavoriteTemplateAdapter extends TemplateGridAdapter {
    public int categoryId;
    public int subcategoryId;

    public FavoriteTemplateAdapter(Context context, View.OnClickListener clickListener,
            View.OnLongClickListener longClickListener) {
        super(context, clickListener, longClickListener);
    }

    @Override
    public final void reload() {
        SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getReadableDatabase();
        templates = new EntityTable(13).queryTemplates(db, categoryId, subcategoryId, false);
        HashSet<Long> favorites = new HashSet<>();
        Cursor cursor = db.query("favorite_template", new String[] {"template_id"}, "deleted=?",
                new String[] {Integer.toString(0)}, null, null, null);
        while (cursor.moveToNext()) {
            favorites.add(cursor.getLong(0));
        }
        cursor.close();
        for (TemplateEntity template : templates) {
            if (favorites.contains(template.templateId)) {
                template.markFavorite();
            }
        }
        notifyDataSetChanged();
    }
}
