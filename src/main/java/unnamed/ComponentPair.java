package unnamed;

public final class ComponentPair {
    public final ResultCallback2 first;
    public final ResultContract second;

    /**
     * The contract is taken first but stored as second, and the callback becomes first.
     */
    public ComponentPair(ResultContract contract, ResultCallback2 callback) {
        first = callback;
        second = contract;
    }
}
