package unnamed;

/**
 * Told the server id of the design once it is saved, to send it to a PC.
 */
public interface SendToPcCallback {
    void sendToPc(long designId);
}
