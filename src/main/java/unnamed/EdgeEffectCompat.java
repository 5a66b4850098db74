/*
 * Calls EdgeEffect methods that only newer platform levels provide, and falls back to older calls
 * when the newer ones throw.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

public abstract class EdgeEffectCompat {

    public static EdgeEffect createEdgeEffect(Context ctx, AttributeSet attrs) {
        try {
            return new EdgeEffect(ctx, attrs);
        } catch (Throwable t) {
            // This fallback drops attrs, so no styling from attributes is applied.
            return new EdgeEffect(ctx);
        }
    }

    public static float getDistanceCompat(EdgeEffect effect) {
        try {
            return effect.getDistance();
        } catch (Throwable e) {
            // When the distance can't be read, 0 is reported, meaning no stretch.
            return 0.0f;
        }
    }

    public static float onPullDistanceCompat(EdgeEffect effect, float deltaDistance, float displacement) {
        try {
            return effect.onPullDistance(deltaDistance, displacement);
        } catch (Throwable e) {
            // The older onPull still shows the effect, but the caller is told no distance was
            // consumed.
            effect.onPull(deltaDistance, displacement);
            return 0.0f;
        }
    }
}
