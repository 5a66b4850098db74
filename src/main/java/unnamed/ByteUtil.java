/*
 * Shared byte helpers: a UTF-8 charset and an empty byte array set once at class load, a null
 * check that reports through ErrorLogger.fail, and a long-to-int hash.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class ByteUtil {

    public static final Charset UTF8;

    public static final byte[] EMPTY_BYTES;

    static {
        Charset.forName("US-ASCII");
        UTF8 = Charset.forName("UTF-8");
        Charset.forName("ISO-8859-1");
        EMPTY_BYTES = new byte[0];
        ByteBuffer.wrap(EMPTY_BYTES);
        ByteArrayReader byteArrayReader = new ByteArrayReader(EMPTY_BYTES, 0, 0, false);
        try {
            byteArrayReader.validate(0);
        } catch (DecodeException decodeException) {
            throw new IllegalArgumentException(decodeException);
        }
    }

    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            ErrorLogger.fail(message);
        }
    }

    /**
     * XORs the high and low 32-bit halves, e.g. 0x100000001 folds to 0.
     */
    public static int hashLong(long j) {
        return (int) (j ^ (j >>> 32));
    }

}
