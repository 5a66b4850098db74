package unnamed;

/**
 * Posted when scans were deleted, so the lists showing them reload.
 */
public final class DataSetChangedEvent {
}
