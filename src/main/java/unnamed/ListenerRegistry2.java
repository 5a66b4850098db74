package unnamed;

/**
 * Add, remove and notify act on one ScaleDetector each; nothing here defines duplicate adds or
 * removing an absent listener.
 */
public interface ListenerRegistry2{
    void addListener(ScaleDetector listener);
    void removeListener(ScaleDetector listener);
    void notifyListener(ScaleDetector listener);
}
