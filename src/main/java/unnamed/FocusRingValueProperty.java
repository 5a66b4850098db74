/*
 * Animatable float property over FocusRingDrawable's q field. get boxes the current value, and
 * setValue stores a new one and then calls invalidateSelf so the drawable is redrawn.
 */
package unnamed;

import android.util.FloatProperty;

import com.google.android.material.focus.FocusRingDrawable;

public final class FocusRingValueProperty extends FloatProperty {
    public FocusRingValueProperty(String str) {
        super(str);
    }

    @Override // android.util.FloatProperty
    public final Object get(Object obj) {
        return Float.valueOf(((FocusRingDrawable) obj).q);
    }

    @Override // android.util.FloatProperty
    public final void setValue(Object obj, float f) {
        FocusRingDrawable focusRingDrawable = (FocusRingDrawable) obj;
        focusRingDrawable.q = f;
        focusRingDrawable.invalidateSelf();
    }
}
