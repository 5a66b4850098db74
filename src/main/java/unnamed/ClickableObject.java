package unnamed;

import android.graphics.Region;

/**
 * A tappable thing on the design canvas: DocumentLayout's touch handler hit-tests its region and
 * posts a ClickEvent for it.
 */
public interface ClickableObject {
    boolean isInteractive();

    void setPressState(boolean pressed);

    Region getClickableRegion();
}
