package unnamed;

import android.database.Cursor;

/**
 * An open cursor and the table reader that turns its current row into a row object.
 */
public final class CursorResult {

    public final EntityDao dao;

    public final Object cursor;

    public CursorResult(EntityDao dao, Cursor cursor) {
        this.dao = dao;
        this.cursor = cursor;
    }

    /**
     * The row object of the cursor's current row.
     */
    public final BaseEntity readNext() {
        return dao.readRow((Cursor) cursor);
    }
}
