package unnamed;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The int cast keeps only the low 32 bits, so after about 24.8 days of uptime the seed is
 * negative.
 */
public abstract class IdCounter {
    /**
     * Seeded with the elapsed realtime when the class is loaded.
     */
    public static final AtomicInteger counter = new AtomicInteger(
            (int) SystemClock.elapsedRealtime());
}
