/*
 * Decodes GIF images from an InputStream. handles decides whether the stream qualifies: animation
 * must not be disabled and the header must be detected as GIF. decode reads the entire stream into
 * memory and passes a ByteBuffer wrapping those bytes to the buffer-based decoder, so memory use
 * grows with the file size.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class GifStreamDecoder
implements ResourceDecoder
{
  public final ArrayList gifParsers;
  public final BufferGifDecoder bitmapPool;
  public final ArrayBufferPool byteBufferPool;
  
  public GifStreamDecoder(ArrayList paramArrayList, BufferGifDecoder paramBufferGifDecoder, ArrayBufferPool paramArrayBufferPool)
  {
    gifParsers = paramArrayList;
    bitmapPool = paramBufferGifDecoder;
    byteBufferPool = paramArrayBufferPool;
  }
  
  @Override
  public final boolean handles(Object paramObject, DecodeOptions paramDecodeOptions)
    throws IOException
  {
    InputStream localInputStream = (InputStream)paramObject;
    // A true DISABLE_ANIMATION option rejects the stream even when it is a GIF. Type detection
    // reads the header through the parser list and the pooled byte arrays.
    return (!((Boolean)paramDecodeOptions.get(GifDecodeOptions.DISABLE_ANIMATION)).booleanValue()) && (ImageTypeDetector.getType(gifParsers, localInputStream, byteBufferPool) == ImageHeaderParser.ImageType.GIF);
  }
  
  @Override
  public final Resource decode(Object paramObject, int paramInt1, int paramInt2, DecodeOptions paramDecodeOptions)
  {
    InputStream localInputStream = (InputStream)paramObject;
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(16384);
    Resource localResource = null;
    byte[] arrayOfByte1;
    try
    {
      byte[] arrayOfByte2 = new byte[16384];
      // Copies the stream in chunks of up to 16 KB until read returns -1. For example, with full
      // reads a 40,000-byte stream arrives as 16384, 16384 and 7232 bytes.
      for (;;)
      {
        int i = localInputStream.read(arrayOfByte2);
        if (i == -1) {
          break;
        }
        localByteArrayOutputStream.write(arrayOfByte2, 0, i);
      }
      localByteArrayOutputStream.flush();
      arrayOfByte1 = localByteArrayOutputStream.toByteArray();
    }
    catch (IOException localIOException)
    {
      // Logs at WARN level (5) only when that level is enabled. A read failure discards any
      // partial data and makes decode return null instead of throwing.
      if (Log.isLoggable("StreamGifDecoder", 5)) {
        Log.w("StreamGifDecoder", "Error reading data from stream", localIOException);
      }
      arrayOfByte1 = null;
    }
    if (arrayOfByte1 != null)
    {
      ByteBuffer localByteBuffer = ByteBuffer.wrap(arrayOfByte1);
      localResource = bitmapPool.decode(localByteBuffer, paramInt1, paramInt2, paramDecodeOptions);
    }
    return localResource;
  }
}
