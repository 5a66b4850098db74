/*
 * Turns the active rows of EntityTable(2) into ViewPager pages, one preview per design. The rows
 * are read from the main database once, by the first call to getRecords, and then kept in records,
 * so later changes to the database are not seen. getCount, getRecordAt and instantiateItem all
 * read that same cached list. Each page view is tagged with its design and serves as its own page
 * key.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.veltevo.nengacore.widget.PostcardImageView;

/**
 * Pages of the My Design dialog: the user's saved designs in the My Design list's order, one
 * preview each.
 */
public final class MyDesignPagerAdapter extends PagerAdapter {
    public final Context context;
    public final LayoutInflater inflater;
    public List records;

    public MyDesignPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List getRecords() {
        if (records == null) {
            // The query runs only while records is null; an empty result is cached as well and is
            // not queried again.
            records = new EntityTable(2).listActive(MainDatabaseHelper.getInstance(context).getReadableDatabase());
        }
        return records;
    }

    /** The design on page position; null outside the pages. */
    public Document2 getRecordAt(int position) {
        List list = getRecords();
        return position >= 0 && position < list.size() ? (Document2) list.get(position) : null;
    }

    @Override
    public int getCount() {
        return getRecords().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // instantiateItem expects position to be below getCount, since a null design from
        // getRecordAt would fail at design.orientation.
        Document2 design = getRecordAt(position);
        View page = inflater.inflate(R.layout.fragment_document_detail_page, container, false);
        PostcardImageView preview = page.findViewById(R.id.documentPreview);
        preview.setOrientation(design.orientation);
        Glide.with(context).load(design.thumbnailUrl).into(new PostcardImageTarget(preview));
        // The tag lets a page listener find the design shown on a page view.
        page.setTag(design);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned by instantiateItem, so the two are compared by
        // identity.
        return view == object;
    }
}
