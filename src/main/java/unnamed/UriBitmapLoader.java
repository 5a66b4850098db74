/*
 * Loads a bitmap and a rotation for a Uri using the renderer's context. decodeBitmap chooses the
 * source: the network for http schemes, the asset manager for paths under /android_asset/, and the
 * content resolver otherwise. readExifRotation reads the "orientation" column from the content
 * provider.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.net.URL;

public final class UriBitmapLoader
extends BitmapLoadTask
{
  public final ImageRenderer contextHolder;
  public final Uri           uri;
  
  public UriBitmapLoader(ImageRenderer paramImageRenderer1, ImageRenderer paramImageRenderer2, Uri paramUri)
  {
    super(paramImageRenderer1, paramImageRenderer2);
    contextHolder = paramImageRenderer1;
    uri = paramUri;
  }
  
  @Override
  public final Bitmap decodeBitmap(BitmapFactory.Options paramOptions)
  {
    Uri localUri = uri;
    InputStream localInputStream;
    try
    {
      // A scheme starting with "http" is opened over the network. A Uri with no scheme throws
      // NullPointerException here, which is caught and returns null.
      if ((localUri.getScheme().startsWith("http")) || (localUri.getScheme().startsWith("https")))
      {
        localInputStream = new URL(localUri.toString()).openStream();
      }
      else if (localUri.getPath().startsWith("/android_asset/"))
      {
        // Strips the prefix before opening, so /android_asset/fonts/a.png opens the asset
        // "fonts/a.png".
        localInputStream = contextHolder.context.getAssets().open(localUri.getPath().substring("/android_asset/".length()));
      }
      else
      {
        localInputStream = contextHolder.context.getContentResolver().openInputStream(localUri);
      }
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
      return null;
    }
    try
    {
      // decodeStream returns null when the data is not an image. The finally block closes the
      // stream whether decoding succeeds or throws.
      return BitmapFactory.decodeStream(localInputStream, null, paramOptions);
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
      return null;
    }
    finally
    {
      try
      {
        if (localInputStream != null) localInputStream.close();
      }
      catch (Exception localException3)
      {
        localException3.printStackTrace();
      }
    }
  }
  
  @Override
  public final int readExifRotation()
  {
    ContentResolver localContentResolver = contextHolder.context.getContentResolver();
    String[] localProjection = new String[1];
    localProjection[0] = "orientation";
    Cursor localCursor = localContentResolver.query(uri, localProjection, null, null, null);
    // Only a result with exactly one row is used; no rows, several rows or a null cursor all give
    // rotation 0, and the cursor is closed on every path.
    if ((localCursor != null) && (localCursor.getCount() == 1))
    {
      localCursor.moveToFirst();
      int i = localCursor.getInt(0);
      localCursor.close();
      return i;
    }
    if (localCursor != null) localCursor.close();
    return 0;
  }
}
