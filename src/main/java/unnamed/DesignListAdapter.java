/*
 * Fills a grid from the entity table each time reload is called. Until then items stays null and
 * getItemCount reports 0. Every bind tags its cell with the design row, so one shared
 * clickListener can tell which design was tapped.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.veltevo.nengacore.widget.PostcardAspectRatioImageView;

/**
 * Grid of the user's saved designs (My Design), newest first, deleted ones left out. Each cell
 * shows the design's thumbnail and carries the design row as its tag for clickListener.
 */
public final class DesignListAdapter extends RecyclerView.Adapter<TemplateGridAdapter.TemplateViewHolder> {
    /**
     * Raw list of Document2 rows, in the order EntityTable returns them; it is replaced whole on
     * each reload.
     */
    public List items;
    public Context context;
    /**
     * inflater, context and clickListener are not set in this class, so they must be assigned
     * before the first reload or bind.
     */
    public LayoutInflater inflater;
    public View.OnClickListener clickListener;

    public void reload() {
        // Reads on the calling thread from the readable database, then redraws every cell.
        items = new EntityTable(2).listActive(MainDatabaseHelper.getInstance(context).getReadableDatabase());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public TemplateGridAdapter.TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateGridAdapter.TemplateViewHolder(inflater.inflate(R.layout.listitem_template, parent, false));
    }

    @Override
    public void onBindViewHolder(TemplateGridAdapter.TemplateViewHolder holder, int position) {
        Document2 design = (Document2) items.get(position);
        // The tag and listener are set again on every bind because holders are reused for other
        // positions.
        holder.itemView.setTag(design);
        holder.itemView.setOnClickListener(clickListener);
        PostcardAspectRatioImageView thumbnail = holder.thumbnail;
        // The cell's shape follows the design's orientation before Glide loads the thumbnail into
        // it.
        thumbnail.setOrientation(design.orientation);
        Glide.with(context).load(design.thumbnailUrl).into(thumbnail);
    }
}
