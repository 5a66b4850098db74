package unnamed;

/**
 * Asked to scroll its screen back to the top after a short delay.
 */
public interface ScrollRequestListener {
    void scheduleScrollToTop(boolean enabled);
}
