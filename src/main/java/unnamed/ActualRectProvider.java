/*
 * Exposes a template-aware view's actual rectangle and its layout margin.
 */
package unnamed;

import android.graphics.Rect;

public interface ActualRectProvider extends TemplateAwareView {

    Rect getActualRect();

    LayoutMargin getLayoutMargin();
}
