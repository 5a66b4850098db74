/*
 * Collects bytes and decodes them with the owner's charset, dropping one trailing carriage return.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public final class TrimmingByteArrayOutputStream extends ByteArrayOutputStream {
    public final CharsetHolder owner;

    public TrimmingByteArrayOutputStream(CharsetHolder charsetHolder, int i) {
        super(i);
        this.owner = charsetHolder;
    }

    @Override // java.io.ByteArrayOutputStream, java.lang.Object
    public final String toString() {
        String str;
        try {
            int i = this.count;
            // Only a single final byte 13, the carriage return, is dropped; for the bytes "ab\r\n"
            // nothing changes, because the last byte is 10.
            if (i > 0 && this.buf[i - 1] == 13) {
                i--;
            }
            str = new String(this.buf, 0, i, this.owner.charset.name());
            return str;
        } catch (UnsupportedEncodingException e) {
            Checks.c(e);
            return null;
        }
    }
}
