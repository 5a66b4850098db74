package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of scans waiting for input (HistoryListAdapter).
 */
public final class ScanStatusViewHolder {
    public ImageView imageView;
    public TextView statusView;
    public TextView dateView;
}
