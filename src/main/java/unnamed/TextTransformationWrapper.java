/*
 * Wraps an optional TransformationMethod and, when SpanManager is in mode 1, passes the delegate's
 * output through SpanManager's transform before display. Focus changes are forwarded to the
 * delegate whenever one is set.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public final class TextTransformationWrapper implements TransformationMethod {

    public final TransformationMethod delegate;

    public TextTransformationWrapper(final TransformationMethod proxy) {
        delegate = proxy;
    }

    @Override
    public final CharSequence getTransformation(final CharSequence source, final View view) {
        // In layout editor preview the source is returned untouched, bypassing both the delegate
        // and SpanManager.
        if (view.isInEditMode()) {
            return source;
        }

        // Without a delegate the source itself is used, so the SpanManager step still applies.
        final CharSequence input = delegate == null ? source : delegate.getTransformation(source, view);
        if (input != null && SpanManager.getInstance().getMode() == 1) {
            // Transforms the whole text, from index 0 to its length. Any mode other than 1 returns
            // the text as is.
            return SpanManager.getInstance().transform(input, 0, input.length());
        }
        return input;
    }

    @Override
    public final void onFocusChanged(
            final View view,
            final CharSequence sourceText,
            final boolean focused,
            final int direction,
            final Rect previouslyFocusedRect
    ) {
        if (delegate != null) {
            delegate.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
