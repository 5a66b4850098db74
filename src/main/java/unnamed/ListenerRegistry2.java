package unnamed;

/**
 * Add, remove and notify act on one RegistryListener each; nothing here defines duplicate adds or
 * removing an absent listener.
 */
public interface ListenerRegistry2{
    void addListener(RegistryListener listener);
    void removeListener(RegistryListener listener);
    void notifyListener(RegistryListener listener);
}
