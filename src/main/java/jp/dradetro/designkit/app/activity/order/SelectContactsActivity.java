/*
 * Lets the user pick several device contacts that have a suitable phone number (for direct_sms) or
 * email address (for direct_email), then submits the selection. onResume registers with EventBus
 * and checks the READ_CONTACTS permission. Depending on the result it shows an explanation dialog,
 * requests the permission, or loads contacts; the permission answer also leads either to
 * loadContacts or to closing the screen. loadContacts reads contact names, attaches matching phone
 * or email rows by raw contact id, keeps only contacts with at least one entry and hands them to
 * the adapter. The confirm button turns the checked row ids back into items for an ApiTask.
 */
package jp.dradetro.designkit.app.activity.order;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.PermissionErrorContactsDialog;
import jp.veltevo.nengacore.model.CartItem;

import unnamed.Contact;
import unnamed.ContactsListAdapter;
import unnamed.ContactItem;
import unnamed.BackNavigationAction;
import unnamed.ItemCheckedChangeEvent;
import org.greenrobot.eventbus.Subscribe;
import androidx.core.app.ActivityCompat;
import unnamed.PhoneEntry;
import unnamed.ApiTask;
import org.greenrobot.eventbus.EventBus;
import unnamed.ContactRow;
import unnamed.WhereClause;
import unnamed.ApiLoadTask;
import unnamed.CompatWrapper;
import unnamed.BaseOrderActivity;

public class SelectContactsActivity extends BaseOrderActivity implements View.OnClickListener {

