package unnamed;

/**
 * Tag of a hand print button in the hand print sheet: its row and the thumbnail's image target.
 */
public final class StampTag2 {
    public HandPrintRecord record;
    public FadeInDrawableTarget target;
}
