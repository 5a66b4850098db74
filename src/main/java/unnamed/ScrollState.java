/*
 * Mutable holder pairing a RecyclerView with a position, offset, pending flag and state.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollState {
    public RecyclerView recyclerView;
    public int position;
    public int offset;
    public boolean pending;
    public int state;
}
