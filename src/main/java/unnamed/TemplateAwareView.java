package unnamed;

import android.graphics.Rect;

/**
 * A child of DocumentLayout placed in template coordinates: it is told where the template image
 * lies in the layout and how large it is drawn.
 */
public interface TemplateAwareView {
    void setTemplateLayoutRect(Rect rect);

    void setContentSize(int width, int height);
}
