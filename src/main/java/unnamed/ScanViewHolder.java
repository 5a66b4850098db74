package unnamed;

import jp.veltevo.nengacore.widget.PostcardAspectRatioImageView;

/**
 * View of one scanned image row (ModeListAdapter).
 */
public final class ScanViewHolder {
    public PostcardAspectRatioImageView imageView;
}
