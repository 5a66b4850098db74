package unnamed;

public interface BinaryFunction extends Listener{
    /**
     * Takes a key and its current value and returns an object; nothing here fixes what a null
     * oldValue or result means.
     */
    Object invoke(Object key, Object oldValue);
}
