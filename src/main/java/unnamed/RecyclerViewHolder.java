/*
 * Wraps one RecyclerView reference that is fixed at construction.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewHolder {
    public final RecyclerView recyclerView;

    public RecyclerViewHolder(RecyclerView paramRecyclerView)
    {
        recyclerView = paramRecyclerView;
    }
}
