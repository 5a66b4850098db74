package unnamed;

import androidx.lifecycle.Lifecycle;

/**
 * Anything that exposes its lifecycle as a Lifecycle.
 */
public interface LifecycleOwner {
  Lifecycle getLifecycle();
}
