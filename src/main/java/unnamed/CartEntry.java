/*
 * Maps one cart row to the database: toContentValues gives the columns to write, getIdColumns with
 * getIdArgs select the row by its _id, and setId stores the id it is handed.
 */
package unnamed;

import android.content.ContentValues;

import java.util.Calendar;

/**
 * Row of cart: the server cart the app is working on (cartId), its item count and when it was
 * last changed.
 */
public final class CartEntry extends DatabaseEntity {

    public static final String[] COLUMNS = {"_id", "cart_id", "quantity", "timestamp", "update_date"};

    public static final String[] ID_COLUMNS = {"_id"};

    public long id;
    public String cartId;
    public int quantity;
    public long timestamp;
    public Calendar updateDate;

    @Override
    public final void setId(long id) {
        this.id = id;
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // _id is not written, so the stored row keeps the key the database holds for it.
        values.put("cart_id", cartId);
        values.put("quantity", Integer.valueOf(quantity));
        values.put("timestamp", Long.valueOf(timestamp));
        // The date is stored as epoch milliseconds, or as SQL NULL when unset.
        values.put("update_date", updateDate == null ? null : Long.valueOf(updateDate.getTimeInMillis()));
        return values;
    }

    @Override
    public final String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public final String[] getIdColumns() {
        return ID_COLUMNS;
    }

    @Override
    public final String[] getIdArgs() {
        // The id as text, the form selection arguments are bound in.
        return new String[]{Long.toString(id)};
    }

    @Override
    public final String getTableName() {
        return "cart";
    }
}
