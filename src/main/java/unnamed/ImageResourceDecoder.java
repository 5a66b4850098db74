package unnamed;

import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * <p>{@link ResourceDecoder} implementations which decode {@link ByteBuffer} or
 * {@link InputStream} sources through the {@code Android 28+} {@link ImageDecoder}.</p>
 */
public final class ImageResourceDecoder implements ResourceDecoder {
    public final int kind;

    public final BitmapDecoder decoder;

    /** <p>Creates a new {@code Android 28+} {@link ImageResourceDecoder} instance.</p> */
    public ImageResourceDecoder(final int kind) {
        this.kind = kind;
        // Both arms build the same BitmapDecoder, so kind only changes which source type handles
        // and decode expect.
        switch (kind) {
            case 0x001: decoder = new BitmapDecoder(); break;
            default   : decoder = new BitmapDecoder(); break;
        }
    }

    /**
     * <p>{@inheritDoc}</p>
     *
     * <p>Every source is accepted.</p>
     *
     * @param source the source object to check if the decoder handle it.
     */
    @Override
    public boolean handles(final Object source, final DecodeOptions options) {
        // Every kind accepts every source, so the caller must pass a source that matches kind or
        // decode fails on its cast.
        switch (kind) {
            case 0x000: {
                return true;
            }
            default: {
                return true;
            }
        }
    }

    /**
     * <p>{@inheritDoc}</p>
     *
     * @param source the decoding source object from the caller.
     */
    @Override
    public Resource decode(final Object source,
                           final int width,
                           final int height,
                           final DecodeOptions options) throws IOException {
        // Kind 0 needs a ByteBuffer source; any other kind needs an InputStream, which is read
        // into a ByteBuffer first. A mismatched source throws ClassCastException.
        switch (kind) {
            case 0x000: {
                return decoder.decodeSource(
                        ImageDecoder.createSource((ByteBuffer) source),
                        width, height, options);
            }
            default: {
                return decoder.decodeSource(
                        ImageDecoder.createSource(StreamUtils.toByteBuffer((InputStream) source)),
                        width, height, options);
            }
        }
    }

}
