package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Base of the database row classes. state: 1 not yet inserted, 2 saved and unchanged, 3 changed
 * since the last save, 4 deleted. extra holds the names of the columns changed since the last
 * save (an ArrayList of String).
 */
public abstract class BaseEntity {

    public int state = 1;

    public Object extra;

    public abstract String getTableName();

    public abstract String[] getColumns();

    public abstract String[] getIdColumns();

    public abstract String[] getIdArgs();

    public abstract ContentValues toContentValues();

    /**
     * Receives the row id an insert returned.
     */
    public void setId(long id) {
    }

    /**
     * Whether save writes only the columns recorded as changed.
     */
    public boolean isChangeTracked() {
        return false;
    }

    /**
     * Deletes the rows that belong to this one; called by delete before the row itself goes.
     */
    public void deleteChildren(SQLiteDatabase db) {
    }

    public final void setState(int state) {
        this.state = state;
    }

    /**
     * The key columns as "a=? and b=?", bound by getIdArgs.
     */
    public final String getSelection() {
        StringBuilder sb = new StringBuilder();
        for (String column : getIdColumns()) {
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            sb.append(column).append("=?");
        }
        return sb.toString();
    }

    public final void delete(SQLiteDatabase db) {
        if (state == 4) {
            Checks.reportIllegalState("Entity is already deleted.");
            return;
        }
        // A row never inserted has nothing in the table to delete.
        if (state != 1) {
            deleteChildren(db);
            db.delete(getTableName(), getSelection(), getIdArgs());
        }
        setState(4);
    }

    /**
     * Records that column changed from oldValue to newValue, so a tracked save writes it.
     */
    public final void trackChange(String column, Object oldValue, Object newValue) {
        if (oldValue == null ? newValue == null : oldValue.equals(newValue)) {
            return;
        }
        ArrayList<String> changes = (ArrayList<String>) extra;
        if (changes == null) {
            changes = new ArrayList<String>();
            extra = changes;
        }
        if (!changes.contains(column)) {
            changes.add(column);
        }
        if (state == 2) {
            setState(3);
        }
    }

    public final void trackIntChange(int oldValue, int newValue, String column) {
        trackChange(column, Integer.valueOf(oldValue), Integer.valueOf(newValue));
    }

    public final void trackLongChange(String column, long oldValue, long newValue) {
        trackChange(column, Long.valueOf(oldValue), Long.valueOf(newValue));
    }

    public final void trackBooleanChange(String column, boolean oldValue, boolean newValue) {
        trackChange(column, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    /**
     * The Calendar for epoch milliseconds, as dates are stored.
     */
    public static Calendar toCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
