package jp.dradetro.designkit.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a saved design image to the LINE app to be sent in a chat.
 */
public final class LineShareUtils {
    public static final String LINE_PACKAGE = "jp.naver.line.android";

    private LineShareUtils() {
    }

    /**
     * Opens LINE's share screen with the image (a content URI LINE may read). Throws
     * ActivityNotFoundException when LINE is not installed.
     */
    public static void share(Context context, Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(LINE_PACKAGE);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
