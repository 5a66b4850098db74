package unnamed;

/**
 * How a character is set in vertical text: punctuation and small kana move toward the upper right
 * of their cell (offsets are fractions of the column width), long marks, dashes and brackets turn
 * a quarter clockwise. Other characters have no entry and stand upright in the cell's centre.
 */
public final class RotatedGlyph {
    private static final String PUNCTUATION = "、。，．";
    private static final String SMALL_KANA = "ぁぃぅぇぉっゃゅょゎァィゥェォッャュョヮヵヶ";
    private static final String TURNED = "ー－―‐-～〜…‥：:（）()「」『』【】〔〕［］[]｛｝{}〈〉《》＜＞<>＝=";

    private static final RotatedGlyph PUNCTUATION_GLYPH = new RotatedGlyph(0.6f, -0.6f, 0f);
    private static final RotatedGlyph SMALL_KANA_GLYPH = new RotatedGlyph(0.1f, -0.1f, 0f);
    private static final RotatedGlyph TURNED_GLYPH = new RotatedGlyph(0f, 0f, 90f);

    public final float offsetX;
    public final float offsetY;
    public final float angle;

    private RotatedGlyph(float offsetX, float offsetY, float angle) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.angle = angle;
    }

    public static RotatedGlyph forChar(char c) {
        if (PUNCTUATION.indexOf(c) >= 0) {
            return PUNCTUATION_GLYPH;
        }
        if (SMALL_KANA.indexOf(c) >= 0) {
            return SMALL_KANA_GLYPH;
        }
        if (TURNED.indexOf(c) >= 0) {
            return TURNED_GLYPH;
        }
        return null;
    }
}
