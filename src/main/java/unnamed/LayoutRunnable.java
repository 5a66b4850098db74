package unnamed;

/**
 * Posted by a RoundedConstraintLayout whenever its children change: lays the children out again
 * (initViews), once for a burst of changes.
 */
public final class LayoutRunnable implements Runnable {
    public final RoundedConstraintLayout layout;
    public final int kind;

    public LayoutRunnable(RoundedConstraintLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void run() {
        layout.initViews();
    }
}
