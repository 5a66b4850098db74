/*
 * Looks up the stored file path of a MediaStore thumbnail for an image or a video, using the given
 * URI's last path segment as the media id.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class ThumbnailQuery {
    public static final String[] IMAGE_PROJECTION;
    public static final String[] VIDEO_PROJECTION;
    public final int mediaType;
    public final ContentResolver resolver;

    static {
        IMAGE_PROJECTION = new String[]{"_data"};
        VIDEO_PROJECTION = new String[]{"_data"};
    }

    public ThumbnailQuery(ContentResolver resolver, int mediaType) {
        this.mediaType = mediaType;
        this.resolver = resolver;
    }

    public final Cursor queryThumbnail(Uri uri) {
        String[] thumbProjection;
        Uri thumbUri;
        String selection;
        // Type 0 queries image thumbnails, and every other value queries video thumbnails.
        switch(mediaType) {
            case 0:
                thumbProjection = IMAGE_PROJECTION;
                thumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
                selection = "kind = 1 AND image_id = ?";
                break;
            default:
                thumbProjection = VIDEO_PROJECTION;
                thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
                selection = "kind = 1 AND video_id = ?";
        }
        // Selects kind 1 thumbnails whose id equals the last segment, such as 42 for a URI ending
        // in /42, and returns only the _data column.
        return resolver.query(thumbUri, thumbProjection, selection, new String[]{uri.getLastPathSegment()}, null);
    }
}
