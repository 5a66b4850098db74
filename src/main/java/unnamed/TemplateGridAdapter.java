package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.veltevo.nengacore.widget.PostcardImageView;

/**
 * Thumbnails of the favourite templates, newest favourite first. Each thumbnail carries its
 * template as tag and goes to the given click and long-click listeners.
 */
public class TemplateGridAdapter extends RecyclerView.Adapter<TemplateGridAdapter.ThumbnailHolder> {
    public final Context context;
    public final View.OnClickListener clickListener;
    public final View.OnLongClickListener longClickListener;
    public ArrayList<TemplateEntity> templates = new ArrayList<>();

    public TemplateGridAdapter(Context context, View.OnClickListener clickListener,
            View.OnLongClickListener longClickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public void reload() {
        SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getReadableDatabase();
        templates = new EntityTable(13).listFavorites(db);
        for (TemplateEntity template : templates) {
            template.markFavorite();
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return templates.size();
    }

    @Override
    public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PostcardImageView view = new PostcardImageView(context, null);
        int padding = context.getResources().getDimensionPixelSize(2131165372);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ThumbnailHolder(view);
    }

    @Override
    public final void onBindViewHolder(ThumbnailHolder holder, int position) {
        TemplateEntity template = templates.get(position);
        PostcardImageView view = (PostcardImageView) holder.itemView;
        view.orientation = template.orientation;
        view.backgroundPaint.setColor(template.thumbnailBgColor == 0 ? Color.WHITE : template.thumbnailBgColor);
        ImageView image = (ImageView) view.getChildAt(view.imageViewIndex);
        image.setContentDescription(template.remarks);
        Glide.with(context).load(template.thumbnailUrl).into(image);
        view.setTag(template);
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
        view.requestLayout();
    }

    public static final class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ThumbnailHolder(View itemView) {
            super(itemView);
        }
    }
}
