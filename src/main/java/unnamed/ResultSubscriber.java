/*
 * Receives results for a LazyHolder. Errors go to the owning dispatcher. A subscribed resource is
 * wrapped in PageData, and then all queued callbacks are released.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public final class ResultSubscriber extends AtomicHelper {

    public final LazyHolder owner;

    public ResultSubscriber(LazyHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable e) {
        owner.owner.dispatchError(e);
    }

    @Override
    public final void onSubscribe(FormValidator resource) {
        owner.secondValue = resource;
        owner.firstValue = new PageData(
            owner.secondValue, owner.owner.pageSettings, owner.owner.pageOptions,
            Build.VERSION.SDK_INT >= 34 ? Api34Impl.create() : Elements.createDefault());
        ResultDispatcher dispatcher = owner.owner;
        ArrayList pending = new ArrayList();
        ((ReadWriteLock) dispatcher.lock).writeLock().lock();
        try {
            dispatcher.state = 1;
            pending.addAll(dispatcher.pendingCallbacks);
            dispatcher.pendingCallbacks.clear();
        } finally {
            ((ReadWriteLock) dispatcher.lock).writeLock().unlock();
        }
        // The callbacks run through the handler, after the lock is released.
        dispatcher.handler.post(new DispatchTask(pending, dispatcher.state, null));
    }

}
