package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * Paint settings and line layout of a design text: mode 0 writes horizontally (text direction 1),
 * mode 1 vertically in columns from right to left (any other direction). The text is split into
 * lines at its line breaks only; measure gives the size those lines take.
 */
public final class TextPainter {
    public final Context context;
    public final int mode;
    public float textSize;
    public float lineSpacing = 1.0f;
    public Typeface typeface;
    public Shader shader;
    public String text;
    public int color = 0xFF000000;
    public int gravity = Gravity.START;

    private TextPainter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public static TextPainter create(Context context, int direction) {
        return new TextPainter(context, direction == 1 ? 0 : 1);
    }

    public void setTextSize(int unit, float size) {
        textSize = TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
    }

    public Paint getPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.setColor(color);
        paint.setShader(shader);
        return paint;
    }

    public String[] getLines() {
        if (text == null) {
            return new String[0];
        }
        return text.split("\n", -1);
    }

    /**
     * Horizontal: the widest line by the height of the lines at lineSpacing pitch. Vertical: the
     * columns at lineSpacing pitch by the longest column at one font spacing a character.
     */
    public Point measure() {
        Paint paint = getPaint();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        String[] lines = getLines();
        int count = Math.max(lines.length, 1);
        float spacing = paint.getFontSpacing();
        if (mode == 0) {
            float width = 0f;
            for (String line : lines) {
                width = Math.max(width, paint.measureText(line));
            }
            float height = (count - 1) * spacing * lineSpacing + (metrics.bottom - metrics.top);
            return new Point((int) Math.ceil(width), (int) Math.ceil(height));
        }
        int longest = 0;
        for (String line : lines) {
            longest = Math.max(longest, line.length());
        }
        float width = spacing + (count - 1) * spacing * lineSpacing;
        return new Point((int) Math.ceil(width), (int) Math.ceil(longest * spacing));
    }
}
