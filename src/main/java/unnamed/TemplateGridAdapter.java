/*
 * Shows the favourite templates from the local database as a grid of cells. reload replaces the
 * whole list with what query returns and redraws every cell, so the grid stays empty until reload
 * is first called. Each bound cell carries its TemplateEntity as its view tag, so the shared click
 * and long-click listeners find the template from the view they receive. query is public and can
 * be overridden to list other templates, and reload always goes through it.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.veltevo.nengacore.widget.PostcardAspectRatioImageView;

/**
 * Grid of templates (two staggered columns): the user's favourite templates, newest first. Each
 * cell shows the template's thumbnail on its background colour and carries the template as its
 * tag for the click listeners. reload reads the list again from the database.
 */
public class TemplateGridAdapter extends RecyclerView.Adapter<TemplateGridAdapter.TemplateViewHolder> {
    public final Context context;
    public final View.OnClickListener clickListener;
    public final View.OnLongClickListener longClickListener;
    /**
     * Starts empty so getItemCount is 0 before the first reload. reload swaps in a new list rather
     * than editing this one.
     */
    public ArrayList<TemplateEntity> templates = new ArrayList<>();

    /** The views of one cell. */
    public static final class TemplateViewHolder extends RecyclerView.ViewHolder {
        public final PostcardAspectRatioImageView thumbnail;
        public final View favoriteMark;

        public TemplateViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.template_thumbnail);
            favoriteMark = view.findViewById(R.id.template_favorite_mark);
        }
    }

    public TemplateGridAdapter(Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public void reload() {
        // The query runs on the calling thread. notifyDataSetChanged rebinds every cell, since the
        // new list may differ anywhere.
        templates = query(MainDatabaseHelper.getInstance(context).getReadableDatabase());
        notifyDataSetChanged();
    }

    /** The templates to show. */
    public ArrayList<TemplateEntity> query(SQLiteDatabase db) {
        return new EntityTable(13).listFavorites(db);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_template, parent, false));
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        TemplateEntity template = templates.get(position);
        // The listeners read the template back from this tag, so it is set on every bind.
        // Otherwise a recycled cell would keep the previous template.
        holder.itemView.setTag(template);
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
        holder.thumbnail.setOrientation(template.orientation);
        holder.thumbnail.setBackgroundColor(template.thumbnailBgColor);
        // The mark shows whenever attributes hold a non-null value under "favorite", whatever that
        // value is. Null attributes hide the mark.
        holder.favoriteMark.setVisibility(template.attributes != null && template.attributes.get("favorite") != null ? View.VISIBLE : View.GONE);
        // Glide replaces any earlier request on this recycled image view, so a slow load for the
        // cell's old template does not land here.
        Glide.with(context).load(template.thumbnailUrl).into(holder.thumbnail);
    }
}
