/*
 * Responds to connectivity changes by restarting tracked requests that have not finished, and does
 * nothing when the connection is lost. All work runs while holding the RequestHost's lock, over a
 * list that BitmapUtil.toList builds from the tracked request set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class FutureSetCanceller implements ConnectivityCallback {
    public final RequestHost requestTracker;
    public final TrackedRequests targetTracker;

    public FutureSetCanceller(RequestHost requestTracker, TrackedRequests targetTracker) {
        this.requestTracker = requestTracker;
        this.targetTracker = targetTracker;
    }

    // Once connected again, unfinished requests are restarted; while paused they are queued instead.
    @Override
    public final void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            synchronized (this.requestTracker) {
                TrackedRequests tracked = this.targetTracker;
                Iterator it = ((ArrayList) BitmapUtil.toList((Set) tracked.requests)).iterator();
                while (it.hasNext()) {
                    TrackedRequest request = (TrackedRequest) it.next();
                    // Completed requests and requests already cleared are skipped; each remaining
                    // one is cleared before it is either begun again or added to pendingRequests.
                    if (!request.isComplete()) {
                        if (!request.isCleared()) {
                            request.clear();
                            // The paused flag is checked per request, inside the same lock, so one
                            // pass either begins every eligible request or adds every one of them
                            // to pendingRequests.
                            if (tracked.paused) {
                                ((HashSet) tracked.pendingRequests).add(request);
                            } else {
                                request.begin();
                            }
                        }
                    }
                }
            }
        }
    }
}
