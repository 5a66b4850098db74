package unnamed;

import androidx.core.math.MathUtils;

/**
 * Time-based progress curve: ramps linearly up to 0.5 after {@link #startTime} and, once
 * {@link #fadeStart} is set and reached, rises from {@code 1 - holdLevel} to 1.
 */
public final class BlinkCurve {
    public long startTime;
    public long period;
    public int cycles;
    public int rampLength;
    public int fadeLength;
    public long fadeStart;
    public float endValue;
    public float holdLevel;
    public float startValue;

    /**
     * Before startTime the result is 0. A negative fadeStart means no fade phase. With rampLength
     * 200, a time 100 after start gives 0.5 * 0.5 = 0.25. After fadeStart, holdLevel 0.3 goes from
     * 0.7 to 1.
     */
    public final float alphaAt(long l) {
        if (l < startTime) {
            return 0.0f;
        }
        if (fadeStart < 0L || l < fadeStart) {
            float v = (float)(l - startTime) / (float)rampLength;
            return MathUtils.clamp(v, 0.0f, 1.0f) * 0.5f;
        }
        float v = (float)(l - fadeStart) / (float)fadeLength;
        float w = MathUtils.clamp(v, 0.0f, 1.0f);
        return w * holdLevel + (1.0f - holdLevel);
    }
}
