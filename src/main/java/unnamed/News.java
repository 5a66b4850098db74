/*
 * Maps one news row to ContentValues for the DatabaseEntity base, and gives the base the row's
 * table, its columns and its key. The key is the single id column, passed as decimal text.
 */
package unnamed;

import android.content.ContentValues;

import java.util.Calendar;

/**
 * Row of news: one notice from the server, keyed by the server's id; confirmed once the user has
 * read it.
 */
public final class News extends DatabaseEntity {

    public static final String[] COLUMNS = {"id", "image_url", "subject", "publish_date", "important_flag", "fix_flag", "confirmed"};

    public static final String[] ID_COLUMNS = {"id"};

    public long id;
    public String imageUrl;
    public String subject;
    public Calendar publishDate;
    public int importantFlag;
    public int fixFlag;
    public boolean confirmed;

    @Override
    public final boolean isChangeTracked() {
        return true;
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", Long.valueOf(id));
        values.put("image_url", imageUrl);
        values.put("subject", subject);
        // The date is stored as epoch milliseconds, and a null date stores SQL NULL instead of a
        // number.
        values.put("publish_date", publishDate == null ? null : Long.valueOf(publishDate.getTimeInMillis()));
        values.put("important_flag", Integer.valueOf(importantFlag));
        values.put("fix_flag", Integer.valueOf(fixFlag));
        // The flag is stored as the integer 1 or 0 because ContentValues gets an Integer here, not
        // a Boolean.
        values.put("confirmed", Integer.valueOf(confirmed ? 1 : 0));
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
        // The key values line up with ID_COLUMNS, so id 42 gives {"42"}.
        return new String[]{Long.toString(id)};
    }

    @Override
    public final String getTableName() {
        return "news";
    }
}
