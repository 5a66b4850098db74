/*
 * Database entity for one row of the "stamp" table, whose fields mirror its nine columns.
 * toContentValues writes every column under the names in PROJECTION, and the ID columns and args
 * locate the row by stampId. toStamp turns the row into a Stamp model bound to a local file.
 */
package unnamed;

import android.content.ContentValues;

import java.io.File;

import jp.veltevo.nengacore.model.Stamp;

/**
 * スタンプ情報
 */
public final class StampRecord extends DatabaseEntity {

    public long stampId;
    public long stampCategoryId;
    public String stampName;
    public String thumbnailUrl;
    public String stampUrl;
    public int width;
    public int height;
    public int sortOrder;
    public int displayFlag;

    /**
     * The order matches toContentValues; a new column must be added in both places.
     */
    public static final String[] PROJECTION = {"id", "stamp_category_id", "stamp_name", "thumbnail_url", "stamp_url", "width", "height", "sort_order", "display_flag"};
    public static final String[] ID_PROJECTION = {"id"};

    @Override
    public final boolean isChangeTracked() {
        // This implementation always returns true.
        return true;
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues map = new ContentValues();
        // The row id comes from stampId, so the stored key is the application's own id.
        map.put("id", stampId);
        map.put("stamp_category_id", stampCategoryId);
        map.put("stamp_name", stampName);
        map.put("thumbnail_url", thumbnailUrl);
        map.put("stamp_url", stampUrl);
        map.put("width", width);
        map.put("height", height);
        map.put("sort_order", sortOrder);
        map.put("display_flag", displayFlag);
        return map;
    }

    @Override
    public final void setId(long jobId) {

    }

    @Override
    public final String getTableName() {
        return "stamp";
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
        // One argument, matching the single column in ID_PROJECTION.
        return new String[] { Long.toString(stampId) };
    }

    public final Stamp toStamp(File file)
    {
        // Only the id, size, file and URLs are copied; name, category, sort order and display flag
        // are not carried over.
        Stamp stamp = new Stamp(stampId);
        stamp.setWidth(width);
        stamp.setHeight(height);
        stamp.setStampFile(file);
        stamp.setStampThumbnailUrl(thumbnailUrl);
        stamp.setStampUrl(stampUrl);
        return stamp;
    }
}
