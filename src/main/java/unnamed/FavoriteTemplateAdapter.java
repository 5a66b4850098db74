package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.util.ArrayList;

/**
 * The template grid of one category page: the templates of categoryId and subcategoryId, as
 * EntityTable orders them (recommended first).
 */
public final class FavoriteTemplateAdapter extends TemplateGridAdapter {
    public int categoryId;
    public int subcategoryId = -1;

    public FavoriteTemplateAdapter(Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(context, clickListener, longClickListener);
    }

    @Override
    public ArrayList<TemplateEntity> query(SQLiteDatabase db) {
        return new EntityTable(13).queryTemplates(db, categoryId, subcategoryId, false);
    }
}
