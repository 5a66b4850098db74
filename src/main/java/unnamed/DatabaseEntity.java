/*
 * Writes an entity's row. Depending on state, save either inserts or updates through
 * SQLiteDatabase, then sets state 2 and empties the recorded change list.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public abstract class DatabaseEntity extends BaseEntity {

    public final void save(SQLiteDatabase database) {
        ContentValues contentValues = toContentValues();
        // A state of 4 is reported and nothing is written or changed.
        if (state == 4) {
            Checks.reportIllegalState("Entity is already deleted.");
            return;
        }
        if (state == 1) {
            // The row id returned by insert goes to setId, so later updates select this row.
            long id = database.insert(getTableName(), null, contentValues);
            setId(id);
        } else {
            if (isChangeTracked()) {
                // With tracking on, state 2 returns early, writing nothing and leaving the change
                // list as it is.
                if (state == 2) {
                    return;
                }
                // Only columns recorded as changed are written.
                String[] columns = getColumns();
                int columnCount = columns.length;
                for (int i = 0; i < columnCount; i++) {
                    String column = columns[i];
                    ArrayList extra = (ArrayList) this.extra;
                    if (extra == null ? true : !extra.contains(column)) {
                        contentValues.remove(column);
                    }
                }
            }
            database.update(getTableName(), contentValues, getSelection(), getIdArgs());
        }
        // Both write paths end in state 2 with an empty change list, so a repeated tracked save
        // writes nothing.
        setState(2);
        ArrayList extra = (ArrayList) this.extra;
        if (extra != null) {
            extra.clear();
        }
    }

}
