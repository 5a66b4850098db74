package unnamed;

/**
 * Tag of a category button in the stamp sheet: a stamp category, or (without one) the recently
 * used stamps under their title.
 */
public final class CategoryTag {
    public StampCategory category;
    public String title;
}
