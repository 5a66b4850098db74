package unnamed;

/**
 * Posted when a saved hand print is picked: the editor places it on the design.
 */
public final class AddHandPrintEvent {
    public HandPrintRecord record;
}
