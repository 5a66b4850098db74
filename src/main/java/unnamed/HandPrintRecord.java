/*
 * Database row for the handprint table. Its fields map one to one onto PROJECTION's columns,
 * toContentValues writes them for storage, and toHandPrint turns the row into a HandPrint model
 * paired with a local file. Rows are keyed by the id column, taken from the id field.
 */
package unnamed;

import android.content.ContentValues;

import java.io.File;

import jp.veltevo.nengacore.model.HandPrint;

public final class HandPrintRecord extends DatabaseEntity {

    public static final String[] PROJECTION = {"id", "thumbnail_url", "handprint_url", "width", "height", "deletable", "deleted"};

    public static final String[] ID_PROJECTION = {"id"};

    public long id;
    public String thumbnailUrl;
    public String handprintUrl;
    public int width;
    public int height;
    public boolean deletable;
    public boolean deleted;

    /**
     * Ignores the id passed in, so the field keeps the value it already holds; toContentValues
     * writes that id itself.
     */
    @Override
    public final void setId(long id) {
        //NOP
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("thumbnail_url", thumbnailUrl);
        values.put("handprint_url", handprintUrl);
        values.put("width", width);
        values.put("height", height);
        // The booleans are stored as the integers 1 and 0.
        values.put("deletable", deletable ? 1 : 0);
        values.put("deleted", deleted ? 1 : 0);

        return values;
    }

    /**
     * Only the id, the size, the file and the two URLs carry over; deletable and deleted are not
     * copied to the HandPrint.
     */
    public final HandPrint toHandPrint(File file) {
        HandPrint handPrint = new HandPrint(id);
        handPrint.setWidth(width);
        handPrint.setHeight(height);
        handPrint.setHandPrintFile(file);
        handPrint.setHandPrintThumbnailUrl(thumbnailUrl);
        handPrint.setHandPrintUrl(handprintUrl);
        return handPrint;
    }

    @Override
    public final String[] getColumns() {
        return PROJECTION;
    }

    @Override
    public final String[] getIdColumns() {
        return ID_PROJECTION;
    }

    @Override
    public final String[] getIdArgs() {
        // A single argument matching ID_PROJECTION, with id as a decimal string: 42 becomes "42".
        return new String[]{Long.toString(id)};
    }

    @Override
    public final String getTableName() {
        return "handprint";
    }

    @Override
    public final boolean isChangeTracked() {
        return true;
    }
}
