/*
 * Shows the device's contacts as a multi-select list and saves the chosen ones as the order's
 * addressees. The list holds phone numbers or email addresses, depending on the cart item's order
 * type. Once contacts permission is granted, in onResume or onRequestPermissionsResult,
 * setupAdapter reads the grouped contacts into a PhoneAdapter or EmailAdapter, which flattens them
 * into one list. loadAddressees then fetches the addressees already stored for the cart and
 * pre-checks contacts whose id matches a stored book id. Toggle changes and the pre-check post an
 * ItemCheckedEvent on the event bus, and the activity sets the decide button's enabled state from
 * the checked count. The decide button sends the checked contacts with a book type of SMS or
 * EMAIL, then closes with RESULT_OK.
 */
package jp.dradetro.designkit.app.order;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import task.ApiListTask;
import task.ApiTask;
import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.PermissionErrorContactsDialog;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.OrderAddresseeUpdateApi;

import event.Subscribe;

import contacts.Contact;
import contacts.ContactGroup;
import contacts.ContactReader;
import contacts.EmailEntry;
import contacts.PhoneEntry;

import bus.EventBus;

import util.AddressFormatter;

/**
 * 宛先選択画面。
 */
public class SelectContactsActivity extends BaseOrderActivity implements
		View.OnClickListener {
	/** 選択の有無を表すイベント。 */
	private static class ItemCheckedEvent {
	};

	/**
	 * Runs in multiple-choice mode, so the selection lives in this list view, keyed by position
	 * and by the adapter's stable ids, not in the Contact objects.
	 */
	private ListView listView;
	/**
	 * Its enabled state is recomputed from the list's checked count each time an ItemCheckedEvent
	 * arrives.
	 */
	private View decideButton;

	/**
	 * Keeps setupAdapter to a single contacts read and addressee fetch, although onResume runs
	 * again after each permission prompt and each return to the screen.
	 */
	private boolean loadStarted = false;
	/**
	 * Set before the first permission request; on a later resume, together with a false rationale
	 * result, it marks a denial that shows the error dialog instead of asking again.
	 */
	private boolean permissionRequested = false;
	/**
	 * Created only in setupAdapter, after permission is granted, as a PhoneAdapter or EmailAdapter
	 * depending on the order type.
	 */
	private ContactAdapter adapter;

	/** 連絡先の情報を表示するアダプタ。 */
	private static abstract class ContactAdapter extends BaseAdapter {
		protected Context context;
		protected LayoutInflater inflater;
		protected List<ContactGroup> groups;
		/**
		 * Flat list in display order; list positions and the ids returned by getItemId both come
		 * from it.
		 */
		protected List<Contact> items;

		/** コンストラクタ。 */
		public ContactAdapter(Context ctx) {
			this.context = ctx;
			this.inflater = LayoutInflater.from(ctx);
			items = new ArrayList<Contact>();
		}

		/** 指定IDのアイテムを探す。 */
		public Contact findItemById(long itemId) {
			// Linear scan that returns the first contact with the id, so a duplicate id resolves
			// to the earlier row; returns null when no row has the id.
			for (Contact item : items) {
				if (item.getId() == itemId) {
					return item;
				}
			}

			return null;
		}

		/**
		 * 表示データセットをセットする。
		 * 各グループの連絡先を一覧に並べ、グループ内の先頭と末尾に印を付ける。
		 */
		public void setGroups(List<ContactGroup> groups) {
			this.groups = groups;

			// Clearing first makes a repeated call replace the rows instead of appending to them.
			this.items.clear();

			for (ContactGroup group : groups) {
				final List<Contact> contacts = group.getContacts();
				// A group with a null contact list contributes no rows.
				if (null != contacts) {
					final int count = contacts.size();
					for (int i = 0; i < count; ++i) {
						Contact contact = contacts.get(i);
						// Each contact is linked back to its group and flagged by index: with
						// three contacts, index 0 is first and index 2 (count - 1) is last, while
						// a group of one is both; getView uses these flags to show the name once
						// and to pick the border.
						contact.setGroup(group);
						contact.setFirstInGroup(0 == i);
						contact.setLastInGroup(count - 1 == i);

						items.add(contact);
					}
				}
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int pos) {
			// Out-of-range positions yield null instead of throwing.
			if (pos >= 0 && pos < items.size()) {
				return items.get(pos);
			}
			return null;
		}

		@Override
		public long getItemId(int pos) {
			if (pos >= 0 && pos < items.size()) {
				return items.get(pos).getId();
			}
			return -1;
		}

		@Override
		public boolean hasStableIds() {
			// Stable ids let ListView.getCheckedItemIds return contact ids, which submitSelection
			// maps back with findItemById.
			return true;
		}
	}

	/** 電話番号表示のアダプター。 */
	private static class PhoneAdapter extends ContactAdapter {
		private static class PhoneViewHolder {
			public TextView nameView;
			public TextView typeView;
			public TextView dataView;
			public ToggleButton toggle;
			public View bottomBorder;
			public View middleBorder;
		}

		/** コンストラクタ。 */
		public PhoneAdapter(Context ctx) {
			super(ctx);
		}

		@Override
		public View getView(final int pos, View v, ViewGroup p) {
			// The parent is cast to ListView because the toggle reads and writes that list's
			// checked state.
			final ListView listView = (ListView) p;

			final PhoneEntry e = (PhoneEntry) items.get(pos);
			final ContactGroup group = e.getGroup();

			PhoneViewHolder holder;

			// A row is inflated and its views cached in a holder only when no recycled view is
			// passed in.
			if (null == v) {
				v = inflater.inflate(
						R.layout.listitem_order_select_contacts_phone_number,
						p, false);

				holder = new PhoneViewHolder();
				holder.nameView = (TextView) v.findViewById(R.id.text_name);
				holder.typeView = (TextView) v.findViewById(R.id.text_type);
				holder.dataView = (TextView) v.findViewById(R.id.text_data);
				holder.toggle = (ToggleButton) v
						.findViewById(R.id.toggle_list_select);
				holder.middleBorder = v
						.findViewById(R.id.view_border_middle);
				holder.bottomBorder = v.findViewById(R.id.view_border_bottom);
				v.setTag(holder);

				// Attached once per inflated view; since the view is recycled for other positions,
				// the listener reads the current position from the toggle's tag rather than the
				// captured pos.
				holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton b,
							boolean checked) {
						final int pos = (Integer) b.getTag();
						// Mirrors the toggle into the list's checked state, then posts an event so
						// the activity can enable or disable the decide button.
						listView.setItemChecked(pos, checked);

						EventBus.getDefault().post(
								new ItemCheckedEvent());
					}
				});
			} else {
				holder = (PhoneViewHolder) v.getTag();
			}

			// Only a group's first row shows a name, and later rows get null so a recycled view's
			// old name is cleared. The formatted last and first name is preferred, with the
			// group's display name used when that is empty.
			String s = null;
			if (e.isFirstInGroup()) {
				s = AddressFormatter.format(group.getLastName(),
						group.getFirstName());
				if (TextUtils.isEmpty(s)) {
					s = group.getDisplayName();
				}
			}
			holder.nameView.setText(s);

			holder.typeView.setText(getPhoneTypeLabel(e));
			holder.dataView.setText(e.getNumber());

			// The tag must be updated before setChecked, because setChecked can fire the listener,
			// which reads this tag; otherwise the check state of the view's previous position
			// would be written.
			holder.toggle.setTag(pos);
			holder.toggle.setChecked(listView.isItemChecked(pos));

			// The bottom border closes a group on its last row; the other rows show the middle
			// separator.
			if (e.isLastInGroup()) {
				holder.bottomBorder.setVisibility(View.VISIBLE);
				holder.middleBorder.setVisibility(View.GONE);
			} else {
				holder.bottomBorder.setVisibility(View.GONE);
				holder.middleBorder.setVisibility(View.VISIBLE);
			}

			return v;
		}

		/** 電話番号タイプのラベルを取得する。 */
		private String getPhoneTypeLabel(PhoneEntry e) {
			// Maps the Android phone type code to a localized label; TYPE_CUSTOM uses the
			// contact's own label, and unlisted codes fall back to the "other" label.
			switch (e.getTypeCode()) {
			case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
				return context
						.getString(R.string.label_contact_phone_type_home);
			case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
				return context
						.getString(R.string.label_contact_phone_type_mobile);
			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
				return context
						.getString(R.string.label_contact_phone_type_work);
			case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
				return context
						.getString(R.string.label_contact_phone_type_fax_work);
			case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
				return context
						.getString(R.string.label_contact_phone_type_fax_home);
			case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
				return context
						.getString(R.string.label_contact_phone_type_pager);
			case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
				return context
						.getString(R.string.label_contact_phone_type_other);
			case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
				return context
						.getString(R.string.label_contact_phone_type_callback);
			case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
				return context
						.getString(R.string.label_contact_phone_type_car);
			case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
				return context
						.getString(R.string.label_contact_phone_type_company_main);
			case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
				return context
						.getString(R.string.label_contact_phone_type_isdn);
			case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
				return context
						.getString(R.string.label_contact_phone_type_main);
			case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
				return context
						.getString(R.string.label_contact_phone_type_other_fax);
			case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
				return context
						.getString(R.string.label_contact_phone_type_radio);
			case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
				return context
						.getString(R.string.label_contact_phone_type_telex);
			case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
				return context
						.getString(R.string.label_contact_phone_type_tty_tdd);
			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
				return context
						.getString(R.string.label_contact_phone_type_work_mobile);
			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
				return context
						.getString(R.string.label_contact_phone_type_work_pager);
			case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
				return context
						.getString(R.string.label_contact_phone_type_assistant);
			case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
				return context.getString(R.string.label_contact_phone_type_mms);
			case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
				return e.getLabel();
			default:
				return context
						.getString(R.string.label_contact_phone_type_other);
			}
		}
	}

	/** メールアドレス表示のアダプター。 */
	private static class EmailAdapter extends ContactAdapter {
		private static class EmailViewHolder {
			public TextView nameView;
			public TextView typeView;
			public TextView dataView;
			public ToggleButton toggle;
			public View bottomBorder;
			public View middleBorder;
		}

		/** コンストラクタ。 */
		public EmailAdapter(Context ctx) {
			super(ctx);
		}

		@Override
		public View getView(final int pos, View v, ViewGroup p) {
			// Same row logic as PhoneAdapter.getView, with the email row layout and the address as
			// the data text.
			final ListView listView = (ListView) p;

			final EmailEntry e = (EmailEntry) items.get(pos);
			final ContactGroup group = e.getGroup();

			EmailViewHolder holder;

			if (null == v) {
				v = inflater.inflate(
						R.layout.listitem_order_select_contacts_email, p,
						false);

				holder = new EmailViewHolder();
				holder.nameView = (TextView) v.findViewById(R.id.text_name);
				holder.typeView = (TextView) v.findViewById(R.id.text_type);
				holder.dataView = (TextView) v.findViewById(R.id.text_data);
				holder.toggle = (ToggleButton) v
						.findViewById(R.id.toggle_list_select);
				holder.middleBorder = v
						.findViewById(R.id.view_border_middle);
				holder.bottomBorder = v.findViewById(R.id.view_border_bottom);
				v.setTag(holder);

				holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton b,
							boolean checked) {
						final int pos = (Integer) b.getTag();
						listView.setItemChecked(pos, checked);

						EventBus.getDefault().post(
								new ItemCheckedEvent());
					}
				});
			} else {
				holder = (EmailViewHolder) v.getTag();
			}

			String s = null;
			if (e.isFirstInGroup()) {
				s = AddressFormatter.format(group.getLastName(),
						group.getFirstName());
				if (TextUtils.isEmpty(s)) {
					s = group.getDisplayName();
				}
			}
			holder.nameView.setText(s);

			holder.typeView.setText(getEmailTypeLabel(e));
			holder.dataView.setText(e.getAddress());

			// Set before setChecked for the same reason as in the phone rows: the listener reads
			// this tag.
			holder.toggle.setTag(pos);
			holder.toggle.setChecked(listView.isItemChecked(pos));

			if (e.isLastInGroup()) {
				holder.bottomBorder.setVisibility(View.VISIBLE);
				holder.middleBorder.setVisibility(View.GONE);
			} else {
				holder.bottomBorder.setVisibility(View.GONE);
				holder.middleBorder.setVisibility(View.VISIBLE);
			}

			return v;
		}

		/** メールアドレスタイプのラベルを取得する。 */
		private String getEmailTypeLabel(EmailEntry e) {
			// TYPE_CUSTOM uses the contact's own label, and unlisted codes share the "other"
			// label.
			switch (e.getTypeCode()) {
			case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
				return context
						.getString(R.string.label_contact_email_type_home);
			case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
				return context
						.getString(R.string.label_contact_email_type_work);
			case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
				return context
						.getString(R.string.label_contact_email_type_other);
			case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
				return context
						.getString(R.string.label_contact_email_type_mobile);
			case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
				return e.getLabel();
			default:
				return context
						.getString(R.string.label_contact_email_type_other);
			}
		}

	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);

		setContentView(R.layout.activity_order_select_contacts);

		listView = (ListView) findViewById(R.id.listview);

		// Multiple-choice mode is what lets setItemChecked, getCheckedItemCount and
		// getCheckedItemIds track the selection.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setEmptyView(findViewById(R.id.listview_empty));
		// The adapter is created only in setupAdapter, which sets it on the list again.
		listView.setAdapter(adapter);

		findViewById(R.id.button_cancel).setOnClickListener(this);

		decideButton = findViewById(R.id.button_decide);
		decideButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same slide-down exit as every other path that closes this screen.
		overridePendingTransition(R.anim.stay, R.anim.slide_down);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered only between onResume and onPause, so bus events are handled only while the
		// screen is resumed.
		EventBus.getDefault().register(this);

		// Re-checked on every resume, so a permission granted in system settings is picked up on
		// return.
		if (PackageManager.PERMISSION_GRANTED == ContextCompat
				.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)) {
			setupAdapter();
		} else {
			// A request made earlier, combined with no rationale to show, separates a lasting
			// denial from a first visit; when nothing was requested yet, the permission is
			// requested.
			if (permissionRequested && !ActivityCompat
					.shouldShowRequestPermissionRationale(
							this,
							Manifest.permission.READ_CONTACTS)) {
				// When the permission was already requested and no rationale is to be shown, the
				// user is sent to a dialog instead of being asked again. The dialog's OK choice
				// closes this screen.
				PermissionErrorContactsDialog dialog = new PermissionErrorContactsDialog();
				dialog.show(getSupportFragmentManager(),
						PermissionErrorContactsDialog.class.getSimpleName());
			} else {
				// Set before requesting, so the resume that follows the system prompt knows a
				// request was made.
				permissionRequested = true;
				// The request code 6 must match the case in onRequestPermissionsResult.
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.READ_CONTACTS },
								6);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onRequestPermissionsResult(int reqCode, String[] perms,
			int[] res) {
		super.onRequestPermissionsResult(reqCode, perms, res);

		switch (reqCode) {
		case 6:
			// An empty result array counts as a denial and closes the screen.
			if (res.length > 0 && PackageManager.PERMISSION_GRANTED == res[0]) {
				// The onResume that follows may also reach setupAdapter; loadStarted keeps this to
				// one load.
				setupAdapter();
			} else {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.slide_down);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel: {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.slide_down);
		}
			break;
		case R.id.button_decide: {
			submitSelection();
		}
			break;
		}
	}

	@Subscribe
	public void onEnterItemCheckedChange(ItemCheckedEvent e) {
		// Counts checks in the list view, so the result reflects both user toggles and the
		// pre-checks made after loading.
		decideButton.setEnabled(listView.getCheckedItemCount() > 0);
	}

	@Subscribe
	public void onEnterPermissionErrorContactsDialog(PermissionErrorContactsDialog.Selection res) {
		// Any other selection leaves the screen open.
		if (res == PermissionErrorContactsDialog.Selection.OK) {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.slide_down);
		}
	}

	/** 送信宛先選択画面のアダプタを構成する。 */
	private void setupAdapter() {
		if (loadStarted) {
			return;
		}
		loadStarted = true;

		// The order type picks the data kind: "direct_sms" lists phone numbers and "direct_email"
		// lists email addresses.
		final String orderTypeId = getCartItem().getOrderTypeId();
		ContactReader reader = new ContactReader(this);

		List<ContactGroup> groups;

		if ("direct_sms".equals(orderTypeId)) {
			adapter = new PhoneAdapter(this);

			// 携帯電話の番号だけを対象にする。
			groups = reader.readPhoneGroups(new ContactReader.Filter() {
				@Override
				public boolean accept(String address) {
					// A plain prefix test on the number string: "09012345678" passes, "0312345678"
					// does not, and a number written with a leading "+" or country code is
					// excluded.
					return address.startsWith("070")
							|| address.startsWith("080")
							|| address.startsWith("090");
				}
			});
			((PhoneAdapter) adapter).setGroups(groups);
		} else if ("direct_email".equals(orderTypeId)) {
			adapter = new EmailAdapter(this);

			groups = reader.readEmailGroups();
			((EmailAdapter) adapter).setGroups(groups);
		}

		// Set again because onCreate ran before this adapter existed.
		listView.setAdapter(adapter);

		// Started only after the adapter holds rows, because onResult matches stored ids against
		// adapter positions.
		loadAddressees();
	}

	/** 登録済みの宛先を読み込み、選択状態に反映する。 */
	private void loadAddressees() {
		new ApiListTask<Integer, List<OrderAddressee>>(this,
				getSupportFragmentManager(),
				findViewById(R.id.layout_loading_layer)) {
			@Override
			protected List<OrderAddressee> fetch(Integer... params) {
				// Fetches the addressees already stored for the current cart item.
				return new CartWebApi(getContext(), getLoadingView())
						.getAddressees(getCartItem());
			}

			@Override
			protected void onResult(List<OrderAddressee> addressees) {
				// 選択状態を更新する。
				Set<String> bookIds = new HashSet<String>();
				for (OrderAddressee item : addressees) {
					if (!TextUtils.isEmpty(item.getBookId())) {
						bookIds.add(item.getBookId());
					}
				}

				final int count = adapter.getCount();
				// Checks rows by position and never unchecks any, so existing selections are kept.
				for (int i = 0; i < count; ++i) {
					Contact item = (Contact) adapter.getItem(i);
					if (bookIds.contains(Long.toString(item.getId()))) {
						listView.setItemChecked(i, true);
					}
				}

				// One event after the loop updates the decide button for all the pre-checked rows.
				EventBus.getDefault().post(new ItemCheckedEvent());
			}
		}.execute();
	}

	/** 選択した連絡先を宛先として登録する。 */
	private void submitSelection() {
		// Because ids are stable, the checked ids are contact ids; each is mapped back to its
		// Contact, and ids with no row are dropped.
		long[] ids = listView.getCheckedItemIds();
		List<Contact> items = new ArrayList<Contact>();
		for (long id : ids) {
			Contact item = adapter.findItemById(id);
			if (null != item) {
				items.add(item);
			}
		}

		new ApiTask<List<Contact>, Integer>(this, getSupportFragmentManager()) {
			@Override
			protected Integer fetch(List<Contact>... params) {
				CartItem ci = getCartItem();
				String bookType;
				// Any order type other than "direct_sms" is sent as EMAIL.
				if ("direct_sms".equals(ci.getOrderTypeId())) {
					bookType = "SMS";
				} else {
					bookType = "EMAIL";
				}

				new OrderAddresseeUpdateApi(getContext(), getLoadingView())
						.updateAddressees(ci, bookType, params[0]);

				// The result carries no value; reaching onResult is what marks success.
				return null;
			}

			@Override
			protected void onResult(Integer result) {
				// Returns RESULT_OK to the starting activity before closing.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.slide_down);
			}
		}.setProgressEnabled(true).execute(items);
	}
}
