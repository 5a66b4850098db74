/*
 * A Timeout that never expires: setting a deadline or timeout only returns this for chaining, and
 * throwIfReached never throws.
 */
package unnamed;

import okio.Timeout;
import java.util.concurrent.TimeUnit;

public final class NoOpTimeout extends Timeout {

    @Override
    public final Timeout deadlineNanoTime(long deadlineNanoTime) {
        return this;
    }

    @Override
    public final void throwIfReached() {
    }

    @Override
    public final Timeout timeout(long timeout, TimeUnit unit) {
        unit.getClass();
        return this;
    }
}
