package unnamed;

/**
 * The server's answer to a design upload (user_design.php): the design's id, and whether it may
 * be ordered, with the message to show when it may not.
 */
public final class SubmitResult {
    public long designId;
    public boolean orderEnabled;
    public String orderDisableMessage;
}
