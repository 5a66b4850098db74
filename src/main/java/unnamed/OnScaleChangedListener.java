package unnamed;

/**
 * Marks the screen that hosts a PreviewView and follows its zoom.
 */
public interface OnScaleChangedListener {
}
