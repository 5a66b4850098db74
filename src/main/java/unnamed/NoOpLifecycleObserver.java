/*
 * Glide LifecycleListener whose onStart, onStop and onDestroy callbacks all do nothing.
 */
package unnamed;

import com.bumptech.glide.manager.LifecycleListener;

/**
 * Lifecycle listener that does nothing.
 */
public final class NoOpLifecycleObserver implements LifecycleListener {

    public NoOpLifecycleObserver() {
        super();
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }
}
