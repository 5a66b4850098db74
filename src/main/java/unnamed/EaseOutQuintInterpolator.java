/*
 * Ease-out quintic curve for Android animations.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class EaseOutQuintInterpolator implements Interpolator {
    // Variant selector; every value uses the same curve.
    public final int type;

    public EaseOutQuintInterpolator(int type) {
        this.type = type;
    }

    @Override
    public final float getInterpolation(float input) {
        // Computes (t-1)^5 + 1. This gives 0 at t=0, 1 at t=1, and for t=0.5 it gives -0.03125 + 1
        // = 0.96875, so motion starts fast and settles slowly.
        float value = input - 1.0f;
        return value * value * value * value * value + 1.0f;
    }
}
