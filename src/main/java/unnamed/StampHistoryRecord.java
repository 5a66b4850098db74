/*
 * Maps a row of the "stamp_history" table, with columns _id, stamp_id and last_used, onto fields
 * for the shared entity code. Rows are identified by _id through getIdColumns and getIdArgs, and
 * setId stores the row id. toContentValues writes only stamp_id and last_used, so _id reaches this
 * object only through setId.
 */
package unnamed;

import android.content.ContentValues;

public final class StampHistoryRecord
extends DatabaseEntity
{
  public static final String[] ID_PROJECTION = { "_id" };
  public static final String[] PROJECTION = { "_id", "stamp_id", "last_used" };
  public long lastUsed;
  public long rowId;
  public long stampId;
  
  @Override
  public final String[] getIdColumns()
  {
    return ID_PROJECTION;
  }
  
  @Override
  public final String[] getColumns()
  {
    return PROJECTION;
  }
  
  @Override
  public final String[] getIdArgs()
  {
    // Gives rowId as a decimal string, so 7 becomes {"7"}, matching the single id column.
    return new String[] { Long.toString(rowId) };
  }
  
  @Override
  public final String getTableName()
  {
    return "stamp_history";
  }
  
  @Override
  public final void setId(long paramLong)
  {
    rowId = paramLong;
  }
  
  @Override
  public final ContentValues toContentValues()
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("stamp_id", Long.valueOf(stampId));
    localContentValues.put("last_used", Long.valueOf(lastUsed));
    return localContentValues;
  }
}
