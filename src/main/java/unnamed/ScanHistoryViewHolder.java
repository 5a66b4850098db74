package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one scan history row (HistoryListAdapter).
 */
public final class ScanHistoryViewHolder {
    public ImageView imageView;
    public TextView statusView;
    public TextView dateView;
    public TextView numberView;
}