	public ListView contactList;
	public View confirmButton;
	public ContactsListAdapter contactAdapter;
	/**
	 * Set at the start of loadContacts, so later resumes do not query and fill the list again.
	 */
	public boolean contactsLoaded = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contacts);

		contactList = (ListView)findViewById(R.id.orderAddresseeList);
		contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		contactList.setEmptyView(this.findViewById(R.id.empty));
		// The adapter is replaced in loadContacts, which sets it on the list again.
		contactList.setAdapter(contactAdapter);

		findViewById(R.id.cancelButton).setOnClickListener(this);
		confirmButton = findViewById(R.id.nextButton);
		confirmButton.setOnClickListener(this);

		getOnBackPressedDispatcher().addCallback(this, new BackNavigationAction(this, 3));
	}

	@Override
	public final void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);

		// There are three outcomes. If the permission is granted, contacts load at once. If a
		// rationale should be shown, PermissionErrorContactsDialog appears. Otherwise the system
		// request is made, and the answer arrives in onRequestPermissionsResult under the same
		// code 6.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
				// ダイアログ
				new PermissionErrorContactsDialog().show(getSupportFragmentManager(), "PermissionErrorContactsDialog");
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_CONTACTS},
						6);
			}
		} else {
			loadContacts();
		}
	}

	@Subscribe
	public void onEnterItemCheckedChange(ItemCheckedChangeEvent ev) {
		// Keeps confirm enabled only while at least one row is checked.
		confirmButton.setEnabled(contactList.getCheckedItemCount() > 0);
	}

	@Subscribe
	public void onEnterPermissionErrorContactsDialog(PermissionErrorContactsDialog.Selection selection) {
		if (selection == PermissionErrorContactsDialog.Selection.OK) {
			// OK on the permission dialog closes the screen with the slide-down exit animation.
			finish();
			overridePendingTransition(R.anim.nop, R.anim.slide_out_down);
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 6: {
				// An empty grantResults, as when the request is interrupted, counts as a denial
				// and closes the screen.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					loadContacts();
				} else {
					finish();
					overridePendingTransition(R.anim.nop, R.anim.slide_out_down);
				}
				return;
			}
		}
	}

	public final void loadContacts() {
		if (contactsLoaded) {
			return;
		}

		// load contact data only when authorized to read the contact database.
		contactsLoaded = true;
		CartItem orderItem = getCartItem();
		String typeId = orderItem.getOrderTypeId();

		CompatWrapper wrapper	= new CompatWrapper(14);
		wrapper.owner = this;

		if ("direct_sms".equals(typeId)) {
			contactAdapter = new ContactsListAdapter(this, 1);

			// 取得結果から１人以上のPhone Numberが得られているかを判断し、有効な連絡先データのみリストに入れるため
			HashMap<Long, Integer> contactIds = new HashMap<Long, Integer>();
			// contactIds maps each raw contact id to its position in list, so each phone row can
			// be attached to its contact with one lookup. If a raw id appears twice, the last
			// position wins.
			ArrayList<Contact> list = wrapper.queryContactNames();
			for (int i = 0; i < list.size(); i++) {
				Contact contact = list.get(i);
				contactIds.put(contact.rawContactId, i);
			}

			String[] projection = {
					Phone._ID,
					Phone.RAW_CONTACT_ID,
					Phone.NUMBER,
					Phone.TYPE,
					Phone.LABEL,
			};

			WhereClause clause = new WhereClause();
			// Asks the Data table for phone rows with a non-null number; the MIME type goes in as
			// a bound argument.
			clause.addCondition(Data.MIMETYPE + "=?");
			clause.args.add(Phone.CONTENT_ITEM_TYPE);
			clause.addCondition(Phone.NUMBER + " is not null");

			Cursor c = getContentResolver().query(
					Data.CONTENT_URI,
					projection,
					clause.getSelection(),
					clause.getSelectionArgs(),
					null);

			final int iId = c.getColumnIndex(Phone._ID);
			final int iRawId = c.getColumnIndex(Phone.RAW_CONTACT_ID);
			final int iPhoneNumber = c.getColumnIndex(Phone.NUMBER);
			final int iPhoneNumberType = c.getColumnIndex(Phone.TYPE);
			final int iLabel = c.getColumnIndex(Phone.LABEL);

			while (c.moveToNext()) {

				String phoneNumber = c.getString(iPhoneNumber);
				// Only numbers starting with 070, 080 or 090 are kept, by a plain prefix test. A
				// number starting with + or 03 is skipped.
				if (		phoneNumber.startsWith("070") ||
							phoneNumber.startsWith("080") ||
							phoneNumber.startsWith("090")) {
					;// okay
				} else {
					// skip the contact
					continue;
				}

				long rawId = c.getLong(iRawId);
				PhoneEntry phone = new PhoneEntry();
				phone.id = c.getLong(iId);
				phone.value = phoneNumber;
				phone.type = c.getInt(iPhoneNumberType);
				phone.label = c.getString(iLabel);

				// Rows whose raw contact id is not among the queried names are dropped.
				Integer index = contactIds.get(rawId);
				if (index == null) {
					continue;
				}

				Contact contact = list.get(index.intValue());
				ArrayList<Object> phoneNumbers = contact.entries;
				// The entry list is created on first use, so contacts without any accepted row
				// keep null entries.
				if (phoneNumbers == null) {
					phoneNumbers = new ArrayList<>();
					contact.entries = phoneNumbers;
				}

				phoneNumbers.add(phone);
			}

			c.close();

			// only when there's a valid phone number
			ArrayList<Contact> filtered = new ArrayList<Contact>();
			// Keeps contacts with at least one entry. If three contacts were read and only one got
			// an accepted number, filtered holds that one contact.
			for (Contact contact: list) {
				ArrayList<Object> phoneNumbers = contact.entries;
				if (phoneNumbers != null && phoneNumbers.size() > 0) {
					filtered.add(contact);
				}
			}

			list.clear();
			contactIds.clear();

			contactAdapter.setItems(filtered);
		} else if ("direct_email".equals(typeId)) {
			contactAdapter = new ContactsListAdapter(this, 0);

			// 取得結果から１人以上のメールアドレスが得られているかを判断し、有効な連絡先データのみリストに入れるため
			HashMap<Long, Integer> contactIds = new HashMap<Long, Integer>();
			ArrayList<Contact> list = wrapper.queryContactNames();
			for (int i = 0; i < list.size(); i++) {
				Contact contact = list.get(i);
				contactIds.put(contact.rawContactId, i);
			}

			String[] projection = {
					Email._ID,
					Email.RAW_CONTACT_ID,
					Email.ADDRESS,
					Email.TYPE,
					Email.LABEL,
			};

			WhereClause clause = new WhereClause();
			clause.addCondition(Data.MIMETYPE + "=?");
			clause.args.add(Email.CONTENT_ITEM_TYPE);
			clause.addCondition(Email.ADDRESS + " is not null");

			Cursor c = getContentResolver().query(
					Data.CONTENT_URI,
					projection,
					clause.getSelection(),
					clause.getSelectionArgs(),
					null);

			final int iId = c.getColumnIndex(Email._ID);
			final int iRawId = c.getColumnIndex(Email.RAW_CONTACT_ID);
			final int iEmail = c.getColumnIndex(Email.ADDRESS);
			final int iEmailType = c.getColumnIndex(Email.TYPE);
			final int iLabel = c.getColumnIndex(Email.LABEL);

			while (c.moveToNext()) {

				// Unlike the phone branch, every non-null address is accepted without a further
				// check.
				long rawId = c.getLong(iRawId);
				ContactRow row = new ContactRow();
				row.id = c.getLong(iId);
				row.value = c.getString(iEmail);
				row.type = c.getInt(iEmailType);
				row.label  = c.getString(iLabel);

				Integer index = contactIds.get(rawId);
				if (index == null) {
					continue;
				}

				Contact contact = list.get(index.intValue());
				ArrayList<Object> emails = contact.entries;
				if (emails == null) {
					emails = new ArrayList<>();
					contact.entries = emails;
				}

				emails.add(row);
			}

			c.close();

			// only when there's a valid email address
			ArrayList<Contact> filtered = new ArrayList<Contact>();
			for (Contact contact: list) {
				ArrayList<Object> phoneNumbers = contact.entries;
				if (phoneNumbers != null && phoneNumbers.size() > 0) {
					filtered.add(contact);
				}
			}

			list.clear();
			contactIds.clear();

			contactAdapter.setItems(filtered);
		}

		// Set again because a new adapter was built above. For any other order type no adapter is
		// built here.
		contactList.setAdapter(contactAdapter);

		// Runs once the list has been filled, with progressBar1 shown.
		new ApiLoadTask(this, this, getSupportFragmentManager(),
				findViewById(R.id.progressBar1),
				14).execute();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.cancelButton) {
			// just go back
			finish();
			overridePendingTransition(R.anim.nop, R.anim.slide_out_down);

		} else if (id == R.id.nextButton) {
			// complete selection
			long[] checkedIds = contactList.getCheckedItemIds();
			ArrayList<ContactItem> selectedContacts = new ArrayList<ContactItem>();
			for (long id2: checkedIds) {
				ContactItem c = null;
				for (Object o : contactAdapter.items) {
					ContactItem item = (ContactItem) o;
					if (item.getId() == id2) {
						c = item;
						break;
					}
				}
				if (c != null) {
					selectedContacts.add(c);
				}
			}

			// The selection is sent as one List inside an array, with the progress display turned
			// on.
			ApiTask task = new ApiTask(this, this, getSupportFragmentManager(), 8);
			task.showProgress = true;
			task.execute(new List[]{selectedContacts});
		}
	}

}
