package unnamed;

/**
 * Told when the strokes of a TouchDrawingView change: whether strokes can be undone, and whether
 * undone strokes can be redone.
 */
public interface OnBackStackChangeListener {
    void onBackStackChange(boolean hasBackStack, boolean hasForwardStack);
}
