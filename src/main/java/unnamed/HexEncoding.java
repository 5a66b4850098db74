package unnamed;

import java.io.IOException;

/**
 * Base16 encoding that looks up both digits of a byte in one table.
 */
public final class HexEncoding extends BaseEncoding {
    private static final char[] DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    // hexDigits[b] is the digit for the high nibble of b, hexDigits[b | 0x100] the one for its low nibble
    public final char[] hexDigits = new char[512];

    @Override
    public final void encodeTo(StringBuilder builder, byte[] bs, int maxLength) throws IOException {
        // maxLength must lie within 0..bs.length. Bytes beyond it are not encoded.
        TextJoiner.checkPositionIndexes(0, maxLength, bs.length);
        for (int i = 0; i < maxLength; i++) {
            // The mask keeps negative bytes in 0..255. For 0x3C, hexDigits[0x3C] is '3' and
            // hexDigits[0x13C] is 'C', so the high digit comes first.
            int x = bs[i] & 0xff;
            builder.append(hexDigits[x]);
            builder.append(hexDigits[x | 0x100]);
        }
    }

    public HexEncoding() {

        super(new Alphabet("base16()", DIGITS), null);

        for (int i = 0; i < 256; i++) {
            hexDigits[i] = DIGITS[i >>> 4];
            hexDigits[i | 0x100] = DIGITS[i & 0x0f];
        }
    }
}
