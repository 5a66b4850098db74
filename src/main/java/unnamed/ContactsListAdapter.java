/*
 * Backs a ListView of contact entries for a SelectContactsActivity. setItems flattens each
 * Contact's entries into items, recording the owning contact and its first/last position, and
 * getView renders one row per entry. A row's checked state is read from the ListView itself. Each
 * toggle carries its row position as its tag, so a CheckedChangeHandler built on the same list can
 * map a toggle back to a row. Two layouts exist, chosen once by viewType; they share view ids but
 * differ in holder class, handler mode and the labels shown for the entry type.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import jp.dradetro.designkit.app.activity.order.SelectContactsActivity;

/**
 * Flattens the entries of contacts into one list and renders every row with the layout chosen by
 * viewType, which is fixed at construction.
 */
public final class ContactsListAdapter extends BaseAdapter {

	/**
	 * Source of the localized labels that getView shows for entry types.
	 */
	public final SelectContactsActivity activity;

	public final LayoutInflater inflater;


	/**
	 * Flat list rebuilt by setItems. Positions here are the adapter positions and the values
	 * stored as toggle tags.
	 */
	public final ArrayList<ContactItem> items;

	/**
	 * 0 selects the ContactRow layout; any other value selects the PhoneEntry layout.
	 */
	public final int viewType;	
	

	public ContactsListAdapter(SelectContactsActivity activity, int viewType) {
		
		this.viewType = viewType;
		
		this.activity = activity;

		this.inflater = LayoutInflater.from(activity);
		this.items = new ArrayList<>();
	}



    /**
     * Rebuilds the list from scratch. Every element must be a Contact, and contacts with null
     * entries add no rows. Each entry gets its contact as listener, plus first/last flags from its
     * position within that contact's entries. With three entries the flags run first, middle,
     * last, and a single entry is both first and last.
     */
    public final void setItems(ArrayList items) {

       	ArrayList<ContactItem> list = this.items;
		
        // Entries from the previous call are dropped first, so repeated calls do not accumulate
        // rows.
        list.clear(); 

        for (Object element : items) {

			Contact item = (Contact) element;

			ArrayList<ContactItem> tags = item.entries;
			
            if (tags != null) {
			
				int count = tags.size();

                for (int i = 0; i < count; i++) {
					
                   	ContactItem contact = tags.get(i);

                    contact.setListener(item);
                    contact.setFirst(i == 0);
                    contact.setLast(i == (count - 1));

                    list.add(contact);

                }
            }
        }

        // Observers are notified once, after the whole rebuild, rather than per entry.
        super.notifyDataSetChanged();

    }

	public int getCount() {
		return items.size();
	}
	

	public Object getItem(int pos) {

		ArrayList list = this.items;

		// An out-of-range position returns null instead of throwing.
		if (pos >= 0 && pos < list.size()) {
			return list.get(pos);
		}
		
		return null;
	}
	

	public long getItemId(int pos) {

		ArrayList list = this.items;
		
		if (pos >= 0 && pos < list.size()) {
			// The id comes from the entry's own getId, not from its position; an out-of-range
			// position gives -1.
			return ((ContactItem) list.get(pos)).getId();
		}
		
		return -1L;

	}	


