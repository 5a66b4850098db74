package unnamed;

import jp.veltevo.nengacore.widget.ListIndexView;

/**
 * A screen whose address list drives its index bar: ScrollEventDispatcher kind 0 marks the section
 * of the first visible row.
 */
public class SectionedListHost {
    public boolean initialized;
    public AddresseeListAdapter adapter;
    public ListIndexView indexView;
}
