/*
 * Lets the user pick several addressees from their address book for the current cart and posts the
 * chosen address numbers to the server. loadAddresses fetches the list for the current filterMode
 * in the background, and on the first load it also fetches the cart's existing order addressees to
 * seed the selection. The adapter sorts the rows, feeds the ruby section index, and draws each
 * row's toggle from the ListView check state. selectedAddresses is the selection that survives
 * reloads, filtering and search, and it is copied back into the ListView after each of these.
 * onResume sends a logged-out user to LoginActivity, and the load runs again after a successful
 * login.
 */
package jp.dradetro.designkit.app.order;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tasks.ApiListTask;
import tasks.ApiPostTask;
import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.account.LoginActivity;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.RubyIndex;
import jp.veltevo.nengacore.model.gson.Addressee;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.ApiSession;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.widget.ListIndexView;

import adapters.SortableListAdapter;
import database.AppDatabaseHelper;
import dao.CartDao;
import dao.CartEntity;
import util.AddressFormatter;
import util.AddresseeComparator;
import util.AppLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SelectFromAddressbookActivity extends BaseOrderActivity implements OnClickListener, OnItemClickListener {


	/**
	 * Carries one background load to the UI thread; orderAddressees is only fetched, and so only
	 * non-null, while addressNos is still null.
	 */
	private static class LoadResult {
		public List<Addressee> addresses;
		public List<OrderAddressee> orderAddressees;
	}
	private static class AddressViewHolder {
		public TextView nameText;
		public TextView addressText;
		public TextView errorText;
		public ToggleButton toggle;
	}
	/**
	 * Uses the address number as each row's id, so ids stay stable across re-sorting and
	 * filtering.
	 */
	private class AddressAdapter extends SortableListAdapter<Addressee> implements SectionIndexer {
		private Context context;
		private LayoutInflater inflater;

		AddressAdapter(Context context, List<Addressee> addresses) {
			super(addresses);
			initSorter();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Runs on construction and after every addAll, so newly added rows are never left out of
		 * comparator order.
		 */
		private void initSorter() {
			sort(new AddresseeComparator());
		}

		@Override
		public long getItemId(int position) {
			// Returns -1 rather than calling getItem when the position is past the end, which
			// closeSearch's loop can reach if the filtered count changes.
			if (getCount() <= position) { return -1; }
			Addressee address = getItem(position);
			return address.getAddressNo();
		}

		@Override
		public int getPositionForSection(int section) {
			// Scans linearly and returns the first row whose last-name ruby initial equals the
			// section character, or -1 when no row starts with it.
			char sectionChar = RubyIndex.getSectionChar(section);

			int count = getCount();
			for (int i = 0; i < count; ++i) {
				Addressee address = getItem(i);
				Character lastChar = RubyIndex.getInitial(address.getLastNameRuby());
				if (lastChar == sectionChar) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int pos) {
			// Maps the row's last-name ruby initial back to a section index, so the caller must
			// pass a position below getCount().
			Addressee address = getItem(pos);
			Character lastChar = RubyIndex.getInitial(address.getLastNameRuby());
			return RubyIndex.getSectionIndex(lastChar);
		}

		@Override
		public Object[] getSections() {
			return RubyIndex.getSections();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListView list = (ListView)parent;
			Addressee address = getItem(position);
			AddressViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_order_select_from_addressbook, parent, false);
				holder = new AddressViewHolder();
				holder.nameText = (TextView)convertView.findViewById(R.id.text_name);
				holder.addressText = (TextView)convertView.findViewById(R.id.text_address);
				holder.errorText = (TextView)convertView.findViewById(R.id.text_error_message);
				holder.toggle = (ToggleButton)convertView.findViewById(R.id.toggle_list_select);
				convertView.setTag(holder);
			} else {
				holder = (AddressViewHolder)convertView.getTag();
			}
			holder.nameText.setText(AddressFormatter.join(address.getLastName(), address.getFirstName()));
			holder.addressText.setText(AddressFormatter.join(
					address.getAddressPrefecture(),
					address.getAddress1(),
					address.getAddress2(),
					address.getAddress3()));
			// Rows with status code 2 show the error message in red and hide the address and
			// toggle, so they cannot be seen as selected.
			if (address.getStatusCode() == 2) {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_red));
				holder.addressText.setVisibility(View.GONE);
				holder.errorText.setVisibility(View.VISIBLE);
				holder.toggle.setVisibility(View.GONE);
			} else {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_default));
				holder.addressText.setVisibility(View.VISIBLE);
				holder.errorText.setVisibility(View.GONE);
				holder.toggle.setVisibility(View.VISIBLE);
			}
			// Restores checks that selectedAddresses holds but the ListView has lost, such as
			// after a reload or filter, before the toggle copies the check state.
			if (selectedAddresses.containsKey(address.getAddressNo()) && !list.isItemChecked(position)) {
				list.setItemChecked(position, true);
			}
			holder.toggle.setChecked(list.isItemChecked(position));
			return convertView;
		}

		@Override
		public void addAll(Collection<? extends Addressee> collection) {
			// Sorts again after adding, because the rows from a new load arrive in server order.
			super.addAll(collection);
			initSorter();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Keeps only sections whose getPositionForSection is not -1; for example, with rows under
		 * two initials, just those two sections are returned to enable in the index.
		 */
		public List<Object> getNonEmptySections() {
			List<Object> result = new ArrayList<Object>();
			Object[] sections = getSections();
			for (int sec = 0; sec < sections.length; ++sec) {
				if (getPositionForSection(sec) != -1) {
					result.add(sections[sec]);
				}
			}
			return result;
		}

		/**
		 * Linear search by address number; it returns -1 when the address is not in the current,
		 * possibly filtered, rows.
		 */
		public int findPositionByAddressNo(long addressNo) {
			int count = getCount();
			for (int i = 0; i < count; ++i) {
				if (getItem(i).getAddressNo() == addressNo) {
					return i;
				}
			}
			return -1;
		}
	}

	private int filterMode = 0; // 0:全て / 1:注文済 / 2:未注文

	private AddressAdapter adapter;
	private ListView listView;
	private ListIndexView indexView;
	/**
	 * Set for 500 ms after an index tap so that onScroll does not override the tapped section's
	 * highlight with the first visible row's section.
	 */
	private boolean sectionScrolling;

	private View allButton;
	private View unorderedButton;
	private View orderedButton;
	private EditText searchEdit;
	private View decideButton;

	private Handler handler;

	/**
	 * Order of the cart's existing addressees as the server returned them; null until the first
	 * load succeeds, which is also what makes the first load fetch them.
	 */
	private List<Long> addressNos = null; // 住所録選択状況（初回読み込み時に指定）
	/**
	 * Keys are the selected address numbers; values are null for entries seeded from the server
	 * and the Addressee for rows the user ticks.
	 */
	private Map<Long, Addressee> selectedAddresses = null; // 住所録選択状況

	/**
	 * Ignores repeat taps on the active filter; otherwise it scrolls to the top and reloads,
	 * because filtering is done by the server, not the adapter.
	 */
	private void setFilterMode(int newMode) {
		if (filterMode == newMode) { return ; }
		filterMode = newMode;
		updateFilterButtons();

		listView.setSelection(0);
		loadAddresses();
	}

	private void loadAddresses() {
		new ApiListTask<Integer, LoadResult>(this, getApiClient(), findViewById(R.id.layout_loading_layer)) {

			@Override
			protected LoadResult runInBackground(Integer... params) {
				CartWebApi api = new CartWebApi(getContext(), getApiClient());
				LoadResult result = new LoadResult();
				result.addresses = api.getAddressees(0, 10000, filterMode, getCartItem(), "ADDRESS");
				if (addressNos == null) {
					result.orderAddressees = api.getOrderAddressees(getCartItem());
				}
				return result;
			}

			@Override
			protected void onSuccess(LoadResult result) {
				// Seeds the selection only once; rows with user address number -1 are skipped, so
				// they are never preselected or posted.
				if (addressNos == null && result.orderAddressees != null) {
					addressNos = new ArrayList<Long>();
					selectedAddresses = new HashMap<Long, Addressee>();
					for (OrderAddressee addr : result.orderAddressees) {
						if (addr.getUserAddressNo() != -1) {
							addressNos.add(addr.getUserAddressNo());
							selectedAddresses.put(addr.getUserAddressNo(), null);
						}
					}
				}

				adapter.clear();
				adapter.addAll(result.addresses);

				View empty = findViewById(R.id.listview_empty);
				View nomatched = findViewById(R.id.listview_nomatched);
				// setEmptyView only shows or hides the view it was given, so both empty views are
				// hidden first before one is chosen. An empty list under the all filter means the
				// book is empty; in any other case it means nothing matched.
				empty.setVisibility(View.GONE);
				nomatched.setVisibility(View.GONE);
				if (result.addresses.size() > 0 || filterMode != 0) {
					listView.setEmptyView(findViewById(R.id.listview_nomatched));
				} else {
					listView.setEmptyView(findViewById(R.id.listview_empty));
				}

				// The ListView's check state is set again from selectedAddresses because clear and
				// addAll replaced every row.
				for (Addressee addr : result.addresses) {
					if (selectedAddresses.containsKey(addr.getAddressNo())) {
						// 選択されていれば
						int pos = adapter.findPositionByAddressNo(addr.getAddressNo());
						if (pos != -1) {
							listView.setItemChecked(pos, true);
						}
					}
				}

				updateDecideButton();
			}

		}.execute();
	}

	private void submitSelection() {
		CartItem cartItem = getCartItem();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
		params.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));
		params.add(new BasicNameValuePair("order_type_id", cartItem.getOrderTypeId()));

		// 選択された項目をポストする
		// ここで、選択状態をコピーして並び替える
		Map<Long, Addressee> selectedAddrs = new HashMap<Long, Addressee>(selectedAddresses);
		// まず選択順の住所を追加
		for (long addrNo : addressNos) {
			// Addresses already in the cart are posted first and in their server order; a
			// duplicate number in addressNos is posted once, since it is removed on the first
			// match.
			if (selectedAddrs.containsKey(addrNo)) {
				params.add(new BasicNameValuePair("address_no[]", Long.toString(addrNo)));
				selectedAddrs.remove(addrNo);
			}
		}
		// 残りの住所を追加（ソート込み）
		List<Addressee> addrs = new ArrayList<Addressee>(selectedAddrs.values());
		Collections.sort(addrs, new AddresseeComparator());
		for (Addressee addr : addrs) {
			params.add(new BasicNameValuePair("address_no[]", Long.toString(addr.getAddressNo())));
		}

		// do post & finish
		new ApiPostTask<Void>(this, getApiClient()) {

			@Override
			protected void onSuccess(JSONObject responseObject) {
				// -1 is Activity.RESULT_OK, which tells the caller the selection was saved.
				setResult(-1);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.slide_down);
			}

		}.setPath(APIConstants.APIPath.ADDRESS_ARRAY_INPUT)
		.setParams(params)
		.setConnectTimeout(60000)
		.setReadTimeout(60000) // タイムアウトを60秒に設定
		.execute();
	}
	private void closeSearch() {
		findViewById(R.id.layout_titlebar).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_order_status_filter_container).setVisibility(View.VISIBLE);
		findViewById(R.id.button_search_cancel).setVisibility(View.GONE);
		searchEdit.setGravity(Gravity.CENTER);
		searchEdit.setFocusable(false);
		searchEdit.setFocusableInTouchMode(false);
		searchEdit.setLongClickable(false);
		// Clearing the text also triggers the TextWatcher, so the adapter filter is reset to show
		// all rows.
		searchEdit.setText(null, null);

		// キーボードを閉じる
		InputMethodManager ime = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		ime.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

		// Checks are re-applied 500 ms later, after the cleared search text has been passed to the
		// filter, and only rows that lost their check are changed; the views are redrawn only if
		// one was.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 選択状態を遅延して反映する
				boolean needInvalidate = false;
				int count = adapter.getCount();
				for (int i = 0; i < count; ++i) {
					if (selectedAddresses.containsKey(adapter.getItemId(i))
							&& !listView.isItemChecked(i)) {
						listView.setItemChecked(i, true);
						needInvalidate = true;
					}
				}
				if (needInvalidate) {
					listView.invalidateViews();
				}

				updateDecideButton();
			}
		}, 500);
	}

	private void openSearch() {
		findViewById(R.id.layout_titlebar).setVisibility(View.GONE);
		findViewById(R.id.layout_order_status_filter_container).setVisibility(View.GONE);
		findViewById(R.id.button_search_cancel).setVisibility(View.VISIBLE);
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.setLongClickable(true);
		// While search is closed, the field is not focusable, so a tap reaches onClick and opens
		// search instead of starting to edit.
		searchEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		searchEdit.requestFocus();

		// キーボードを開く
		InputMethodManager ime = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		ime.showSoftInput(searchEdit, 0);

		// キーボードの検索ボタンを対応させる
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed, and it just hides the keyboard, because
				// filtering already follows each text change.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 検索ボタンが押されたら
					// キーボードをクローズ
					InputMethodManager ime = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					ime.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
	}

	private void updateFilterButtons() {
		allButton.setSelected(false);
		unorderedButton.setSelected(false);
		orderedButton.setSelected(false);

		// A filterMode other than 0, 1 or 2 leaves no button selected.
		switch (filterMode) {
			case 0: allButton.setSelected(true); break;
			case 1: orderedButton.setSelected(true); break;
			case 2: unorderedButton.setSelected(true); break;
		}
	}

	private void updateDecideButton() {
		// Stays disabled until the first load creates selectedAddresses, and again whenever it is
		// empty.
		boolean enabled = selectedAddresses != null && selectedAddresses.size() > 0;
		decideButton.setEnabled(enabled);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.debug("BaseActivity", "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// Request code 1 is the login started in onResume; any result other than RESULT_OK
				// cancels this screen with result 0.
				if (resultCode != -1) {
					setResult(0);
					finish();
					return;
				}
				SQLiteDatabase db = AppDatabaseHelper.getInstance(this).getReadableDatabase();
				CartDao cartDao = new CartDao();
				// The cart row is read again after login, and the current cart item is only
				// replaced when a row exists.
				CartEntity cartEntity = cartDao.find(db);
				if (cartEntity != null) {
					setCartItem(cartEntity.toCartItem());
				}
				// ログインに成功したら、再度呼び出す
				loadAddresses();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// openSearch hides the title bar, so a hidden title bar means Back should close the search
		// rather than the screen.
		if (findViewById(R.id.layout_titlebar).getVisibility() == View.GONE) {
			closeSearch();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.stay, R.anim.slide_down);
		}
	}

	/**
	 * クリックイベント
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button_all: setFilterMode(0); break;
		// The unordered button maps to mode 2 and the ordered button to mode 1, matching the
		// filterMode field's comment.
		case R.id.button_unordered: setFilterMode(2); break;
		case R.id.button_ordered: setFilterMode(1); break;
		case R.id.button_search_cancel: closeSearch(); break;
		case R.id.edittext_search: openSearch(); break;
		case R.id.button_cancel:
			finish();
			overridePendingTransition(R.anim.stay, R.anim.slide_down);
			break;
		case R.id.button_decide:
			submitSelection();
			break;
		}
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_select_from_addressbook);

		handler = new Handler();

		// ビューを参照する
		allButton = findViewById(R.id.button_all);
		unorderedButton = findViewById(R.id.button_unordered);
		orderedButton = findViewById(R.id.button_ordered);
		searchEdit = (EditText)findViewById(R.id.edittext_search);
		decideButton = findViewById(R.id.button_decide);

		listView = (ListView)findViewById(R.id.listview);
		adapter = new AddressAdapter(this, new ArrayList<Addressee>());
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(findViewById(R.id.listview_empty));
		indexView = (ListIndexView)findViewById(R.id.listindex);
		indexView.setSections(adapter.getSections());
		indexView.setOnIndexSelectListener(new ListIndexView.OnIndexSelectListener() {

			@Override
			public void onIndexSelect(int section) {
				// Highlights the tapped section even when it has no rows, and then leaves the list
				// where it is, since pos is -1.
				sectionScrolling = true;
				int pos = adapter.getPositionForSection(section);
				if (pos != -1) {
					listView.setSelection(pos);
				}
				indexView.setActiveSectionIndex(section);
				// 一定時間後にスクロールが終了したと見なす
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sectionScrolling = false;
					}
				}, 500);
			}
		});

		adapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				super.onChanged();
				List<Object> enables = adapter.getNonEmptySections();
				indexView.setEnableSections(enables);
				// Clamps the first visible position to the last row so a shrunken list is never
				// indexed past its end; when no section has rows the count may be 0, so -1 is used
				// instead of calling getSectionForPosition.
				indexView.setActiveSectionIndex(enables.size() == 0 ? -1 : adapter.getSectionForPosition(Math.min(listView.getFirstVisiblePosition(), adapter.getCount() - 1)));
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
				List<Object> enables = adapter.getNonEmptySections();
				indexView.setEnableSections(enables);
				indexView.setActiveSectionIndex(enables.size() == 0 ? -1 : adapter.getSectionForPosition(Math.min(listView.getFirstVisiblePosition(), adapter.getCount() - 1)));
			}

		});

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Skipped while an index tap is in progress, and when the list is empty, since
				// there is no row to look up.
				if (sectionScrolling) { return ; }

				if (adapter.getCount() > 0) {
					int section = adapter.getSectionForPosition(firstVisibleItem);
					indexView.setActiveSectionIndex(section);
				}
			}
		});

		allButton.setOnClickListener(this);
		unorderedButton.setOnClickListener(this);
		orderedButton.setOnClickListener(this);
		searchEdit.setOnClickListener(this);
		// Long press stays off until openSearch enables it, which keeps the text-selection menu
		// away from the closed field.
		searchEdit.setLongClickable(false);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke, which shrinks the adapter's rows; selectedAddresses is
				// unaffected, so hidden selections persist.
				adapter.getFilter().filter(searchEdit.getText());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.button_search_cancel).setOnClickListener(this);
		findViewById(R.id.button_cancel).setOnClickListener(this);
		decideButton.setOnClickListener(this);

		updateFilterButtons();
		updateDecideButton();
	}

	/**
	 * 項目選択イベント。選択順のIDリストを作成するために使用します。
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Addressee address = adapter.getItem(position);
		long addrNo = address.getAddressNo();
		// In multiple-choice mode the ListView has already toggled the check before this call, so
		// an error row must be unchecked again and redrawn.
		if (address.getStatusCode() == 2) {
			// エラーのアイテムの処理
			// 選択を強制的にはずす
			selectedAddresses.remove(addrNo);
			listView.setItemChecked(position, false);
			listView.invalidateViews();
		} else {
			// The check state read here is the new one, so it decides whether the address is added
			// to or removed from the selection.
			boolean checked = listView.isItemChecked(position);
			if (checked) {
				selectedAddresses.put(addrNo, address);
			} else {
				selectedAddresses.remove(addrNo);
			}
			AddressViewHolder holder = (AddressViewHolder)view.getTag();
			holder.toggle.setChecked(checked);
		}

		updateDecideButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.debug("BaseActivity", "onResume");
		// onActivityResult runs before onResume, so a cancelled login has already called finish
		// and must not start another login.
		if (isFinishing()) { return; }
		ApiSession session = new ApiSession(this);
		// A logged-out user is sent to login with request code 1, and the load waits for
		// onActivityResult to succeed.
		if (!session.getAccount().isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("refreshSession", false);
			intent.putExtra("inOrder", true);
			startActivityForResult(intent, 1);
			return;
		}

		loadAddresses();
	}
}
