/*
 * Lets the user pick SNS friends as card recipients for the cart's order, once the SNS login step
 * has been done. On create it either starts the login screen or, if already authenticated, loads
 * the friend list and the registered addressees in one background task and preselects the friends
 * that match. The selectedFriends map holds the choice: the list adapter reads it to draw toggles,
 * and the item click handler writes it. The decide buttons upload that selection, then either
 * close the modal or move on to the sender address screen.
 */
package jp.dradetro.designkit.app.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import task.ApiListTask;
import task.ApiTask;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.WebAPIErrorDialog;
import jp.dradetro.designkit.app.dialog.order.ConfirmBackToSelectOrderTypeDialog;
import jp.dradetro.designkit.widget.OrderPageIndicator;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.model.gson.SnsFriend;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.OrderAddresseeUpdateApi;
import jp.veltevo.nengacore.webapi.WebAPIException;

import event.Subscribe;

import bus.EventBus;

import util.AddressFormatter;
import util.AppLog;

/**
 * SNS 送付先選択画面。
 *
 */
public class SelectSnsAddresseeActivity extends BaseOrderActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Carries both results of the background load back to the UI thread, since the task returns
	 * only one value.
	 */
	private static class FriendsLoadResult {
		/**
		 * 送付先として利用可能な SNS 上の友人リスト
		 */
		public List<SnsFriend> friends;

		/**
		 * 既に送付先として登録されているユーザーの一覧。
		 */
		public List<OrderAddressee> addressees;
	}

	/**
	 * Keeps the full friend list and a filtered view of it; the list shows only the filtered view,
	 * so positions index visibleFriends, not allFriends.
	 */
	private class FriendAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private List<SnsFriend> allFriends;
		private List<SnsFriend> visibleFriends;

		/**
		 * Adapter filter code: 0 shows everyone, 1 shows friends whose sent flag is 0, 2 shows
		 * friends whose sent flag is 1. It starts at 0, so all friends show until setFilterMode is
		 * called. These codes differ from the activity's own filterMode.
		 */
		private int filterMode;

		public FriendAdapter(Context context, int filterMode) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			allFriends = new ArrayList<SnsFriend>();
			visibleFriends = new ArrayList<SnsFriend>();
		}

		/**
		 * Rebuilds visibleFriends from allFriends on every call, then notifies the list; a code
		 * other than 0, 1 or 2 leaves the visible list empty.
		 */
		private void applyFilter() {
			visibleFriends.clear();
			if (filterMode == 0) {
				visibleFriends.addAll(allFriends);
			} else if (filterMode == 2) {
				for (SnsFriend friend : allFriends) {
					if (friend.getSent() == 1) {
						visibleFriends.add(friend);
					}
				}
			} else if (filterMode == 1) {
				for (SnsFriend friend : allFriends) {
					if (friend.getSent() == 0) {
						visibleFriends.add(friend);
					}
				}
			}

			notifyDataSetChanged();
		}

		/**
		 * Searches all friends, not only visible ones, so preselection in onSuccess also finds
		 * friends hidden by the current filter. Returns null for a null id or when nothing
		 * matches.
		 */
		public SnsFriend findFriendById(String id) {
			if (id == null) {
				return null;
			}

			for (SnsFriend friend : allFriends) {
				if (id.equals(friend.getId())) {
					return friend;
				}
			}

			return null;
		}

		public void setFilterMode(int filterMode) {
			this.filterMode = filterMode;
			applyFilter();
		}

		/**
		 * Keeps the given list itself and stamps each friend with its index in it. That index
		 * becomes the stable item id, so a friend keeps the same id under any filter: for three
		 * friends the ids are 0, 1 and 2.
		 */
		public void setFriends(List<SnsFriend> friendList) {
			this.allFriends = friendList;
			int rowNumber = 0;
			for (SnsFriend friend : friendList) {
				friend.setRowNumber(rowNumber);
				++rowNumber;
			}
			applyFilter();
		}

		@Override
		public int getCount() {
			return visibleFriends.size();
		}

		@Override
		public Object getItem(int position) {
			if (position >= 0 && position < visibleFriends.size()) {
				return visibleFriends.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Returns the row number set in setFriends, or -1 for an out of range position.
			if (position >= 0 && position < visibleFriends.size()) {
				return visibleFriends.get(position).getRowNumber();
			}
			return -1;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListView listView = (ListView)parent;
			ItemViewHolder holder;

			SnsFriend friend = visibleFriends.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_order_select_sns_addressee, parent, false);
				holder = new ItemViewHolder();
				holder.profileImage = (ImageView)convertView.findViewById(R.id.image_profile_image);
				holder.displayName = (TextView)convertView.findViewById(R.id.text_display_name);
				holder.selectToggle = (ToggleButton)convertView.findViewById(R.id.toggle_list_select);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder)convertView.getTag();
				// A recycled row may still have an image request running for its previous friend;
				// clearing it stops that image from landing on the new friend's row.
				Glide.with(context).clear(holder.profileImage);
			}

			holder.displayName.setText(friend.getDisplayName());

			// 画像のダウンロードは非同期に行われるので、ダウンロードが終わる前に表示される間に前の画像を表示しないようにする
			holder.profileImage.setImageBitmap(null);
			if (friend.getProfileImageUrl() != null) {
				Glide
					.with(context)
					.load(friend.getProfileImageUrl())
					.into(holder.profileImage);
			}

			// ビュー上のトグルボタンの状態を選択状態と合わせる
			listView.setItemChecked(position, selectedFriends.containsKey(friend.getId()));
			// The list's checked state is reset per position from selectedFriends, so when a
			// filter moves a friend to another position the check follows the friend's id rather
			// than the old position.
			holder.selectToggle.setChecked(listView.isItemChecked(position));

			return convertView;
		}
	}

	/**
	 * ビューアダプタのリスト項目のビューホルダ。
	 *
	 */
	private static class ItemViewHolder {

		/**
		 * プロフィール画像。
		 */
		public ImageView profileImage;

		/**
		 * プロフィール名。
		 */
		public TextView displayName;

		/**
		 * 選択トグルボタン。
		 */
		public ToggleButton selectToggle;
	}

	// Instances
	private TextView selectedCountText;
	private View allFilterButton;
	private View unorderedFilterButton;
	private View orderedFilterButton;
	private ListView listView;
	private FriendAdapter friendAdapter;
	private View decideButton;
	private View decideModalButton;

	/**
	 * Activity filter code, read by updateFilterSelection: 0 is the all button, 1 the ordered
	 * button, 2 the unordered button. onClick maps 1 to adapter mode 2 and 2 to adapter mode 1.
	 */
	private int filterMode = 0;
	/**
	 * Whether the SNS login step has completed; saved in onSaveInstanceState so a recreated screen
	 * does not send the user to login again.
	 */
	private boolean authenticated = false;

	/**
	 * Chosen friends keyed by SNS id. Keying by id keeps the choice across filter changes; the
	 * map's size drives the count label and the decide buttons.
	 */
	private Map<String, SnsFriend> selectedFriends = new HashMap<String, SnsFriend>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved state takes precedence over the intent extra, because onActivityResult can set
		// authenticated to true after the intent was delivered.
		if (savedInstanceState != null) {
			authenticated = savedInstanceState.getBoolean("authenticated", false);
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				authenticated = intent.getBooleanExtra("authenticated", false);
			}
		}

		setContentView(R.layout.activity_order_select_sns_addressee);

		// ヘッダ部分
		selectedCountText = (TextView)findViewById(R.id.text_selected_addressees_count);
		allFilterButton = findViewById(R.id.button_all);
		unorderedFilterButton = findViewById(R.id.button_unordered);
		orderedFilterButton = findViewById(R.id.button_ordered);

		// リスト
		listView = (ListView)findViewById(R.id.listview);
		friendAdapter = new FriendAdapter(this, 0);
		listView.setAdapter(friendAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(findViewById(R.id.listview_empty));
		allFilterButton.setOnClickListener(this);
		unorderedFilterButton.setOnClickListener(this);
		orderedFilterButton.setOnClickListener(this);

		// トップナビゲーション
		if (isShowAsModal()) {
			findViewById(R.id.layout_header_normal).setVisibility(View.GONE);
			findViewById(R.id.layout_header_modal).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layout_header_normal).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_header_modal).setVisibility(View.GONE);
		}
		findViewById(R.id.button_cancel).setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);
		decideButton = findViewById(R.id.button_decide);
		decideButton.setOnClickListener(this);
		decideModalButton = findViewById(R.id.button_decide_modal);
		decideModalButton.setOnClickListener(this);

		// Draws the header before any data arrives: the all filter highlighted, a count of 0 and
		// both decide buttons disabled.
		updateFilterSelection();
		updateDecideButtons();

		// Without authentication the friends are loaded later, from onActivityResult, once login
		// returns RESULT_OK.
		if (authenticated) {
			loadFriends();
		} else {
			startLoginSns();
		}
	}

	private boolean isShowAsModal() {
		Intent intent = getIntent();
		if (intent == null) {
			return false;
		}
		return intent.getBooleanExtra("showAsModal", false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed, so the back-confirmation dialog's answer reaches
		// onEnterConfirmBackToSelectOrderType only while this screen is in front.
		EventBus.getInstance().register(this);

		OrderPageIndicator indicator = (OrderPageIndicator)findViewById(R.id.view_page_indicator);
		indicator.setPage(1, 5);
		indicator.refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getInstance().unregister(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("authenticated", authenticated);
	}

	private void loadFriends() {
		new ApiListTask<Integer, FriendsLoadResult>(this, getSupportFragmentManager(), findViewById(R.id.layout_loading_layer)) {

			@Override
			protected void onWebAPIException(WebAPIException e) {
				List<String> messages = e.getMessages();
				if (messages != null) {
					AppLog.debug("onWebAPIException:" + AddressFormatter.join(',', messages.toArray(new String[0])));
				}

				// A "no Mutual follower" message is treated as no error: it is logged and no
				// dialog is shown. Any other API error shows the generic error dialog.
				if (messages != null && messages.contains("no Mutual follower")) {
					// No error.
					AppLog.debug("onWebAPIException: RETURN");
				} else {
					WebAPIErrorDialog dialog = new WebAPIErrorDialog();
					Bundle args = new Bundle();
					args.putInt("messageId", R.string.dialog_message_twitter_api_error);
					dialog.setArguments(args);
					dialog.show(SelectSnsAddresseeActivity.this.getSupportFragmentManager(), "WebAPIErrorDialog");
				}
			}

			@Override
			protected FriendsLoadResult runInBackground(Integer... arg0) {
				CartWebApi api = new CartWebApi(getApiContext(), getApiConfig());
				CartItem cartItem = getCartItem();
				String orderTypeId = cartItem.getOrderTypeId();

				FriendsLoadResult result = new FriendsLoadResult();

				// The order type picks which SNS friend API to call; any other type throws, so
				// only the three direct SNS order types can load here.
				if ("direct_twitter".equals(orderTypeId)) {
					result.friends = api.getTwitterFriends(cartItem);
				} else if ("direct_facebook".equals(orderTypeId)) {
					result.friends = api.getFacebookFriends(cartItem);
				} else if ("direct_mixi".equals(orderTypeId)) {
					result.friends = api.getMixiFriends(cartItem);
				} else {
					throw new IllegalArgumentException("Unknown orderTypeId");
				}

				result.addressees = api.getOrderAddressees(getCartItem());

				return result;
			}

			@Override
			protected void onSuccess(FriendsLoadResult result) {
				friendAdapter.setFriends(result.friends);

				String orderTypeId = getCartItem().getOrderTypeId();
				// Preselects friends already registered as addressees for this cart: each
				// addressee's SNS id for the current order type is looked up among all loaded
				// friends, and addressees with no matching friend are skipped.
				Set<String> selectedIds = new HashSet<String>();

				if (result.addressees != null) {
					for (OrderAddressee addressee : result.addressees) {
						String snsId = addressee.getSnsId(orderTypeId);
						SnsFriend friend = friendAdapter.findFriendById(snsId);
						if (friend != null) {
							selectedFriends.put(snsId, friend);
						}
					}
				}

				// Needed because preselection changed the map's size; setFriends already asked the
				// list to redraw its rows.
				updateDecideButtons();
			}
		}.execute();
	}

	/**
	 * Uploads a copy of the selected friends, so clicks made while the request runs do not change
	 * what is sent. The order type is mapped to the type name the update API takes, accepting the
	 * same three types as loadFriends.
	 */
	private void submitSelection() {
		new ApiTask<List<SnsFriend>, Integer>(this, getSupportFragmentManager()) {

			@Override
			protected Integer runInBackground(List<SnsFriend>... params) {
				String orderTypeId = getCartItem().getOrderTypeId();
				String type = null;
				if ("direct_twitter".equals(orderTypeId)) {
					type = "TWITTER";
				} else if ("direct_facebook".equals(orderTypeId)) {
					type = "FACEBOOK";
				} else if ("direct_mixi".equals(orderTypeId)) {
					type = "MIXI";
				} else {
					throw new IllegalArgumentException("Unknown orderTypeId");
				}

				OrderAddresseeUpdateApi api = new OrderAddresseeUpdateApi(
						getApiContext(), getApiConfig());
				api.updateAddressees(getCartItem(), type, params[0]);
				return null;
			}

			@Override
			protected void onSuccess(Integer result) {
				// In modal mode the caller gets RESULT_OK and the screen slides down; otherwise
				// the flow moves forward to the sender address screen with the same cart item,
				// leaving this screen on the back stack.
				if (isShowAsModal()) {
					SelectSnsAddresseeActivity.this.setResult(RESULT_OK);
					SelectSnsAddresseeActivity.this.finish();
					SelectSnsAddresseeActivity.this.overridePendingTransition(R.anim.stay, R.anim.slide_down);
				} else {
					Intent intent = new Intent(SelectSnsAddresseeActivity.this, EditSenderAddressActivity.class);
					intent.putExtra("cartItem", getCartItem());
					startActivity(intent);
				}
			}
		}.execute(new ArrayList<SnsFriend>(selectedFriends.values()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the login screen started by startLoginSns. Any other outcome,
		// including the user backing out of login, closes the order and then finishes this screen.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			authenticated = true;
			loadFriends();
		} else {
			closeOrder(new CloseCallback() {
				@Override
				public void onClosed() {
					finish();
				}
			});
		}
	}

	private void showConfirmBackDialog() {
		ConfirmBackToSelectOrderTypeDialog dialog = new ConfirmBackToSelectOrderTypeDialog();
		dialog.show(this.getSupportFragmentManager(), "ConfirmBackToSelectOrderTypeDialog");
	}

	private void startLoginSns() {
		Intent intent = getIntent();
		Intent nextIntent = new Intent(this, LoginSnsActivity.class);
		nextIntent.putExtra("cartItem", getCartItem());
		// Passes the confirmItemDelete flag on to the login screen only when this screen received
		// it as true.
		if (intent != null && intent.getBooleanExtra("confirmItemDelete", false)) {
			nextIntent.putExtra("confirmItemDelete", true);
		}
		startActivityForResult(nextIntent, 1);
		overridePendingTransition(R.anim.slide_up, R.anim.stay);
	}

	private void updateFilterSelection() {
		allFilterButton.setSelected(false);
		unorderedFilterButton.setSelected(false);
		orderedFilterButton.setSelected(false);

		// Highlights exactly one button, since all three were cleared above; an unknown code
		// leaves none highlighted.
		switch (filterMode) {
		case 0:
			allFilterButton.setSelected(true);
			break;

		case 1:
			orderedFilterButton.setSelected(true);
			break;

		case 2:
			unorderedFilterButton.setSelected(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each filter button sets both the activity code and the adapter code, which differ: the
		// unordered button is activity 2 and adapter 1 (sent flag 0), the ordered button is
		// activity 1 and adapter 2 (sent flag 1).
		if (id == R.id.button_all) {
			filterMode = 0;
			updateFilterSelection();
			friendAdapter.setFilterMode(0);
		} else if (id == R.id.button_unordered) {
			filterMode = 2;
			updateFilterSelection();
			friendAdapter.setFilterMode(1);
		} else if (id == R.id.button_ordered) {
			filterMode = 1;
			updateFilterSelection();
			friendAdapter.setFilterMode(2);
		} else if (id == R.id.button_decide
				|| id == R.id.button_decide_modal) {
			submitSelection();
		} else if (id == R.id.button_back) {
			showConfirmBackDialog();
		} else if (id == R.id.button_cancel) {
			// Cancel leaves without uploading the selection or closing the order.
			finish();
			overridePendingTransition(R.anim.stay, R.anim.slide_down);
		}
	}

	@Subscribe
	public void onEnterConfirmBackToSelectOrderType(ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection selectedButton) {
		// Only OK closes the order and finishes; any other choice leaves the screen as it is.
		if (selectedButton == ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection.OK) {
			closeOrder(new CloseCallback() {
				@Override
				public void onClosed() {
					finish();
				}
			});
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SnsFriend friend = (SnsFriend)friendAdapter.getItem(position);
		// In multiple choice mode the list has already flipped the row's checked state before this
		// call, so this tells whether the friend was just selected or deselected.
		if (listView.isItemChecked(position)) {
			selectedFriends.put(friend.getId(), friend);
		} else {
			selectedFriends.remove(friend.getId());
		}

		// Redraws the rows so getView copies the new checked state onto each row's toggle button.
		listView.invalidateViews();

		updateDecideButtons();
	}

	@Override
	public void onBackPressed() {
		// In modal mode back just returns to the caller; otherwise leaving abandons the order, so
		// the user is asked first.
		if (this.isShowAsModal()) {
			super.onBackPressed();
			overridePendingTransition(R.anim.stay, R.anim.slide_down);
		} else {
			this.showConfirmBackDialog();
		}
	}

	@Override
	protected String getScreenName() {
		return "regist_destination_twitter";
	}

	private void updateDecideButtons()
	{
		int selectCount = selectedFriends.size();
		// Shows the label text followed by the count, for example the label then 3 for three
		// friends; the buttons are enabled only for one or more.
		selectedCountText.setText(getString(R.string.label_selected_addressees_count) + selectCount);

		boolean enabled = selectCount > 0;
		decideButton.setEnabled(enabled);
		decideModalButton.setEnabled(enabled);
	}
}
