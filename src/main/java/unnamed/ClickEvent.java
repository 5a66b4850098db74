package unnamed;

/**
 * Posted by DocumentLayout's touch handler when a canvas item is tapped.
 */
public final class ClickEvent {
    public ClickableObject item;
}
