/*
 * Shows the addressees already attached to the current cart item, lets the user add, edit or
 * delete them, and moves on to the sender screen once every addressee passes its checks. The list
 * is filled by loadAddressees through an ApiLoadTask. It is reloaded whenever an add or edit
 * screen returns RESULT_OK. Dialog choices arrive as EventBus events, which this activity receives
 * only between onResume and onPause, and those handlers open the matching input, edit or delete
 * flow. The duplicateAlertShown flag is kept across recreation and makes the next button warn once
 * about duplicated names before letting the user through.
 */
package jp.dradetro.designkit.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.order.AlertDuplicatedAddresseesDialog;
import jp.dradetro.designkit.app.dialog.order.ConfirmBackToSelectOrderTypeDialog;
import jp.dradetro.designkit.app.dialog.order.InputOrSelectAddresseeDialog;
import jp.dradetro.designkit.app.dialog.order.InputOrSelectEmailDialog;
import jp.dradetro.designkit.app.dialog.order.InputOrSelectPhoneNumberDialog;
import jp.dradetro.designkit.widget.OrderPageIndicator;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.webapi.APIConstants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AddresseeAdapter;
import unnamed.DeleteOrderAddresseeConfirmedCommand;
import unnamed.ConfirmDeleteOrderAddresseeDialog;
import unnamed.ErrorOrderAddresseeAlertDialog;
import unnamed.BackNavigationAction;
import unnamed.ConfirmDeleteOrderAddresseeCommand;
import unnamed.EditOrderAddresseeCommand;
import unnamed.AddressListDialog;
import org.greenrobot.eventbus.Subscribe;
import unnamed.HashUtils;
import unnamed.ApiTask;
import unnamed.SelectOrderTypeCallback;
import org.greenrobot.eventbus.EventBus;
import unnamed.ApiLoadTask;
import unnamed.BaseOrderActivity;
import unnamed.FinishActivityListener;

