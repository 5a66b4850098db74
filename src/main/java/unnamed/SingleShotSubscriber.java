/*
 * A job that forwards cancellation to its subscriber at most once. A compare-and-swap on a
 * volatile int flips it from 0 to 1, and only the caller that wins notifies. tryComplete always
 * reports true.
 */
package unnamed;

import java.lang.reflect.Field;

public final class SingleShotSubscriber extends AbstractJob {
    public final Subscriber callback;
    public static final long INVOKED_OFFSET;
    private volatile int _invoked$volatile;

    static {
        Field field;
        try {
            field = SingleShotSubscriber.class.getDeclaredField("_invoked$volatile");
            INVOKED_OFFSET = Unsafes.UNSAFE.objectFieldOffset(field);
        } catch(Throwable e) {
            // Any failure resolving the field offset is rethrown unchecked and fails class
            // initialization.
            throw rethrow(e);
        }
    }

    public SingleShotSubscriber(Subscriber subscriber) {
        this.callback = subscriber;
    }

    @Override
    public final void onCancelled(Throwable throwable) {
        if(Unsafes.UNSAFE.compareAndSwapInt(this, INVOKED_OFFSET, 0, 1)) {
            this.callback.notifyCancelled(throwable);
        }
    }

    @Override
    public final boolean tryComplete() {
        return true;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
