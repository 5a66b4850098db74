/*
 * Opens a content URI as an AssetFileDescriptor when mode is 0, or as a ParcelFileDescriptor for
 * any other mode, and closes it the same way. getDataClass, openResource and closeResource each
 * switch on mode, so the type reported, the object returned and the cast used on close always
 * agree. openResource takes a MediaStoreApi path only for media-store URIs on SDK 30+ with
 * extension level 17+, and otherwise asks the instance's contentResolver, not the resolver
 * argument, for a read-only descriptor.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class ContentFileLoader extends ContentOperation {
    /**
     * 0 selects AssetFileDescriptor; every other value selects ParcelFileDescriptor.
     */
    public final int mode;


    @Override
    public final Class getDataClass() {

        // Must match the type openResource returns for the same mode.
        switch (mode) {
            case 0:
                return AssetFileDescriptor.class;

            default:

                return ParcelFileDescriptor.class;
        }


    }

    @Override
    public final void closeResource(Object resource) throws IOException {

        // The cast relies on resource coming from openResource with this same mode.
        switch (mode) {
            case 0:
                ((AssetFileDescriptor) resource).close();

                break;

            default:

                ((ParcelFileDescriptor) resource).close();

                break;
        }


    }

    @Override
    public final Object openResource(ContentResolver resolver, Uri uri) throws FileNotFoundException {


        Object result = null;
        boolean useMediaStore = this.useMediaStore;
        ContentResolver contentResolver = this.contentResolver;

        switch (mode) {
            case 0:
                AssetFileDescriptor descriptor;
                // All four checks must pass; for example SDK 30 with extension level 16 falls back
                // to the plain resolver call.
                if ((useMediaStore) && BitmapUtils.isMediaStoreUri(uri) && Build.VERSION.SDK_INT >= 30 &&
                        SdkCompat.getExtensionVersion30() >= 17) {
                    descriptor = MediaStoreApi.openAssetFileDescriptor(contentResolver, uri);
                } else {
                    descriptor = contentResolver.openAssetFileDescriptor(uri, "r");
                }

                if (descriptor != null) {
                    return descriptor;
                } else {
                    // A null descriptor is reported and null is returned instead of throwing.
                    ErrorLogger.report(uri, "FileDescriptor is null for: ");

                    return result;
                }

            default:


                AssetFileDescriptor parcelSource;


                // Same choice of open path as mode 0, so both modes read the file identically.
                if ((useMediaStore) && BitmapUtils.isMediaStoreUri(uri) && Build.VERSION.SDK_INT >= 30 &&
                        SdkCompat.getExtensionVersion30() >= 17) {
                    parcelSource = MediaStoreApi.openAssetFileDescriptor(contentResolver, uri);
                } else {
                    parcelSource = contentResolver.openAssetFileDescriptor(uri, "r");
                }

                if (parcelSource != null) {
                    // Non-zero modes still open an AssetFileDescriptor and return its underlying
                    // ParcelFileDescriptor.
                    result = parcelSource.getParcelFileDescriptor();

                    return result;
                } else {
                    ErrorLogger.report(uri, "FileDescriptor is null for: ");

                    return result;
                }


        }


    }

    public ContentFileLoader(ContentResolver resolver, Uri uri, boolean useMediaStore, int mode) {
        super(resolver, uri, useMediaStore);
        this.mode = mode;
    }
}
