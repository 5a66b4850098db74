package unnamed;

/**
 * The index of the address book lists: the kana rows an addressee's reading starts with, and
 * "他" for anything else.
 */
public final class IndexSections {
    public static final Object[] SECTIONS = {"あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "他"};

    private static final String[] ROWS = {
        "あいうえおぁぃぅぇぉゔ", "かきくけこがぎぐげご", "さしすせそざじずぜぞ", "たちつてとだぢづでどっ", "なにぬねの",
        "はひふへほばびぶべぼぱぴぷぺぽ", "まみむめも", "やゆよゃゅょ", "らりるれろ", "わをんゎ"};

    private IndexSections() {
    }

    /** The section of a reading (hiragana or katakana); the last section when it has none. */
    public static int sectionOf(String ruby) {
        if (ruby != null && ruby.length() > 0) {
            char c = ruby.charAt(0);
            if (c >= 'ァ' && c <= 'ヶ') {
                c = (char) (c - 0x60);
            }
            for (int i = 0; i < ROWS.length; i++) {
                if (ROWS[i].indexOf(c) >= 0) {
                    return i;
                }
            }
        }
        return SECTIONS.length - 1;
    }
}
