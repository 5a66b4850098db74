package unnamed;

/**
 * Marks the cart reload that follows CartCheckTask finding a member cart to merge with (kind 23):
 * owner is that task, and the reload shows CartMergedDialog.
 */
public final class ActionRunnable2 {
    public final Object owner;
    public final int kind;

    public ActionRunnable2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
