package unnamed;

/**
 * Service status of servicecheck.php: status 0 means under maintenance, with the server's message.
 */
public final class ServiceStatus {
    public int status;
    public String message;
}
