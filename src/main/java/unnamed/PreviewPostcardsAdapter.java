/*
 * Binds a list of card details to recycled preview rows, each with two postcard images, an
 * optional profile picture, a name line and a menu button. The owner fills cartItemDetails and
 * calls notifyDataSetChanged, which also stamps a new signature so both card images are fetched
 * again instead of coming from Glide's cache. One click listener, given at construction, serves
 * both images and the menu button and tells rows apart by the tags set in getView.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.gson.CartItemDetail;
import jp.veltevo.nengacore.widget.AttentionMaskLayer;
import jp.veltevo.nengacore.widget.PostcardImageView;

/**
 * One row per card of a cart item (CartItemDetail): the addressee's name (or nickname and SNS
 * picture) with the card's menu button, the address side and the design side. The images are
 * loaded with the signature of the last refresh. While showFooter is off (nothing to edit) the
 * menu button is hidden. The help layer, if any, highlights the first row's menu button.
 */
public final class PreviewPostcardsAdapter extends BaseAdapter {
    public final Activity activity;
    public final Context context;
    public final LayoutInflater inflater;
    public final View.OnClickListener clickListener;
    public AttentionMaskLayer helpLayer;
    /**
     * Raw list of CartItemDetail; getView casts each element, so any other type fails there.
     */
    public List cartItemDetails = new ArrayList();
    public boolean showFooter = true;
    /**
     * Mixed into Glide's cache key for both card images; it stays 0 until the first
     * notifyDataSetChanged.
     */
    public long signature;

    public PreviewPostcardsAdapter(Activity activity, Context context, View.OnClickListener clickListener, AttentionMaskLayer helpLayer) {
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.helpLayer = helpLayer;
    }

    @Override
    public int getCount() {
        return cartItemDetails.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list give null instead of throwing.
        return position >= 0 && position < cartItemDetails.size() ? cartItemDetails.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartItemDetail detail = (CartItemDetail) cartItemDetails.get(position);
        View view = convertView;
        // Listeners are attached only when a row is inflated; a recycled view keeps them, and the
        // listener relies on the tags set below to know which card was hit.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_preview_postcard, parent, false);
            view.findViewById(R.id.image_preview_front).setOnClickListener(clickListener);
            view.findViewById(R.id.image_preview_back).setOnClickListener(clickListener);
            view.findViewById(R.id.size_preview).setOnClickListener(clickListener);
        }
        ImageView profile = (ImageView) view.findViewById(R.id.image_sns_profile);
        PostcardImageView designImage = (PostcardImageView) view.findViewById(R.id.image_preview_front);
        PostcardImageView addressImage = (PostcardImageView) view.findViewById(R.id.image_preview_back);
        View menuButton = view.findViewById(R.id.size_preview);
        // Both card images are cleared first so a recycled row never shows the previous card's
        // pictures while loading, or when this card has no URL.
        designImage.setImageDrawable(null);
        addressImage.setImageDrawable(null);
        if (!TextUtils.isEmpty(detail.getProfileImageUrl())) {
            Glide.with(context.getApplicationContext()).load(detail.getProfileImageUrl()).into(profile);
            profile.setVisibility(View.VISIBLE);
        } else {
            profile.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detail.getSenderUrl())) {
            Glide.with(context.getApplicationContext()).load(detail.getSenderUrl()).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new ObjectKey(signature)).into(new PostcardImageTarget(addressImage));
        }
        if (!TextUtils.isEmpty(detail.getDesignUrl())) {
            // Rotation is set before the load so a landscape design arrives already turned by 90
            // degrees.
            designImage.setImageRotation(detail.isDesignLandscape() ? 90 : 0);
            Glide.with(context.getApplicationContext()).load(detail.getDesignUrl()).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new ObjectKey(signature)).into(new PostcardImageTarget(designImage));
        }
        // Example: last name X, first name Y and no honorific give "X Y" followed by the default
        // honorific label; with no last name the nickname is used, and an empty result gets no
        // honorific.
        String name = !TextUtils.isEmpty(detail.getLastName())
                ? detail.getLastName() + " " + detail.getFirstName() : detail.getNickname();
        if (!TextUtils.isEmpty(name)) {
            name += TextUtils.isEmpty(detail.getHonorific()) ? context.getString(R.string.label_honorific_default) : detail.getHonorific();
        }
        ((TextView) view.findViewById(R.id.text_addressee_name)).setText(name);
        // The menu button carries the detail itself, the images only the row position.
        menuButton.setTag(detail);
        designImage.setTag(position);
        addressImage.setTag(position);
        menuButton.setVisibility(showFooter ? View.VISIBLE : View.GONE);
        // Clearing helpLayer makes the attention layer appear once; while showFooter is off it
        // stays pending for a later bind of row 0.
        if (showFooter && helpLayer != null && position == 0) {
            helpLayer.setHighlightView(menuButton);
            helpLayer.setTransmitHighlightViewTouch(false);
            helpLayer.showAttentionLayer();
            helpLayer = null;
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The list rebinds its rows on the following layout pass, so the new time reaches their
        // Glide requests although it is set after the call.
        signature = System.currentTimeMillis();
    }
}
