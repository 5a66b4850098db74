package unnamed;

/**
 * Adds no members to StatusSource.
 */
public interface ExtendedStatusSource extends StatusSource {
}
