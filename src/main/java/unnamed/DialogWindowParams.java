package unnamed;

import android.graphics.Color;

/**
 * Colour of one system bar and whether its icons are drawn for a light background, as
 * SystemBarStyler applies them to a window.
 */
public final class DialogWindowParams {

    /** Translucent white bar with dark icons (the default navigation bar). */
    public static final DialogWindowParams DEFAULT_PARAMS = new DialogWindowParams(Color.argb(230, 255, 255, 255), true);

    /** Translucent dark bar with light icons. */
    public static final DialogWindowParams DARK = new DialogWindowParams(Color.argb(128, 27, 27, 27), false);

    public final int color;
    public final boolean lightIcons;

    public DialogWindowParams(int color, boolean lightIcons) {
        this.color = color;
        this.lightIcons = lightIcons;
    }
}
