/*
 * Upserts the next-request time for one backend and priority pair in the transport_contexts table,
 * run with the SQLiteDatabase passed to apply. It tries an update first and inserts a new row only
 * when no row matched. It always returns null.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class TransportContextUpdater implements ValueMapper {
    public final long nextRequestMs;
    public final TransportContext transportContext;

    public TransportContextUpdater(long nextRequestMs, TransportContext transportContext) {
        this.nextRequestMs = nextRequestMs;
        this.transportContext = transportContext;
    }

    @Override
    public final Object apply(Object obj) {
        SQLiteDatabase database = (SQLiteDatabase) obj;
        ContentValues contentValues = new ContentValues();
        contentValues.put("next_request_ms", Long.valueOf(this.nextRequestMs));
        String[] selectionArgs = new String[2];
        TransportContext context = this.transportContext;
        String backendName = context.backendName;
        selectionArgs[0] = backendName;
        Priority priority = context.priority;
        // Selection arguments are strings, so the priority's mapped integer is passed as text here
        // but stored as an integer on insert.
        selectionArgs[1] = String.valueOf(PriorityMapping.getValue(priority));
        // If one or more rows were updated, the existing row now holds the new time and nothing is
        // inserted.
        if (database.update("transport_contexts", contentValues, "backend_name = ? and priority = ?", selectionArgs) >= 1) {
            return null;
        }
        // No row matched, so the key columns are added to the same values and a new row is
        // inserted.
        contentValues.put("backend_name", backendName);
        contentValues.put("priority", Integer.valueOf(PriorityMapping.getValue(priority)));
        database.insert("transport_contexts", null, contentValues);
        return null;
    }
}
