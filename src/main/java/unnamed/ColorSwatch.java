package unnamed;

/**
 * One ink colour of the hand-print adjustment screen: the colour shown on its button and painted
 * into the saved hand print (displayColor), the colour the preview filter tints the ink with
 * (filterColor), and the background of the saved thumbnail (secondaryColor). They differ only for
 * white ink, which would not show on the white preview or thumbnail.
 */
public final class ColorSwatch {
    public int displayColor;
    public int filterColor;
    public int secondaryColor;

    public ColorSwatch() {
    }

    public ColorSwatch(int color) {
        this.displayColor = color;
        this.filterColor = color;
    }
}
