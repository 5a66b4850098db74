/*
 * The dialog builds a ViewPager whose adapter creates an ImageView for a postcard only when the
 * pager asks for that page, loads the chosen side's image into it with Glide, and removes the view
 * when the pager drops the page. The pager field is the only state that view creation and
 * dismissal share. A tap on the close view calls dismiss, and onDismiss then reads the pager's
 * current page and posts it.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.content.DialogInterface;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import jp.dradetro.designkit.app.dialog.BaseDialogFragment;
import jp.veltevo.nengacore.model.gson.CartItemDetail;

/**
 * Full-screen pager over the postcards of the preview ("cartItemDetails"), opened at "position".
 * "side" 1 shows the address side, 2 the design side; "signature" keys the image cache. When it
 * closes, the page shown is posted as a PageSelectedEvent so the list follows it.
 */
public class ExpandPreviewPostcardDialog extends BaseDialogFragment implements View.OnClickListener {

    private ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it is called here rather
        // than in onCreateView.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle arguments = requireArguments();
        // A missing "cartItemDetails" gives null, and getCount then reports 0 pages.
        final List<CartItemDetail> details = (ArrayList<CartItemDetail>) arguments.getSerializable("cartItemDetails");
        // Only side 2 picks the design image; 1, a missing key (default 1) or any other value
        // shows the sender side.
        final int side = arguments.getInt("side", 1);
        // One key serves every page, and a missing "signature" gives 0. Glide treats a different
        // signature value as a different cache entry.
        final ObjectKey signature = new ObjectKey(arguments.getLong("signature"));
        final View view = inflater.inflate(R.layout.dialog_expand_preview_postcard, container, false);
        view.findViewById(R.id.expand_preview_close).setOnClickListener(this);
        pager = view.findViewById(R.id.expand_preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return details != null ? details.size() : 0;
            }

            @Override
            public boolean isViewFromObject(View page, Object object) {
                // Each page's key object is its own ImageView, as instantiateItem returns, so an
                // identity check is enough.
                return page == object;
            }

            @Override
            public Object instantiateItem(ViewGroup parent, int position) {
                final ImageView imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The pager only asks for positions below getCount, so details is not null here.
                final CartItemDetail detail = details.get(position);
                final String url = side == 2 ? detail.getDesignUrl() : detail.getSenderUrl();
                // Loads are tied to this fragment, so Glide stops them when the fragment stops.
                Glide.with(ExpandPreviewPostcardDialog.this).load(url).signature(signature).into(imageView);
                parent.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup parent, int position, Object object) {
                parent.removeView((View) object);
            }
        });
        // false jumps straight to the starting page without a scroll animation.
        pager.setCurrentItem(arguments.getInt("position"), false);
        return view;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // pager is still null if the dialog closes before onCreateView has run, and then no event
        // is posted.
        if (pager != null) {
            EventBus.getDefault().post(new PageSelectedEvent(pager.getCurrentItem()));
        }
    }
}
