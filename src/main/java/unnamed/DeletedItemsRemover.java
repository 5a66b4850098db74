/*
 * Loads the templates between from and to. It then marks as favorite every loaded template whose
 * id appears among the rows with deleted = 0 in a second table, and finally reports completion
 * through onLoaded. from and to must be set before removeDeletedItems runs.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;

public final class DeletedItemsRemover extends TemplatePagerAdapter
{
    public int from;
    public int to;

    public DeletedItemsRemover(final androidx.fragment.app.FragmentActivity supportFragmentManager, final TemplateDialogFragment c) {
        super(supportFragmentManager, c);
    }

    @Override
    public final void removeDeletedItems() {
        final SQLiteDatabase readableDatabase = MainDatabaseHelper.getInstance(this.context).getReadableDatabase();
        final EntityTable entityTable = new EntityTable(13);
        this.items = entityTable.queryTemplates(readableDatabase, this.from, this.to, false);
        // Ids go into a HashSet, so duplicate rows collapse and each lookup below is constant
        // time.
        final CursorResult query = new EntityTable(3).queryCursor(readableDatabase, "deleted=?", new String[] { Integer.toString(0) });
        final Cursor cursor = (Cursor)query.cursor;
        final HashSet set = new HashSet();
        while(cursor.moveToNext()) {
            set.add(((FavoriteTemplate)query.readNext()).templateId);
        }

        cursor.close();
        if(!set.isEmpty()) {
            for(final Object o : this.items) {
                final TemplateEntity templateRecord2 = (TemplateEntity)o;
                if(set.contains(templateRecord2.templateId)) {
                    templateRecord2.markFavorite();
                }
            }
        }

        // Runs even when no favorites matched.
        this.onLoaded();
    }
}
