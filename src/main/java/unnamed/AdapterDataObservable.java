/*
 * Sends adapter change notifications to every registered RecyclerViewHolder. Each observer's
 * RecyclerView is reached through its recyclerView field. A full change calls several members on
 * each view and requests a layout when k.j() returns false. An insert adds one entry to the list
 * held in k.c and schedules work only when that entry is the only one pending.
 */
package unnamed;

import android.database.Observable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class AdapterDataObservable extends Observable {
    public final boolean hasAnyObservers() {
        return !this.mObservers.isEmpty();
    }

    public final void dispatchChanged() {
        // Walks from the last registered observer to the first. Each entry is cast to
        // RecyclerViewHolder, so any other observer type throws ClassCastException.
        for (int size = mObservers.size() - 1; size >= 0; size--) {
            RecyclerView recyclerView = ((RecyclerViewHolder) mObservers.get(size)).recyclerView;
            recyclerView.j(null);
            recyclerView.m0.f = true;
            recyclerView.X(true);
            if (!recyclerView.k.j()) {
                recyclerView.requestLayout();
            }
        }
    }

    public final void dispatchItemInserted(int position) {
        for (int size = mObservers.size() - 1; size >= 0; size--) {
            RecyclerView recyclerView = ((RecyclerViewHolder) mObservers.get(size)).recyclerView;
            recyclerView.j(null);
            AdapterHelper adapterHelper = recyclerView.k;
            ArrayList pendingUpdates = (ArrayList) adapterHelper.c;
            // The entry is built by l from 4, the position and 1, and the same 4 is OR'd into the
            // field a.
            pendingUpdates.add(adapterHelper.l(null, 4, position, 1));
            adapterHelper.a |= 4;
            // Only the add that brings the list to size one schedules anything. Three inserts in a
            // row give sizes 1, 2 and 3, and only the first posts or requests layout.
            if (pendingUpdates.size() == 1) {
                if (recyclerView.z && recyclerView.y) {
                    RecyclerRunnable runnable = recyclerView.o;
                    int[] values = AnimationUtils2.values;
                    recyclerView.postOnAnimation(runnable);
                } else {
                    recyclerView.G = true;
                    recyclerView.requestLayout();
                }
            }
        }
    }
}