	/**
	 * viewType 0 casts items to ContactRow, and any other value casts them to PhoneEntry. The
	 * list contents must match viewType or the cast throws.
	 */
	public View getView(int pos, View convertView, ViewGroup parent) {

		int viewType = this.viewType;

		SelectContactsActivity activity = this.activity;

		LayoutInflater inflater = this.inflater;

		ArrayList items = this.items;

		switch (viewType) {
		
		default:
			
			ListView list = ((ListView) parent);

			PhoneEntry session = ((PhoneEntry) items.get(pos));

			Contact news = session.getListener();

			ItemViewHolder2 holder;
			
			// A view is inflated and its children cached in a holder only when nothing is
			// recycled. The toggle listener is attached once here, so it must read the row from
			// the tag refreshed on every bind below.
			if (convertView == null) {

				convertView = inflater.inflate(2131493041, parent, false);

				holder = new ItemViewHolder2();

				holder.labelView = ((TextView) convertView.findViewById(2131297230));
				holder.valueView = ((TextView) convertView.findViewById(2131297279));
				holder.subLabelView = ((TextView) convertView.findViewById(2131297208));
				holder.toggle = ((ToggleButton) convertView.findViewById(2131297299));

				holder.divider = convertView.findViewById(2131297326);
				
				holder.container = convertView.findViewById(2131297323);

				convertView.setTag(holder);

				holder.toggle.setOnCheckedChangeListener(new CheckedChangeHandler(list, 1));

			} else {

				holder = ((ItemViewHolder2) convertView.getTag());

			}

			String str;


			// With showName the label is last name then first name joined by TextJoiner, falling
			// back to fullName when that is empty. Otherwise the label is cleared, so a recycled
			// view keeps no earlier name.
			if (session.showName) {

				str = TextJoiner.join(new String[]{news.lastName, news.firstName}, 1);

				if (TextUtils.isEmpty(str)) {

					str = news.fullName;

				}

				holder.labelView.setText(str);

			} else {
				
				holder.labelView.setText(null);

			}

			TextView view = holder.valueView;


			// Type 0 shows the entry's own label and types 1 to 20 map to fixed strings. Any other
			// type falls back to the same string as type 7.
			switch (session.type) {

			case 0:
				str = session.label;
				break;
				
			case 1:
				str = activity.getString(2131821019);
				break;
				
			case 2:
				str = activity.getString(2131821023);
				break;
				
			case 3:
				str = activity.getString(2131821030);
				break;
				
			case 4:
				str = activity.getString(2131821018);
				break;
				
			case 5:
				str = activity.getString(2131821017);
				break;
				
			case 6:
				str = activity.getString(2131821026);
				break;
				
			case 7:
				str = activity.getString(2131821024);
				break;
				
			case 8:
				str = activity.getString(2131821014);
				break;
				
			case 9:
				str = activity.getString(2131821015);
				break;
				
			case 10:
				str = activity.getString(2131821016);
				break;
				
			case 11:
				str = activity.getString(2131821020);
				break;
				
			case 12:
				str = activity.getString(2131821021);
				break;
				
			case 13:
				str = activity.getString(2131821025);
				break;
				
			case 14:
				str = activity.getString(2131821027);
				break;
				
			case 15:
				str = activity.getString(2131821028);
				break;
				
			case 16:
				str = activity.getString(2131821029);
				break;
				
			case 17:
				str = activity.getString(2131821031);
				break;
				
			case 18:
				str = activity.getString(2131821032);
				break;
				
			case 19:
				str = activity.getString(2131821013);
				break;
				
			case 20:
				str = activity.getString(2131821022);
				break;
				
			default:
				str = activity.getString(2131821024);

			}

			view.setText(str);

			holder.subLabelView.setText(session.value);

			// The tag is set before setChecked, so anything reading it during the resulting change
			// event sees the current position and not the one the recycled view last held.
			holder.toggle.setTag(Integer.valueOf(pos));

			holder.toggle.setChecked(list.isItemChecked(pos));


			// Exactly one of container and divider is visible: showContainer shows the container,
			// otherwise the divider.
			if (session.showContainer) {

				holder.container.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.GONE);

			
			} else {
			
				holder.container.setVisibility(View.GONE);
				holder.divider.setVisibility(View.VISIBLE);

			}

			return convertView;

		case 0:

			ListView listView=((ListView) parent);	


			ContactRow row = ((ContactRow) items.get(pos));

			Contact rowItem = row.getListener();

			ItemViewHolder holder2;

			if (convertView == null) {

				convertView = inflater.inflate(2131493040, parent, false);

				holder2 = new ItemViewHolder();

				holder2.labelView = ((TextView) convertView.findViewById(2131297230));
				holder2.valueView = ((TextView) convertView.findViewById(2131297279));
				holder2.hintView = (TextView) convertView.findViewById(2131297208);
				holder2.switchView = ((ToggleButton) convertView.findViewById(2131297299));
				
				holder2.separatorView = convertView.findViewById(2131297326);
				holder2.rootView = convertView.findViewById(2131297323);

				convertView.setTag(holder2);

				// Mode 0 here, where the other layout passes 1.
				holder2.switchView.setOnCheckedChangeListener(new CheckedChangeHandler(listView, 0));

			} else {

				holder2 = ((ItemViewHolder) convertView.getTag());

			}


			if (row.showName) {

				String key = TextJoiner.join(new String[]{rowItem.lastName, rowItem.firstName}, 1);

				if (TextUtils.isEmpty(key)) {

					key = rowItem.fullName;
					
				}

				holder2.labelView.setText(key);
				
			} else {
				
				holder2.labelView.setText(null);

			}


			// Type 0 shows the row's own label and types 1 to 4 map to fixed strings. Any other
			// type reuses the string for type 3.
			switch (row.type) {
			
			case 0:
				
				holder2.valueView.setText(row.label);
				break;
				
			case 1:
				
				holder2.valueView.setText(activity.getString(2131821009));
				break;
				
			case 2:
				
				holder2.valueView.setText(activity.getString(2131821012));
				break;
				
			case 3:
				
				holder2.valueView.setText(activity.getString(2131821011));
				break;
				
			case 4:
				
				holder2.valueView.setText(activity.getString(2131821010));
				break;
				
			default:
				
				holder2.valueView.setText(activity.getString(2131821011));

			}


			holder2.hintView.setText(row.value);


			holder2.switchView.setTag(Integer.valueOf(pos));
			holder2.switchView.setChecked(listView.isItemChecked(pos));


			if (row.showContainer) {

				holder2.rootView.setVisibility(View.VISIBLE);
				holder2.separatorView.setVisibility(View.GONE);
				
			} else {
				
				holder2.rootView.setVisibility(View.GONE);
				holder2.separatorView.setVisibility(View.VISIBLE);

			}

			
			return convertView;

		}

	}


	/**
	 * Tells the ListView that getItemId values, taken from each entry's getId, keep identifying
	 * the same entry across data changes.
	 */
	public boolean hasStableIds() {

		return true;

	}

}
