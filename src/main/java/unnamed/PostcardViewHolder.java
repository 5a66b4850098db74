/*
 * RecyclerView holder for one postcard row; the constructor only passes the view up, leaving
 * imageView and postcardData null until assigned.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import jp.veltevo.nengacore.widget.PostcardImageView;

public final class PostcardViewHolder extends RecyclerView.ViewHolder {
    public PostcardImageView imageView;
    public PostcardImageTarget postcardData;

    public PostcardViewHolder(final View view) {
        super(view);
    }
}
