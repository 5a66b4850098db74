package unnamed;

/**
 * Posted by SelectFontDialog: 0 kaisho, 1 mincho, 2 gothic, 3 design, 4 tegaki.
 */
public final class FontSelectedEvent {
    public int fontFace;
}
