package unnamed;

public final class WaiterNode {
    /** Marker node */
    public static final WaiterNode sentinel = new WaiterNode(0);
    /** waiting thread */
    public volatile Thread thread;
    /** link to next waiting node */
    public volatile WaiterNode next;

    /**
     * Creates a node with current thread.
     */
    public WaiterNode() {
        // Sets thread through the helper. The sentinel constructor skips this, so the sentinel's
        // thread stays null.
        SettableFuture.atomicHelper.putThread(this, Thread.currentThread());
    }

    // Used to create the sentinel
    public WaiterNode(int ignore) {}
}
