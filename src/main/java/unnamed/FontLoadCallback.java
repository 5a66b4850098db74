/*
 * Receives the result of an asynchronous font load and applies it to a weakly held TextView. It
 * first applies the requested weight when one is set. It then stores the typeface in the shared
 * TextHelper and sets it on the view only while that helper still has asyncFontPending set. A
 * failed load is ignored.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class FontLoadCallback extends SingletonBase {
    public final int weight;
    public final int textStyle;
    public final WeakReference viewRef;
    public final TextHelper state;

    public FontLoadCallback(TextHelper state, int weight, int textStyle, WeakReference viewRef) {
        this.state = state;
        this.weight = weight;
        this.textStyle = textStyle;
        this.viewRef = viewRef;
    }

    @Override
    public final void onFontFailed(int reason) {}

    @Override
    public final void onFontLoaded(Typeface typeface) {
        int weight = this.weight;
        if (weight != -1) {
            // Weight -1 means none was requested. Otherwise the italic flag is bit 2 of textStyle
            // (Typeface.ITALIC), so textStyle 3 (bold and italic) gives italic true.
            typeface = Typeface.create(typeface, weight, (this.textStyle & 2) != 0);
        }
        TextHelper state = this.state;
        // A result that arrives after the pending flag is cleared is discarded; it is neither
        // stored nor applied.
        if (state.asyncFontPending) {
            state.fontTypeface = typeface;
            TextView view = (TextView) this.viewRef.get();
            if (view != null) {
                int style = state.style;
                if (view.isAttachedToWindow()) {
                    // An attached view gets the typeface through a posted runnable rather than
                    // being changed during this callback.
                    view.post(new ApplyTypefaceRunnable(view, typeface, style));
                } else {
                    CompatState helper = FontVariationHelper.STATE;
                    // Any font variation settings are cleared before setTypeface and restored
                    // afterwards, so the same settings are reapplied on top of the new typeface.
                    String oldVariation = view.getFontVariationSettings();
                    if (!TextUtils.isEmpty(oldVariation)) {
                        FontVariationHelper.setFontVariationSettings(view, (String) null);
                    }
                    view.setTypeface(typeface, style);
                    if (!TextUtils.isEmpty(oldVariation)) {
                        FontVariationHelper.setFontVariationSettings(view, oldVariation);
                    }
                }
            }
        }
    }
}
