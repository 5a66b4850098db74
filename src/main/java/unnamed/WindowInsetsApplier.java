/*
 * Receives platform window insets for a view, wraps them and hands them to an InsetsHandler, then
 * returns the handler's result converted back to platform insets. Below API 30 it also records the
 * raw insets on the view and, for insets that differ from the last ones, requests a new apply
 * pass.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsApplier implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final InsetsHandler insetsCallback;
    /**
     * Last insets passed to the handler. It is stored on every call but compared only below API
     * 30.
     */
    public InsetsWrapper lastInsets;

    public WindowInsetsApplier(View view, InsetsHandler handler) {
        this.view = view;
        this.insetsCallback = handler;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View target, WindowInsets windowInsets) {
        InsetsWrapper insets = InsetsWrapper.wrap(target, windowInsets);
        int sdk = Build.VERSION.SDK_INT;
        InsetsHandler callback = this.insetsCallback;
        if (sdk < 30) {
            LegacyInsetsHelper.record(windowInsets, this.view);
            // unchanged insets are passed on without being stored again
            if (insets.equals(this.lastInsets)) {
                return callback.onApply(target, insets).toPlatform();
            }
        }
        this.lastInsets = insets;
        InsetsWrapper applied = callback.onApply(target, insets);
        if (sdk >= 30) {
            return applied.toPlatform();
        }
        int[] typeTable = InsetsTypeTable.values;
        ViewInsetsCompat.requestApply(target);
        return applied.toPlatform();
    }
}
