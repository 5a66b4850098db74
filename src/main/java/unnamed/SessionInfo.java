/*
 * Mutable record of a session's host, port, id, user name and started and closed flags, exposed
 * through ContactItem. The listener is held only through a WeakReference, so getListener returns
 * null both before setListener is called and after the listener has been garbage collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class SessionInfo implements ContactItem {
    public String host;
    public int port;
    public long sessionId;
    public boolean started;
    public boolean closed;
    public String userName;
    public WeakReference listenerRef;

    public SessionInfo() {
    }

    @Override
    public final void setListener(NewsItem listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public final void setStarted(boolean started) {
        this.started = started;
    }

    @Override
    public final void setClosed(boolean closed) {
        this.closed = closed;
    }

    @Override
    public final NewsItem getListener() {
        NewsItem listener = null;
        if (this.listenerRef != null) {
            listener = (NewsItem) this.listenerRef.get();
        }
        return listener;
    }

    @Override
    public final long getId() {
        return this.sessionId;
    }
}
