package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.veltevo.nengacore.model.gson.Addressee;

/**
 * Rows of the address book in kana order (AddresseeComparator), indexed by the row of the
 * syllabary the reading starts with. A row shows the name and the address; an entry the server
 * could not use (status 2) shows its name in red with the server's message instead. In a
 * multiple-choice list each row also shows its check box.
 */
public final class AddresseeListAdapter extends ArrayAdapter<Addressee> implements SectionIndexer {
    /** The index: the first kana of each row of the syllabary, then everything else. */
    public static final String[] SECTIONS = {"あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "他"};
    /** The first hiragana of each section, voiced and small kana included; U+3095 ends the last. */
    private static final char[] SECTION_STARTS = {'\u3041', '\u304b', '\u3055', '\u305f', '\u306a', '\u306f', '\u307e', '\u3083', '\u3089', '\u308e', '\u3095'};

    /** The screen the list belongs to. */
    public final Object owner;
    /** The rows, kept sorted. */
    public final List<Addressee> items;
    public final LayoutInflater inflater;

    public AddresseeListAdapter(Context context, Object owner, List<Addressee> items) {
        super(context, 0, items);
        this.owner = owner;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /** The index section of an entry: "あ" for あいう..., "他" for no reading or no kana. */
    public static int sectionOf(Addressee addressee) {
        String reading = AddresseeComparator.reading(addressee);
        int other = SECTIONS.length - 1;
        if (reading.isEmpty() || reading.charAt(0) < SECTION_STARTS[0] || reading.charAt(0) >= SECTION_STARTS[other]) {
            return other;
        }
        int section = 0;
        while (reading.charAt(0) >= SECTION_STARTS[section + 1]) {
            section++;
        }
        return section;
    }

    @Override
    public void addAll(Collection<? extends Addressee> collection) {
        super.addAll(collection);
        sort(new AddresseeComparator());
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getAddressNo();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object[] getSections() {
        return SECTIONS;
    }

    /** The first row of the section, -1 when no entry is in it. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (sectionOf(getItem(i)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOf(getItem(position));
    }

    /** The sections that hold at least one entry, for the index view. */
    public List<Object> getNonEmptySections() {
        List<Object> sections = new ArrayList<>();
        for (int i = 0; i < SECTIONS.length; i++) {
            if (getPositionForSection(i) != -1) {
                sections.add(SECTIONS[i]);
            }
        }
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddresseeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_addressbook, parent, false);
            holder = new AddresseeViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.addressee_row_name);
            holder.addressText = (TextView) convertView.findViewById(R.id.addressee_row_address);
            holder.errorText = (TextView) convertView.findViewById(R.id.addressee_row_error);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.addressee_row_check);
            convertView.setTag(holder);
        } else {
            holder = (AddresseeViewHolder) convertView.getTag();
        }
        Addressee addressee = getItem(position);
        holder.nameText.setText(TextJoiner.join(new String[] {addressee.getLastName(), addressee.getFirstName()}, 2));
        holder.addressText.setText(TextJoiner.join(new String[] {addressee.getAddressPrefecture(), addressee.getAddress1(),
                addressee.getAddress2(), addressee.getAddress3()}, 1));
        boolean error = addressee.getStatusCode() == 2;
        holder.nameText.setTextColor(getContext().getResources().getColor(error ? R.color.addressee_error_text : R.color.text_color));
        holder.addressText.setVisibility(error ? View.GONE : View.VISIBLE);
        holder.errorText.setText(addressee.getStatusMessage());
        holder.errorText.setVisibility(error ? View.VISIBLE : View.GONE);
        boolean choice = parent instanceof ListView && ((ListView) parent).getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE;
        holder.checkBox.setVisibility(choice && !error ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(choice && ((ListView) parent).isItemChecked(position));
        return convertView;
    }
}
