/*
 * Decodes image sources into resources, with one class covering three decoders chosen by the kind
 * field. The two-argument constructor always sets kind 0; the three-argument one accepts any kind.
 * Where an inner decoder returns null, decode returns null instead of wrapping it.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * A {@link ResourceDecoder} whose work depends on {@link #kind}: 0 wraps another decoder's result
 * together with {@link Resources}, 1 decodes {@code android.resource} URIs to a drawable and
 * converts it, any other kind decodes an {@link InputStream} with a downsampler.
 */
public final class MultiTypeDecoder implements ResourceDecoder {
    /**
     * Fixes the types the other fields are cast to: a ResourceDecoder and Resources for 0, a
     * DrawableDecoder and BitmapReusePool for 1, an ImageDownsampler and BufferPool otherwise.
     */
    public final int kind;
    public final Object delegate;
    public final Object resource;

    public MultiTypeDecoder(Resources resources, ResourceDecoder resourcedecoder) {
        kind = 0;
        resource = resources;
        delegate = resourcedecoder;
    }

    @Override
    public boolean handles(Object obj, DecodeOptions decodeoptions) throws IOException {
        switch (kind) {
            case 0:

                return ((ResourceDecoder)delegate).handles(obj, decodeoptions);

            case 1:

                // Only the URI scheme is tested, so any android.resource URI is accepted whatever
                // it points at.
                return "android.resource".equals(((Uri)obj).getScheme());

            default:

                InputStream stream = (InputStream)obj;

                // Every InputStream is accepted; only the cast fails, for a source of another
                // type.
                return true;
        }
    }

    @Override
    public Resource decode(Object obj, int width, int height, DecodeOptions decodeoptions) throws IOException {

        switch (kind) {
            case 0: {

                Resource decoded = ((ResourceDecoder)delegate).decode(obj, width, height, decodeoptions);
                if(decoded == null)
                    return null;
                else
                    return new BitmapDrawableWrapper((Resources)resource, decoded);
            }
            case 1: {

                Uri uri = (Uri)obj;
                Resource decoded = ((DrawableDecoder)delegate).decodeDrawable(uri, decodeoptions);
                if(decoded == null)
                    return null;

                // The decoded drawable is turned into a bitmap resource at the requested width and
                // height, drawing on the reuse pool.
                Drawable drawable = (Drawable)((DrawableHolder)decoded).get();
                return DrawableConverter.toBitmapResource((BitmapReusePool)resource, drawable, width, height);
            }
            default: {

                InputStream inputstream = (InputStream)obj;
                BufferedStream bufferedStream;
                boolean ownsStream;
                // A stream that is already a BufferedStream is used as is and left for its caller
                // to release; otherwise a new one is built over the pool and released by this
                // method.
                if(inputstream instanceof BufferedStream) {
                    bufferedStream = (BufferedStream)inputstream;
                    ownsStream = false;
                } else {
                    bufferedStream = new BufferedStream(inputstream, (BufferPool)resource);
                    ownsStream = true;
                }

                ArrayDeque queue = ExceptionCatchingStream.POOL;
                ExceptionCatchingStream pooled;

                // The wrapper pool is shared, so every poll and offer locks the queue; an empty
                // pool yields null and a fresh wrapper is made.
                synchronized(queue) {
                    pooled = (ExceptionCatchingStream)queue.poll();
                }
                ExceptionCatchingStream wrapper = pooled == null ? new ExceptionCatchingStream() : pooled;

                wrapper.wrapped = bufferedStream;
                MarkLimitedStream markLimited = new MarkLimitedStream(wrapper);
                ConverterTable callbacks = new ConverterTable(16, bufferedStream, wrapper);

                BitmapDrawableWrapper result;
                try {
                    ImageDownsampler downsampler = (ImageDownsampler)delegate;
                    result = downsampler.decode(
                            new StreamImageReader(markLimited, downsampler.headerParsers, downsampler.byteArrayPool),
                            width, height, decodeoptions, callbacks);
                } finally {
                    // Runs even when decoding throws: the wrapper is cleared before going back to
                    // the pool so a later decode never sees this stream or its recorded exception.
                    wrapper.exception = null;
                    wrapper.wrapped = null;

                    synchronized(queue) {
                        queue.offer(wrapper);
                    }
                    if(ownsStream)
                        bufferedStream.release();
                }

                return result;
            }
        }
    }

    public MultiTypeDecoder(int kind, Object delegate, Object resource) {
        this.kind = kind;
        this.delegate = delegate;
        this.resource = resource;
    }
}
