package unnamed;

/**
 * Anything that exposes its lifecycle as an EventHandler.
 */
public interface LifecycleOwner {
  EventHandler getLifecycle();
}
