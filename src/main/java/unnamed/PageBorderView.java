package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The card's page behind the template image in DocumentLayout: the content size plus the border
 * width on every side, filled with the document style's page-border drawable.
 */
public final class PageBorderView extends View {
    public int contentWidth;
    public int contentHeight;
    public float borderWidth;

    public PageBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int border = Math.round(borderWidth * 2f);
        setMeasuredDimension(contentWidth + border, contentHeight + border);
    }
}
