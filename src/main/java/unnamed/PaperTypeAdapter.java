package unnamed;

import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Template pages of the template dialogs. Kind 0 (template detail): starts empty, the dialog's
 * load task puts the template in. Kind 1 (favourites preview): the user's favourite templates.
 */
public final class PaperTypeAdapter extends TemplatePagerAdapter {
    public final int kind;

    public PaperTypeAdapter(FragmentActivity context, TemplateDialogFragment dialog, int kind) {
        super(context, dialog);
        this.kind = kind;
    }

    @Override
    public void removeDeletedItems() {
        if (kind == 1) {
            SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getReadableDatabase();
            ArrayList favorites = new EntityTable(13).listFavorites(db);
            for (Object favorite : favorites) {
                ((TemplateEntity) favorite).markFavorite();
            }
            items = favorites;
        } else {
            items = new ArrayList();
        }
        onLoaded();
    }
}
