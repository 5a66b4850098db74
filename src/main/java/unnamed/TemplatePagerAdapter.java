package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.veltevo.nengacore.widget.PostcardImageView;

/**
 * Pages of a template preview dialog, one template each. items (TemplateEntity) is loaded on
 * first use by the subclass's removeDeletedItems, which ends with onLoaded.
 */
public abstract class TemplatePagerAdapter extends PagerAdapter {
    public final FragmentActivity context;
    public final TemplateDialogFragment dialog;
    public final LayoutInflater inflater;
    public ArrayList items;

    public TemplatePagerAdapter(FragmentActivity context, TemplateDialogFragment dialog) {
        this.context = context;
        this.dialog = dialog;
        this.inflater = LayoutInflater.from(context);
    }

    /** Loads items from the database, then calls onLoaded. */
    public abstract void removeDeletedItems();

    public final void loadItems() {
        removeDeletedItems();
    }

    public final void onLoaded() {
        notifyDataSetChanged();
    }

    /** The template on page position; null outside the pages. */
    public TemplateEntity getItem(int position) {
        if (items == null) {
            loadItems();
        }
        return position >= 0 && position < items.size() ? (TemplateEntity) items.get(position) : null;
    }

    @Override
    public int getCount() {
        if (items == null) {
            loadItems();
        }
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TemplateEntity template = getItem(position);
        View page = inflater.inflate(R.layout.page_template_preview, container, false);
        PostcardImageView imageView = page.findViewById(R.id.template_preview);
        imageView.setOrientation(template.orientation);
        imageView.setBackgroundColor(template.thumbnailBgColor);
        Glide.with(context).load(template.thumbnailUrl).into(new PostcardImageTarget(imageView));
        page.setTag(template);
        // The dialog's onClick takes a tap on the postcard of the current page as "select" and on
        // another page's postcard as a move to that page.
        imageView.setTag(Integer.valueOf(position));
        imageView.setOnClickListener(dialog);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt whenever the items change.
        return POSITION_NONE;
    }
}
