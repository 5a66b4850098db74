package unnamed;

/**
 * Posted when a row of a multiple-choice list is checked or unchecked.
 */
public final class ItemCheckedChangeEvent {
}
