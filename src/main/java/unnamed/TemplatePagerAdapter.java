package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.veltevo.nengacore.widget.PostcardImageView;

/**
 * Pages of a template preview: one postcard per template, tagged with its page index and clicked
 * through to the dialog. The subclass loads the list in removeDeletedItems() and then calls
 * onLoaded().
 */
public abstract class TemplatePagerAdapter extends PagerAdapter {
    public final FragmentActivity context;
    public final TemplateDialogFragment dialog;
    public ArrayList items;

    public TemplatePagerAdapter(FragmentActivity context, TemplateDialogFragment dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public abstract void removeDeletedItems();

    public final void loadItems() {
        removeDeletedItems();
    }

    public final void onLoaded() {
        notifyDataSetChanged();
    }

    /** The template of a page; null outside the list. */
    public final TemplateEntity getItem(int position) {
        if (items == null) {
            loadItems();
        }
        return position >= 0 && position < items.size() ? (TemplateEntity) items.get(position) : null;
    }

    @Override
    public final int getCount() {
        if (items == null) {
            loadItems();
        }
        return items.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        TemplateEntity template = getItem(position);
        PostcardImageView page = new PostcardImageView(context, null);
        page.orientation = template.orientation;
        page.backgroundPaint.setColor(template.thumbnailBgColor == 0 ? Color.WHITE : template.thumbnailBgColor);
        ImageView image = (ImageView) page.getChildAt(page.imageViewIndex);
        image.setContentDescription(template.remarks);
        Glide.with(context).load(template.thumbnailUrl).into(image);
        page.setTag(Integer.valueOf(position));
        page.setOnClickListener(dialog);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
