package unnamed;

/**
 * Marks the screen that hosts a PreviewView and is told when its entry animation ends (through
 * PreviewAnimationListener, which finishes the preview screen's set-up).
 */
public interface OnCompleteAnimationEndListener {
}
