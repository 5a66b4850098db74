package unnamed;

/**
 * Update times of the server's design data (check_version_and.php), in epoch milliseconds. A time
 * the server did not give stays -1.
 */
public final class Session {
    public long categoryTimestamp = -1;
    public long templateTimestamp = -1;
    public long stampTimestamp = -1;
}
