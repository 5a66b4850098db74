package unnamed;

import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Preview pages of a list the dialog names by kind: 1 the favourite templates in the order of the
 * favourites grid; 0 the templates the dialog puts in items itself.
 */
public final class PaperTypeAdapter extends TemplatePagerAdapter {
    public final int kind;

    public PaperTypeAdapter(FragmentActivity context, TemplateDialogFragment dialog, int kind) {
        super(context, dialog);
        this.kind = kind;
    }

    @Override
    public final void removeDeletedItems() {
        if (kind == 1) {
            SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getReadableDatabase();
            items = new EntityTable(13).listFavorites(db);
            for (Object template : items) {
                ((TemplateEntity) template).markFavorite();
            }
        } else {
            items = new ArrayList();
        }
        onLoaded();
    }
}
