package unnamed;

import android.os.Handler;
import android.widget.ListView;
import android.widget.SectionIndexer;

import jp.veltevo.nengacore.widget.ListIndexView;

/**
 * A list screen with a section index bar: FutureHolder's section listener jumps its list to the
 * picked section, and the jump flag is cleared again by ActionRunnable kind 3.
 */
public class IndexedListScreen {
    public boolean sectionJumping;
    public SectionIndexer sectionIndexer;
    public ListView listView;
    public ListIndexView indexBar;
    public Handler indexHandler;
}
