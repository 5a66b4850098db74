package unnamed;

/**
 * Tag of a stamp button in the stamp sheet.
 */
public final class StampTag {
    public StampRecord stamp;
}
