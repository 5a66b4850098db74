/*
 * Collects text, paint, width and layout options in public fields; build() then turns them into a
 * StaticLayout through the platform builder, adjusting single-line, right-to-left and multi-line
 * cases and optionally copying the break strategy from a text input layout.
 */
package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Class that can build a {@link StaticLayout}
 */
public final class StaticLayoutBuilder {
    public final TextPaint paint;
    public final int width;

    public CharSequence text;
    public int end;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

    public int maxLines = Integer.MAX_VALUE;
    public float spacingAdd = 0f;
    public float spacingMult = 1f;
    public int hyphenationFrequency = 1;
    public boolean includePad = true;
    public boolean isRtl;
    public TextUtils.TruncateAt ellipsize = null;

    public TextInputHolder textInputHolder;

    /**
     * Creates a builder for the given text, paint and width.
     */
    public StaticLayoutBuilder(CharSequence text, TextPaint paint, int width) {
        this.text = text;
        this.paint = paint;
        this.width = width;

        // By default the whole text is laid out; the constructor needs non-null text for this.
        this.end = text.length();
        this.alignment = Layout.Alignment.ALIGN_NORMAL;

        this.maxLines = Integer.MAX_VALUE;
        this.spacingAdd = 0f;
        this.spacingMult = 1f;
        this.hyphenationFrequency = 1;
        this.includePad = true;

        this.ellipsize = null;
    }

    /**
     * Build the {@link StaticLayout} after options have been set.
     */
    public final StaticLayout build() {
        if (text == null) {
            text = "";
        }
        // A negative width is treated as zero.
        int baseWidth = Math.max(0, width);

        // Single line text is ellipsized to the layout width.
        CharSequence textToLayout = text;
        if (maxLines == 1) {
            textToLayout = TextUtils.ellipsize(textToLayout, paint, baseWidth, ellipsize);
        }
        // Ellipsizing can shorten the text, so end is clamped, e.g. end 40 on a 25-character
        // ellipsized string becomes 25.
        end = Math.min(textToLayout.length(), end);

        // Right-to-left single-line text is aligned to the opposite edge; this overwrites the
        // alignment field.
        if (isRtl && maxLines == 1) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        // Build the static layout
        StaticLayout.Builder b = StaticLayout.Builder.obtain(textToLayout, 0, end, paint, baseWidth)
                .setAlignment(alignment)
                .setIncludePad(includePad)
                .setTextDirection(isRtl
                        ? TextDirectionHeuristics.RTL
                        : TextDirectionHeuristics.LTR);

        if (ellipsize != null) {
            b.setEllipsize(ellipsize);
        }

        b.setMaxLines(maxLines);
        // Line spacing is set only when it differs from the defaults of 0 extra and 1x.
        if (spacingAdd != 0f || spacingMult != 1f) {
            b.setLineSpacing(spacingAdd, spacingMult);
        }
        // Hyphenation is applied only when more than one line is allowed.
        if (maxLines > 1) {
            b.setHyphenationFrequency(hyphenationFrequency);
        }
        if (textInputHolder != null) {
            // Takes the break strategy of field A of the TextInputLayout held by textInputHolder.
            b.setBreakStrategy(((TextInputLayout) textInputHolder.owner).A.getBreakStrategy());
        }
        return b.build();
    }
}
