package unnamed;

/**
 * Posted when a stamp is picked in the stamp sheet: the editor places it on the design.
 */
public final class AddStampEvent {
    public StampRecord stamp;
}
