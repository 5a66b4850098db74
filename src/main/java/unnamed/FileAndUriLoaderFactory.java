/*
 * Builds one loader that serves the target class from either a File or a Uri: it asks the registry
 * for both source loaders and combines them with the stored Context. Each call builds fresh
 * loaders.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class FileAndUriLoaderFactory implements LoaderFactory {
    public final Context context;
    public final Class targetClass;

    public FileAndUriLoaderFactory(Context paramContext, Class paramClass)
    {
        context = paramContext;
        targetClass = paramClass;
    }
    @Override
    public final Loader createLoader(PageData paramAssets) {
        Loader fileLoader = paramAssets.build(File.class, targetClass);
        Loader uriLoader = paramAssets.build(Uri.class, targetClass);
        Context localContext = context;
        return new FileUriLoader(localContext, fileLoader, uriLoader, targetClass);
    }
}
