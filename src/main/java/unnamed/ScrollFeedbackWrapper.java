/*
 * Adapter that hands scroll-limit and scroll-progress events unchanged to a platform
 * ScrollFeedbackProvider created for the given NestedScrollView.
 */
package unnamed;

import android.view.ScrollFeedbackProvider;

import androidx.core.widget.NestedScrollView;

public final class ScrollFeedbackWrapper implements ScrollFeedback {
    public final ScrollFeedbackProvider provider;

    public ScrollFeedbackWrapper(NestedScrollView scrollView) {
        this.provider = ScrollFeedbackProvider.createProvider(scrollView);
    }

    @Override
    public final void onScrollLimit(int deltaX, int deltaY, int source, boolean snapToY) {
        // Arguments pass through in the same order. The provider reads them by position, whatever
        // these parameter names say.
        this.provider.onScrollLimit(deltaX, deltaY, source, snapToY);
    }

    @Override
    public final void onScrollProgress(int deltaX, int deltaY, int viewId, int scrollAmount) {
        this.provider.onScrollProgress(deltaX, deltaY, viewId, scrollAmount);
    }
}
