/*
 * Keeps two lists: all, the sorted full set of loaded entries, and items, the rows shown now,
 * which the filter replaces with a subset of all. addAll appends, sorts again with
 * AddresseeComparator and resets items to a copy of all, so any active search is dropped; clear
 * empties both. Section lookups scan items by the last-name reading through IndexSections, and
 * getNonEmptySections builds on getPositionForSection for the list index. The row layout and view
 * ids depend on picker, which is fixed at construction from the activity's type.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.order.SelectFromAddressbookActivity;
import jp.veltevo.nengacore.model.gson.Addressee;

/**
 * The address book entries, in reading order and indexed by kana row; items are the rows shown,
 * which a search narrows to the entries whose name or reading holds the text. A row's id is its
 * address number. Entries with status 2 cannot be chosen: red name, error line, no check. The
 * order screen's picker (the activity given) has its own row with a check; the address book's
 * row shows the server's message as the error line.
 */
public final class AddresseeListAdapter extends BaseAdapter implements SectionIndexer, Filterable {
    /**
     * Supplies resources and decides picker. The separate context is used only to get the
     * inflater.
     */
    public final Context activity;
    public final LayoutInflater inflater;
    public final List<Addressee> all = new ArrayList<>();
    public List<Addressee> items;
    public final boolean picker;

    public AddresseeListAdapter(Context activity, Context context, ArrayList items) {
        this.activity = activity;
        this.picker = activity instanceof SelectFromAddressbookActivity;
        this.inflater = LayoutInflater.from(context);
        // The given list becomes items directly, while all starts empty. Rows given here are shown
        // but are not searched, and the next addAll replaces them.
        this.items = items;
    }

    public void clear() {
        all.clear();
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addAll(Collection collection) {
        all.addAll(collection);
        // The whole of all is sorted after each append, so it stays in reading order even when
        // entries arrive in several batches. items is then a copy, so filtering never changes all.
        Collections.sort(all, new AddresseeComparator());
        items = new ArrayList<>(all);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 for a position at or past the size of items instead of throwing.
        return position < items.size() ? items.get(position).getAddressNo() : -1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are address numbers, so they follow the entry through sorting and filtering.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Addressee addressee = items.get(position);
        AddresseeViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag. Recycling relies on every
        // row of this adapter using the same layout, which holds because picker never changes.
        if (convertView == null) {
            convertView = inflater.inflate(picker ? R.layout.listitem_order_addressbook : R.layout.listitem_addressbook, parent, false);
            holder = new AddresseeViewHolder();
            holder.nameText = (TextView) convertView.findViewById(picker ? R.id.text_name : R.id.addressee_row_name);
            holder.addressText = (TextView) convertView.findViewById(picker ? R.id.text_address : R.id.addressee_row_address);
            holder.errorText = (TextView) convertView.findViewById(picker ? R.id.text_error_message : R.id.addressee_row_error);
            holder.checkBox = (CheckBox) convertView.findViewById(picker ? R.id.toggle_list_select : R.id.addressee_row_check);
            convertView.setTag(holder);
        } else {
            holder = (AddresseeViewHolder) convertView.getTag();
        }
        holder.nameText.setText(TextJoiner.join(new String[] {addressee.getLastName(), addressee.getFirstName()}, 2));
        holder.addressText.setText(TextJoiner.join(new String[] {addressee.getAddressPrefecture(), addressee.getAddress1(),
                addressee.getAddress2(), addressee.getAddress3()}, 1));
        boolean error = addressee.getStatusCode() == 2;
        holder.nameText.setTextColor(activity.getResources().getColor(error ? R.color.text_color_red : R.color.text_color_default));
        holder.addressText.setVisibility(error ? View.GONE : View.VISIBLE);
        // Only the address book row takes the server's message. The picker row's error line keeps
        // whatever text it already has.
        if (!picker) {
            holder.errorText.setText(addressee.getStatusMessage());
        }
        holder.errorText.setVisibility(error ? View.VISIBLE : View.GONE);
        // The check shows only in the picker, and only for entries without status 2, so entries
        // with that status cannot be ticked there.
        holder.checkBox.setVisibility(picker && !error ? View.VISIBLE : View.GONE);
        // The check mirrors the ListView's checked state for this position, so parent must be a
        // ListView. Any check left on a recycled row is overwritten.
        holder.checkBox.setChecked(((ListView) parent).isItemChecked(position));
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return IndexSections.SECTIONS;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose last-name reading falls in the
        // section, or -1 if there is none. For example, with rows in sections 0, 0 and 2, asking
        // for section 1 gives -1 and asking for section 2 gives position 2.
        for (int i = 0; i < items.size(); i++) {
            if (IndexSections.sectionOf(items.get(i).getLastNameRuby()) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Uses only the last-name reading, while the sort also uses the first-name reading and
        // puts entries with no reading last.
        return IndexSections.sectionOf(items.get(position).getLastNameRuby());
    }

    /** The sections that have rows, for the index to enable. */
    public List<Object> getNonEmptySections() {
        List<Object> sections = new ArrayList<>();
        // Calls getPositionForSection once per section, so the cost grows with sections times
        // rows.
        for (int i = 0; i < IndexSections.SECTIONS.length; i++) {
            if (getPositionForSection(i) != -1) {
                sections.add(IndexSections.SECTIONS[i]);
            }
        }
        return sections;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                List<Addressee> found = new ArrayList<>();
                // Null or blank text gives every entry. The query is trimmed, but the match is
                // case-sensitive.
                String query = text == null ? "" : text.toString().trim();
                // Filters from all, not from items, so each search starts from every loaded entry
                // and keeps the sorted order.
                for (Addressee a : all) {
                    // The names and readings are joined into one string, so a query can also match
                    // across a boundary, such as the end of the last name and the start of the
                    // first name.
                    String names = a.getLastName() + a.getFirstName() + a.getLastNameRuby() + a.getFirstNameRuby();
                    if (query.isEmpty() || names.contains(query)) {
                        found.add(a);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                // Replacing items and then notifying lets observers, such as the index, recompute
                // from the new rows.
                items = (List<Addressee>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