public class SelectAddresseeActivity extends BaseOrderActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final int NO_RESULT	= 0;
	/**
	 * Request codes for startActivityForResult. onActivityResult handles all six alike, reloading
	 * the list on RESULT_OK.
	 */
	private static final int INPUT_ADDRESSEE			=  1;
	private static final int SELECT_FROM_ADDRESSBOOK	=  2;
	private static final int EDIT_ADDRESSEE				=  3;
	private static final int SELECT_FROM_CONTACTS		=  4;
	private static final int INPUT_PHONE_NUMBER  		=  5;
	private static final int INPUT_EMAIL		   		=  6;

	public ListView addresseeList;
	public AddresseeAdapter	adapter;
	public View nextButton;
	/**
	 * True once the duplicate-name alert has been shown for the current list; while it is set, the
	 * next button goes past duplicated names. It is cleared when an add or edit returns RESULT_OK
	 * and is saved in onSaveInstanceState.
	 */
	public boolean duplicateAlertShown = false;

	@Override
	public final String getScreenName() {
		CartItem orderItem = getCartItem();
		String typeId = orderItem.getOrderTypeId();

		if ("delivery_address".equals(typeId)) {
			return "/delivery/print/destination/";
		} else if ("direct_address".equals(typeId)) {
			return "/direct/destination/";
		} else if ("direct_sms".equals(typeId)) {
			return "/tel/number/";
		} else if ("direct_email".equals(typeId)) {
			return "/mail/number/";
		}

		return null;
	}

	@Override
	public final String getResumeScreenName() {
		String scrName = null;

		CartItem cartItem = getCartItem();
		String orderTypeId = cartItem.getOrderTypeId();

		if ("delivery_address".equals(orderTypeId)) {
			// 宛先宛名の画面
			scrName = "regist_destination_delivery_address";
		}
		else if ("direct_address".equals(orderTypeId)) {
			// 宛先宛名の画面
			scrName = "regist_destination_direct";
		}
		else if ("direct_email".equals(orderTypeId)) {
			// 宛先宛名の画面
			scrName = "regist_destination_mail";
		}
		return scrName;
	}

	public final void loadAddressees() {
		// Starts an ApiLoadTask with this activity and the progress bar; the adapter is not
		// touched in this method.
		new ApiLoadTask(this, this, getSupportFragmentManager(),
				findViewById(R.id.progressBar1),
				13).execute();
	}

	public final void updateSummary() {
		TextView text = (TextView)findViewById(R.id.infoText);
		// The count is appended straight after the message text, so 3 addressees gives the message
		// followed by 3. The next button is enabled only when the count is above zero.
		text.setText(getString(R.string.info_delivery_addr_list_msg) + adapter.addressees.size());

		if (adapter.addressees.size() > 0) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every listed request code gets the same handling. On RESULT_OK the duplicate warning is
		// reset, so changed data is checked afresh on the next press, and the list is reloaded.
		// Other results, such as a cancel, leave the list as it is.
		switch (requestCode) {
			case INPUT_ADDRESSEE:
			case SELECT_FROM_ADDRESSBOOK:
			case EDIT_ADDRESSEE:
			case SELECT_FROM_CONTACTS:
			case INPUT_PHONE_NUMBER:
			case INPUT_EMAIL:
				if (resultCode == RESULT_OK) {
					// 編集画面完了→一覧を更新
					duplicateAlertShown = false;
					adapter.showAlertDuplicatedAddressee = false;
					loadAddressees();
				}
				return;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.backButton) {
			new ConfirmBackToSelectOrderTypeDialog().show(getSupportFragmentManager(), "ConfirmBackToSelectOrderTypeDialog");
		}
		else if (id == R.id.nextButton) {
			// 次へ

			// disable next button to prevent multiple submission
			view.setEnabled(false);

			// 全ての宛先の状態が「OK」であることを確認。1つでもNGがあれば遷移しない
			for (OrderAddressee data: (List<OrderAddressee>) adapter.addressees) {
				// Any status code other than 1 blocks the move and re-enables the button. An empty
				// list passes this loop, but updateSummary keeps the button disabled in that case.
				if (data.getStatusCode() != 1) {
					new ErrorOrderAddresseeAlertDialog().show(getSupportFragmentManager(), "ErrorOrderAddresseeAlertDialog");
					view.setEnabled(true);
					return;
				}
			}
			// 宛名が重複する場合は、警告を出す。ダイアログの確認後、重複宛名行を表示してリターン。２度目は次画面に遷移
			for (OrderAddressee data: (List<OrderAddressee>) adapter.addressees) {
				// Only the first duplicated addressee is looked at. With duplicates present, the
				// first press shows the alert, marks duplicates in the adapter and returns. The
				// next press breaks out of the loop and opens the sender screen.
				if (data.isNameDuplicated()) {
					if (!duplicateAlertShown) {
						// 宛名が重複する場合はAlertを表示し、重複する宛名を表示し遷移しない。
						new AlertDuplicatedAddresseesDialog().show(getSupportFragmentManager(), "AlertDuplicatedAddresseesDialog");
						adapter.showAlertDuplicatedAddressee = true;
						adapter.notifyDataSetChanged();
						duplicateAlertShown = true;
						view.setEnabled(true);
						return;
					} else {
						// すでに重複宛名alertを表示したのでそのまま次に進む
						break;
					}
				}
			}

			// 次へ
			Intent intent = new Intent(this, EditSenderAddressActivity.class);
			CartItem orderItem = getCartItem();
			// The item is flagged to print addressees before it is passed on in the intent. The
			// next button stays disabled on this path until onResume calls updateSummary.
			orderItem.setPrintAddressee(true);
			intent.putExtra("cartItem", orderItem);
			startActivity(intent);
		}
		else if (id == R.id.addButton) {
			// 新しく入力
			CartItem orderItem = getCartItem();
			String typeId = orderItem.getOrderTypeId();

			// Both address types first offer a choice between typing an addressee and picking from
			// the address book; SMS and email between typing a value and picking a contact.
			if ("delivery_address".equals(typeId) || "direct_address".equals(typeId)) {
				new InputOrSelectAddresseeDialog().show(getSupportFragmentManager(), "InputOrSelectAddresseeDialog");
			} else if ("direct_sms".equals(typeId)) {
				new InputOrSelectPhoneNumberDialog().show(getSupportFragmentManager(), "InputOrSelectPhoneNumberDialog");
			} else if ("direct_email".equals(typeId)) {
				new InputOrSelectEmailDialog().show(getSupportFragmentManager(), "InputOrSelectEmailDialog");
			}
		}
		else if (id == R.id.addFromAddressbookButton) {
			// アドレス帳から選択
			CartItem orderItem = getCartItem();

			// The request sends the cart id, the sub id as a string, the order type and a fixed
			// print_address_type of 3, and is sent to the ADDRESS_DIRECT_INPUT path by the
			// callback object. Only delivery_address orders wire this button.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cart_id", orderItem.getCartId()));
			params.add(new BasicNameValuePair("cart_subid", Long.toString(orderItem.getCartSubId())));
			params.add(new BasicNameValuePair("order_type_id", orderItem.getOrderTypeId()));
			params.add(new BasicNameValuePair("print_address_type", "3"));

			SelectOrderTypeCallback selectAddr = new SelectOrderTypeCallback(
					this, this, getSupportFragmentManager(), 5);
			selectAddr.apiPath = APIConstants.APIPath.ADDRESS_DIRECT_INPUT;
			selectAddr.params = params;
			selectAddr.execute();
		}
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int i, long id) {
		AddressListDialog dialog = new AddressListDialog();
		Bundle args = new Bundle();
		// The adapter row id is narrowed to int and passed as the address list number; the edit
		// and delete events later use that number to find the addressee again.
		args.putInt("addressListNo", (int)id);
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "EditOrDeleteAddresseeDialog");
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_addressee);

		CartItem orderItem = getCartItem();

		addresseeList = (ListView)findViewById(R.id.orderAddresseeList);

		String typeId = orderItem.getOrderTypeId();
		// The adapter starts with an empty list, so updateSummary and the item handlers can run
		// before the first load finishes.
		AddresseeAdapter addresseeAdapter = new AddresseeAdapter();
		addresseeAdapter.showAlertDuplicatedAddressee = false;
		addresseeAdapter.context = this;
		addresseeAdapter.inflater = LayoutInflater.from(this);
		addresseeAdapter.addressees = new ArrayList<>();
		addresseeAdapter.orderTypeId = typeId;
		adapter = addresseeAdapter;
		addresseeList.setAdapter(addresseeAdapter);
		addresseeList.setOnItemClickListener(this);
		addresseeList.setEmptyView(this.findViewById(R.id.empty));

		nextButton = findViewById(R.id.nextButton);

		findViewById(R.id.addButton).setOnClickListener(this);

		// Only delivery_address orders show the address-book button and get its click handling.
		if ("delivery_address".equals(orderItem.getOrderTypeId())) {
			findViewById(R.id.addFromAddressbookButton).setOnClickListener(this);
			findViewById(R.id.addressbookButtonContainer).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.backButton).setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// Restores the warning state, so a recreated activity does not warn again about duplicates
		// it has already shown.
		if (savedInstanceState != null) {
			duplicateAlertShown = savedInstanceState.getBoolean("duplicatedAlertShown", false);
			adapter.showAlertDuplicatedAddressee = duplicateAlertShown;
		}

		getOnBackPressedDispatcher().addCallback(this, new BackNavigationAction(this, 2));
		loadAddressees();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("duplicatedAlertShown", duplicateAlertShown);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Unregistering here pairs with the registration in onResume, so events posted while the
		// screen is paused are not delivered to it.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		OrderPageIndicator indicator = (OrderPageIndicator)findViewById(R.id.indicator);
		indicator.setCurrentPage(1);
		indicator.refresh();
		EventBus.getDefault().register(this);
		// Runs on every resume to refresh the count and the next button, which also re-enables the
		// button after returning from the sender screen when the list is not empty.
		updateSummary();
	}

	@Subscribe
	public void onConfirmAlertDuplicatedAddresseesDialog(final AlertDuplicatedAddresseesDialog.AlertDuplicatedAddresseesSelection selection) {
		// 重複アドレスがある最初の場所までスクロールする
		int offset = -1;
		// Finds the first duplicated row. If rows 0 and 1 are fine and row 2 is duplicated, row 2
		// is scrolled to the top. With no duplicate, offset stays -1 and nothing scrolls.
		for (int i = 0; i < adapter.addressees.size(); i++) {
			if (((OrderAddressee) adapter.addressees.get(i)).isNameDuplicated()) {
				offset = i;
				break;
			}
		}

		if (offset != -1) {
			addresseeList.smoothScrollToPositionFromTop(offset, 0);
		}
	}

	@Subscribe
	public void onEnterConfirmBackToSelectOrderType(ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection selection) {
		// Only the OK choice deletes the cart item; the listener passed to deleteCartItem receives
		// this activity.
		if (selection == ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection.OK) {
			deleteCartItem(new FinishActivityListener(SelectAddresseeActivity.this));
		}
	}


	@Subscribe
	public void onEnterEditOrderAddresseeCommand(final EditOrderAddresseeCommand command) {
		// 宛名選択
		AddresseeAdapter addresseeAdapter = adapter;
		OrderAddressee orderAddressee = null;
		// Linear search by address list number. If no addressee matches, the event is ignored.
		for (Object o : addresseeAdapter.addressees) {
			OrderAddressee candidate = (OrderAddressee) o;
			if (candidate.getAddressListNo() == command.addressListNo) {
				orderAddressee = candidate;
				break;
			}
		}
		if (orderAddressee != null) {
			CartItem orderItem = getCartItem();

			// Address order types open the addressee editor, SMS opens the phone editor and email
			// opens the email editor. All three use EDIT_ADDRESSEE, so a saved edit reloads the
			// list.
			if (HashUtils.isAddressOrderType(orderItem.getOrderTypeId())) {
				// 編集画面へ
				Intent intent = new Intent(this, EditAddresseeActivity.class);
				intent.putExtra("cartItem",getCartItem());
				intent.putExtra("orderAddressee",orderAddressee);
				startActivityForResult(intent, EDIT_ADDRESSEE);
				overridePendingTransition(R.anim.slide_in_up, R.anim.nop);
			} else if ("direct_sms".equals(orderItem.getOrderTypeId())) {
				Intent intent = new Intent(this, EditPhoneNumberActivity.class);
				intent.putExtra("cartItem",getCartItem());
				intent.putExtra("orderAddressee", orderAddressee);
				startActivityForResult(intent, EDIT_ADDRESSEE);
				overridePendingTransition(R.anim.slide_in_up, R.anim.nop);
			} else if ("direct_email".equals(orderItem.getOrderTypeId())) {
				Intent intent = new Intent(this, EditEmailActivity.class);
				intent.putExtra("cartItem",getCartItem());
				intent.putExtra("orderAddressee", orderAddressee);
				startActivityForResult(intent, EDIT_ADDRESSEE);
				overridePendingTransition(R.anim.slide_in_up, R.anim.nop);
			}
		}
	}

	@Subscribe
	public void onEnterConfirmDeleteOrderAddresseeCommand(final ConfirmDeleteOrderAddresseeCommand command) {
		ConfirmDeleteOrderAddresseeDialog dialog = new ConfirmDeleteOrderAddresseeDialog();
		Bundle args = new Bundle();
		args.putSerializable("addressListNo", command.addressListNo);
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "ConfirmDeleteOrderAddresseeDialog");
	}

	@Subscribe
	public void onEnterInputOrSelectAddressee(InputOrSelectAddresseeDialog.InputOrSelectAddresseeSelection selection) {
		// Each choice opens its screen under its own request code, and all of them reload the list
		// on RESULT_OK.
		switch (selection) {
			case INPUT_ADDRESSEE:
				Intent intent = new Intent(this, EditAddresseeActivity.class);
				intent.putExtra("cartItem",getCartItem());
				startActivityForResult(intent, INPUT_ADDRESSEE);
				overridePendingTransition(R.anim.slide_in_up, R.anim.nop);
				break;
			case SELECT_FROM_ADDRESSBOOK:
				Intent intent2 = new Intent(this, SelectFromAddressbookActivity.class);
				intent2.putExtra("cartItem",getCartItem());
				startActivityForResult(intent2, SELECT_FROM_ADDRESSBOOK);
				overridePendingTransition(R.anim.slide_in_up, R.anim.nop);
				break;
		}
	}
	@Subscribe
	public void onEnterInputOrSelectPhoneNumber(InputOrSelectPhoneNumberDialog.InputOrSelectPhoneNumberSelection selection) {
		// SMS counterpart: the user either types a number or picks from device contacts. Contact
		// picking shares SELECT_FROM_CONTACTS with the email flow.
		switch (selection) {
			case INPUT_PHONE_NUMBER:
				Intent intent = new Intent(this, EditPhoneNumberActivity.class);
				intent.putExtra("cartItem",getCartItem());
				startActivityForResult(intent, INPUT_PHONE_NUMBER);
				overridePendingTransition(R.anim.slide_in_up, R.anim.nop);
				break;
			case SELECT_FROM_CONTACTS:
				Intent intent2 = new Intent(this, SelectContactsActivity.class);
				intent2.putExtra("cartItem",getCartItem());
				startActivityForResult(intent2, SELECT_FROM_CONTACTS);
				overridePendingTransition(R.anim.slide_in_up, R.anim.nop);
				break;
		}
	}
	@Subscribe
	public void onEnterInputOrSelectEmail(InputOrSelectEmailDialog.InputOrSelectEmailSelection selection) {
		switch (selection) {
			case INPUT_EMAIL:
				Intent intent = new Intent(this, EditEmailActivity.class);
				intent.putExtra("cartItem",getCartItem());
				startActivityForResult(intent, INPUT_EMAIL);
				overridePendingTransition(R.anim.slide_in_up, R.anim.nop);
				break;
			case SELECT_FROM_CONTACTS:
				Intent intent2 = new Intent(this, SelectContactsActivity.class);
				intent2.putExtra("cartItem",getCartItem());
				startActivityForResult(intent2, SELECT_FROM_CONTACTS);
				overridePendingTransition(R.anim.slide_in_up, R.anim.nop);
				break;
		}
	}

	@Subscribe
	public void onEnterDeleteOrderAddresseeConfirmedCommand(final DeleteOrderAddresseeConfirmedCommand command) {
		// 宛名を削除する
		AddresseeAdapter addresseeAdapter = adapter;
		OrderAddressee orderAddressee = null;
		for (Object o : addresseeAdapter.addressees) {
			OrderAddressee candidate = (OrderAddressee) o;
			if (candidate.getAddressListNo() == command.addressListNo) {
				orderAddressee = candidate;
				break;
			}
		}
		// The addressee found by its number is sent alone, in a one-element array, to an ApiTask.
		new ApiTask(this, this, getSupportFragmentManager(),
				7)
				.execute(new OrderAddressee[]{orderAddressee});
	}
}
