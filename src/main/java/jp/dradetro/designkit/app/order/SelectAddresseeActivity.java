/*
 * Shows the cart item's order addressees as a list, lets the user add, edit or delete entries, and
 * checks the list before moving on to the sender screen. Each list change happens on other screens
 * or dialogs; their results come back through onActivityResult or the annotated handler methods,
 * and every successful change reloads the list from the server through loadAddressees.
 * AddresseeListAdapter holds the loaded list, flags entries that share the same last and first
 * name, and draws each row according to the order type. The duplicateAlertShown flag makes the
 * duplicate-name alert block moving on only once per loaded list, and it survives recreation
 * through the saved instance state.
 */
package jp.dradetro.designkit.app.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import apitask.ApiListTask;
import apitask.ApiPostTask;
import apitask.ApiTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.order.AlertDuplicatedAddresseesDialog;
import jp.dradetro.designkit.app.dialog.order.ConfirmBackToSelectOrderTypeDialog;
import jp.dradetro.designkit.app.dialog.order.ConfirmDeleteOrderAddresseeDialog;
import jp.dradetro.designkit.app.dialog.order.EditOrDeleteAddresseeDialog;
import jp.dradetro.designkit.app.dialog.order.ErrorOrderAddresseeAlertDialog;
import jp.dradetro.designkit.app.dialog.order.InputOrSelectAddresseeDialog$InputOrSelectAddresseeSelection;
import jp.dradetro.designkit.app.dialog.order.InputOrSelectEmailDialog;
import jp.dradetro.designkit.app.dialog.order.InputOrSelectPhoneNumberDialog;
import jp.dradetro.designkit.widget.OrderPageIndicator;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.OrderTypeHelper;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.OrderAddresseeUpdateApi;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import prefecture.PrefectureNameMapper;

import util.AddressFormatter;

public class SelectAddresseeActivity extends BaseOrderActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Holds the three text views of one row and is stored as the row view's tag, so recycled rows
	 * skip the findViewById lookups.
	 */
	private static  class ViewHolder{
		public TextView nameView;
		public TextView addressView;
		public TextView errorView;
	}
	/**
	 * 宛先・差出人入力リストの表示を行うあドプタークラス
	 */
	private  static class AddresseeListAdapter extends BaseAdapter{
		/**
		 * Used for resources such as colors and prefecture names when rows are drawn.
		 */
		private Context context;
		private LayoutInflater inflater;
		private List<OrderAddressee> addressees;
		/**
		 * When true, rows whose addressee has the name-duplicated flag are drawn in the activated
		 * state; it only takes effect on the next redraw.
		 */
		private boolean highlightDuplicates = false;
		/**
		 * Order type id of the cart item; getView picks the row content from it, and an id
		 * matching none of its branches leaves the address text as the recycled row had it.
		 */
		private String orderType = null;
		
		/**
		 * コンストラクタ
		 * @param context コンテキスト
		 * @param orderType 注文区分
		 */
		AddresseeListAdapter(Context context, String orderType){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			//初期状態の設定
			addressees = new ArrayList<>();
			this.orderType = orderType;
		}

		/**
		 * 重複した名前情報を持つ宛先情報に対し、flagをtrueに変更する。
		 */
		private void markDuplicateNames() {
			// 重複する名前を判別。
			HashMap<String, List<Integer>> tabulationTable = new HashMap<>();
			
			//名前情報の集計を行う。
			for(int i=0; i<addressees.size(); i++){
				OrderAddressee addr = addressees.get(i);
				
				// The tab-and-dash separator keeps different name splits apart; for example last
				// "Sato", first "Ken" gives the key "Sato\t-\tKen". A missing name part is
				// formatted as the text "null".
				String name = String.format("%s\t-\t%s", addr.getLastName(), addr.getFirstName());
				if( !tabulationTable.containsKey(name) ){
					tabulationTable.put(name, new ArrayList<Integer>());
				}
				
				// Each key collects the list positions sharing that name; for [Sato Ken, Ito Mai,
				// Sato Ken] the table becomes {"Sato\t-\tKen": [0, 2], "Ito\t-\tMai": [1]}.
				tabulationTable.get(name).add(i);
			}
			
			//集計したリスト内の重複情報をもとからフラグつきで保持しているリストへセットする。
			for( List<Integer> tabulationList : tabulationTable.values() ){
				// A name seen only once is not a duplicate, so only groups of two or more
				// positions are flagged.
				if( tabulationList.size() <= 1 ){
					continue;
				}
				
				for( int i : tabulationList ){
					OrderAddressee addr = addressees.get(i);
					if( addr == null){
						continue;
					}
					// Only sets flags to true; nothing in this adapter sets them back, so the
					// result depends on the list from setAddressees arriving without flags already
					// set.
					addr.setNameDuplicated( true );
				}
			}
		}
		
		/**
		 * リストの中から、最初に登場する重複する宛名の位置(リスト中のindex番号)を取得します。
		 * @return リスト中のindex番号。重複する名前が無い場合には -1を返します。
		 */
		int findFirstDuplicatedPosition(){
			// Reads the flags set by markDuplicateNames, so it is meaningful only after
			// setAddressees; an empty list or one without duplicates gives -1.
			for(int i=0; i<addressees.size(); i++){
				OrderAddressee addr = addressees.get(i);
				if( addr.isNameDuplicated() ){
					return i;
				}
			}
			
			return -1;
		}
		
		/**
		 * 指定したアドレス帳IDに一致する宛先・差出人情報を検索します。
		 * @param addressListNo アドレス帳ID
		 * @return 一致した場合は宛先・差出人情報、一致するものが無い場合はnull
		 */
		OrderAddressee findByAddressListNo(int addressListNo){
			for(OrderAddressee addr : addressees ){
				if(addr.getAddressListNo() == addressListNo){
					return addr;
				}
			}
			
			return null;
		}
		
		/**
		 * 現在設定されている宛先一覧の中に、重複する名前があるかを確認します。
		 * @return 少なくとも1件、重複する名前がある場合はtrue、無い場合はfalse
		 */
		boolean hasDuplicatedNames(){
			for(OrderAddressee addr : addressees ){
				if(addr.isNameDuplicated()){
					return true;
				}
			}
			
			return false;
		}

		/**
		 * エラーが含まれているか判断します。
		 */
		boolean hasErrors(){
			for(OrderAddressee addr : addressees ){
				// Any status code other than 1 counts as an error, although getView only marks
				// code 2 in red; an empty list has no errors.
				if(addr.getStatusCode() != 1){
					return true;
				}
			}
			
			return false;
		}

		@Override
		public int getCount() {
			return addressees.size();
		}

		@Override
		public Object getItem(int position) {
			if( position < 0 || position >= addressees.size()) return null;
			return addressees.get(position);
		}

		@Override
		public long getItemId(int position) {
			if( position < 0 || position >= addressees.size()) return -1;
			// The row id is the address list number, which onItemClick passes on to the
			// edit-or-delete dialog and findByAddressListNo later resolves back to the entry.
			return addressees.get(position).getAddressListNo();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderAddressee addressItem = addressees.get(position);
			ViewHolder holder;
			
			// With no view to recycle, a new row is inflated and its holder created; otherwise the
			// holder stored in the tag is reused.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.listitem_order_select_addressee_address, parent, false);
				
				holder = new ViewHolder();
				holder.nameView = (TextView)convertView.findViewById(R.id.text_name);
				holder.addressView = (TextView)convertView.findViewById(R.id.text_address);
				holder.errorView = (TextView)convertView.findViewById(R.id.text_error_message);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.nameView.setText(AddressFormatter.join(addressItem.getLastName(), addressItem.getFirstName()));
			
			// Address order types show the prefecture name followed by the three address lines.
			if (OrderTypeHelper.isAddressOrderType(orderType)) {
				holder.addressView.setText(AddressFormatter.join(PrefectureNameMapper.getPrefectureName(context.getResources(), addressItem.getAddressPrefecture()), addressItem.getAddress1(), addressItem.getAddress2(), addressItem.getAddress3()));
				// Status code 2 shows the name in red and the error message in place of the
				// address; every other code restores the default color and the address, which
				// recycled rows need.
				if (addressItem.getStatusCode() == 2) {
					holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_red));
					holder.addressView.setVisibility(View.GONE);
					holder.errorView.setVisibility(View.VISIBLE);
				} else {
					holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_default));
					holder.addressView.setVisibility(View.VISIBLE);
					holder.errorView.setVisibility(View.GONE);
				}
			} else if("direct_email".equals(orderType)){
				holder.addressView.setText(addressItem.getEmail());
				holder.errorView.setVisibility(View.GONE);
			} else if("direct_sms".equals(orderType)){
				// Shows the three phone number parts joined with '-' as separator.
				holder.addressView.setText(AddressFormatter.joinWith('-', addressItem.getTelno1(), addressItem.getTelno2(), addressItem.getTelno3()));
				holder.errorView.setVisibility(View.GONE);
			}
			
			// 重複する名前を検出した場合、アイテムを選択された状態にする。
			if( highlightDuplicates && addressItem.isNameDuplicated() ){
				// Both branches set the activated state explicitly, because a recycled row may
				// still carry the state of the row it showed before.
				convertView.setActivated( true );
			}else{
				convertView.setActivated( false );
			}
			
			return convertView;
		}
		
		public void setHighlightDuplicates(boolean b){
			highlightDuplicates = b;
		}

		/**
		 * アイテムを更新します。
		 * 
		 * @param addressees
		 *            更新するリスト
		 */
		public void setAddressees(List<OrderAddressee> addressees) {
			// A null list keeps the current entries but still notifies the list view; a non-null
			// list is stored as given and its duplicate names are flagged right away.
			if (addressees != null) {
				this.addressees = addressees;
				
				markDuplicateNames();
			}
			
			notifyDataSetChanged();
		}
	}

	/**
	 * 重複アラートを表示済みかどうかのフラグ
	 */
	private boolean duplicateAlertShown = false;
	
	/**
	 * 決定ボタンのView
	 */
	private View decideButton;

	/**
	 * 宛先・差出人入力リストのAdapter
	 */
	private AddresseeListAdapter addresseeAdapter;

	/**
	 * 選択用リストのインスタンス
	 */
	private ListView addresseeList;

	/**
	 * 宛先データ入力をスキップ（印字しない場合用）
	 */
	private void skipAddresseeInput(){
		CartItem cartItem = getCartItem();
		List<NameValuePair> params = new ArrayList<>();
		// The cart id, sub-id and order type id identify the cart item to the server.
		params.add( new BasicNameValuePair("cart_id", cartItem.getCartId()) );
		params.add( new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())) );
		params.add( new BasicNameValuePair("order_type_id", cartItem.getOrderTypeId()) );
		// The print address type is sent as the fixed value "3".
		params.add( new BasicNameValuePair("print_address_type", "3") );
		
		// Only reachable for the delivery_address order type, since onCreate registers the button
		// listener only then.
		ApiPostTask<Void> task = new ApiPostTask<Void>(this, u()) {
			@Override
			protected void onSuccess(JSONObject json) {
				Intent intent = new Intent(SelectAddresseeActivity.this, EditSenderAddressActivity.class);
				CartItem cartItem = SelectAddresseeActivity.this.getCartItem();
				// The print-addressee flag is set to false only after the server call succeeds,
				// and the changed cart item is handed to the sender screen.
				cartItem.setPrintAddressee(false);
				intent.putExtra("cartItem", cartItem);
				SelectAddresseeActivity.this.startActivity(intent);
			}
		};
		
		task.setApiPath(APIConstants.APIPath.ADDRESS_DIRECT_INPUT).setParams(params).execute();
	}

	/**
	 * 注文区分IDを取得する。
	 */
	private String getOrderTypeId2() {
		// Reads the order type id from the current cart item each time.
		return getCartItem().getOrderTypeId();
	}
	
	/**
	 * {@inheritDoc} <br/>
	 * 
	 * 当クラスでは注文区分ごとの画面パスを返します。
	 * 
	 * @see jp.dradetro.designkit.app.order.BaseOrderActivity#getScreenPath()
	 */
	@Override
	protected String getScreenPath(){
		CartItem item = getCartItem();
		String orderTypeId = item.getOrderTypeId();

		// Each of the four order type ids maps to its own path; any other id gives null.
		if ("delivery_address".equals(orderTypeId)) {
			return "/delivery/print/destination/";
		} else if ("direct_address".equals(orderTypeId)) {
			return "/direct/destination/";
		} else if ("direct_sms".equals(orderTypeId)) {
			return "/tel/number/";
		} else if ("direct_email".equals(orderTypeId)) {
			return "/mail/number/";
		} else {
			return null;
		}
	}

	/**
	 * {@inheritDoc} <br/>
	 * <br/>
	 * 当クラスでは注文区分ごとのトラッキング名を返します。<br/>
	 * 
	 * @see jp.dradetro.designkit.app.order.BaseOrderActivity#getTrackingLabel()
	 */
	@Override
	protected String getTrackingLabel(){
		// Only delivery_address, direct_address and direct_email have a tracking label; every
		// other order type id, direct_sms included, gives null.
		CartItem item = getCartItem();
		String orderTypeId = item.getOrderTypeId();

		// イベント追跡する「注文区分」の各IDに対して対策するイベントIDの一覧
		if ("delivery_address".equals(orderTypeId)) {
			return "regist_destination_delivery_address";
		} else if ("direct_address".equals(orderTypeId)) {
			return "regist_destination_direct";
		} else if ("direct_email".equals(orderTypeId)) {
			return "regist_destination_mail";
		} else {
			return null;
		}
	}

	/**
	 * サーバーから宛先・差出人入力リストを読み込む
	 */
	private void loadAddressees() {
		// Fetches the addressees for the current cart item in the background while the loading
		// layer view is passed to the task.
		new ApiListTask<Integer, List<OrderAddressee>>(this, u(), findViewById(R.id.layout_loading_layer) ){
			@Override
			protected List<OrderAddressee> runInBackground(Integer... params) {
				return new CartWebApi(getContext(), getFragmentManager()).getOrderAddressees(SelectAddresseeActivity.this.getCartItem());
			}

			@Override
			protected void onSuccess(List<OrderAddressee> result) {
				// A freshly loaded list has not been alerted on yet, so the flag is cleared before
				// the new list replaces the old one; the count text and decide button are then
				// refreshed from it.
				duplicateAlertShown = false;
				addresseeAdapter.setAddressees( result );
				updateSelectionState();
			};
		}.execute();
	}

	/**
	 * 注文タイプ選択画面に戻ることを確認するダイアログを表示する。
	 */
	private void confirmBackToOrderType() {
		ConfirmBackToSelectOrderTypeDialog dialog = new ConfirmBackToSelectOrderTypeDialog();
		dialog.show(u(),	"ConfirmBackToSelectOrderTypeDialog");
	}

	/**
	 * 宛先・差出人新規登録へ遷移する。
	 */
	private void startAddAddressee() {
		String orderTypeId = getOrderTypeId2();
		// Both address order types open the addressee input screen with request code 1, whose OK
		// result reloads the list; SMS and email ask first through a dialog whether to type or
		// pick the entry.
		if( "delivery_address".equals(orderTypeId) || "direct_address".equals(orderTypeId) ){
			Intent intent = new Intent(this, EditAddresseeActivity.class);
			intent.putExtra("cartItem", getCartItem());
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_up, R.anim.stay);
		}else if( "direct_sms".equals(orderTypeId) ){
			showPhoneInputDialog();
		}else if( "direct_email".equals(orderTypeId) ){
			showEmailInputDialog();
		}
	}

	private void showEmailInputDialog() {
		InputOrSelectEmailDialog dialog = new InputOrSelectEmailDialog();
		dialog.showDialog(u(), "InputOrSelectEmailDialog");
	}

	private void showPhoneInputDialog() {
		InputOrSelectPhoneNumberDialog dialog = new InputOrSelectPhoneNumberDialog();
		dialog.showDialog(u(), "InputOrSelectPhoneNumberDialog");
	}

	/**
	 * 選択済みアドレス数メッセージの表示
	 */
	private void updateSelectionState() {
		// 選択数表示
		TextView text = (TextView) findViewById(R.id.text_selected_addressees_count);
		// The count is appended straight after the label text, for example the label followed by
		// "3" for three entries.
		text.setText(getString(R.string.label_selected_addressees_count) + addresseeAdapter.getCount());

		// 決定ボタンの有効可否。一覧がある場合のみ許可
		decideButton.setEnabled(addresseeAdapter.getCount() > 0);
	}

	/**
	 * 宛先一覧をチェックし、問題が無ければ差出人入力画面へ遷移する。<br/>
	 * <br/>
	 * エラーや未確認の名前の重複がある場合は、ダイアログを表示して遷移しない。
	 */
	private void decideAddressees() {
		
		// エラーチェックまずはエラーチェックを行う
		if( addresseeAdapter.hasErrors() ){
			// Errors are checked before duplicates, so a list with both shows only the error
			// dialog and never sets the duplicate flag.
			ErrorOrderAddresseeAlertDialog dialog = new ErrorOrderAddresseeAlertDialog();
			dialog.show(u(), "ErrorOrderAddresseeAlertDialog");
			
			// onClick disabled the button before calling this method; each path that stays on this
			// screen enables it again.
			decideButton.setEnabled( true );
			return;
		}
		
		// 選択されている宛先の中に、同一人物が2名以上含まれているかチェック。
		if( addresseeAdapter.hasDuplicatedNames() && false == duplicateAlertShown ){
			// Shown only on the first decide attempt for the current list; a second tap with the
			// same duplicates goes on to the sender screen.
			AlertDuplicatedAddresseesDialog dialog = new AlertDuplicatedAddresseesDialog();
			dialog.show(u(), "AlertDuplicatedAddresseesDialog");

			// フラグを設定
			addresseeAdapter.setHighlightDuplicates( true );
			addresseeAdapter.notifyDataSetChanged();
			
			// Together with the highlight, this is what lets the next tap pass the duplicate
			// check.
			duplicateAlertShown = true;
			decideButton.setEnabled( true );
			return;
		}
		
		Intent intent = new Intent(this, EditSenderAddressActivity.class);
		CartItem cartItem = getCartItem();
		// The button stays disabled on this path; onResume enables it again through
		// updateSelectionState when the user comes back.
		cartItem.setPrintAddressee( true );
		intent.putExtra("cartItem", cartItem);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 to 6 are the add, address book, edit, contacts, phone input and email
		// input screens started here; all are handled alike.
		switch (requestCode) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			// Only an OK result reloads the list; the duplicate flag and highlight are cleared so
			// a changed list is checked again from the start.
			if (resultCode == Activity.RESULT_OK) {
				// リストを更新する。
				duplicateAlertShown = false;
				addresseeAdapter.setHighlightDuplicates(false);
				loadAddressees();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBackPressed() {
		// 戻るボタンを押した場合の挙動は、注文タイプ選択画面に戻ることを確認するダイアログを表示する。
		confirmBackToOrderType();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_back) {
			// 戻るボタンを押した場合の挙動は、注文タイプ選択画面に戻ることを確認するダイアログを表示する。
			confirmBackToOrderType();
		} else if (id == R.id.button_decide) {
			// Disabled before the checks run, so repeated taps do not start the sender screen more
			// than once.
			decideButton.setEnabled( false );
			decideAddressees();
		} else if (id == R.id.button_add_addressee) {
			startAddAddressee();
		} else if (id == R.id.button_dont_print_addressee) {
			skipAddresseeInput();
		}
	}

	/**
	 * 重複アラートを閉じた後、最初の重複項目までリストをスクロールする。
	 * 
	 * @param sel
	 */
	@l4.h_2
	public void onConfirmAlertDuplicatedAddresseesDialog(AlertDuplicatedAddresseesDialog.AlertDuplicatedAddresseesSelection sel) {
		// The flags come from the last loaded list; with no duplicated entry nothing scrolls.
		int pos = addresseeAdapter.findFirstDuplicatedPosition();
		if( pos != -1 ){
			// Offset 0 brings the first duplicated row to the top edge of the list.
			addresseeList.smoothScrollToPositionFromTop(pos, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_select_addressee);

		// カートアイテムを取得。
		CartItem cart = getCartItem();

		// Viewの参照と初期化
		addresseeList = (ListView) findViewById(R.id.listview);
		// The adapter is built with the order type fixed at creation, so rows follow the cart
		// item's order type for the life of this screen.
		addresseeAdapter = new AddresseeListAdapter(this, cart.getOrderTypeId() );
		addresseeList.setAdapter(addresseeAdapter);
		addresseeList.setOnItemClickListener(this);
		addresseeList.setEmptyView( findViewById(R.id.listview_empty) );

		decideButton = findViewById(R.id.button_decide);

		findViewById(R.id.button_add_addressee).setOnClickListener(this);
		
		// The skip-printing button and its layout are wired and shown only for the
		// delivery_address order type.
		if( "delivery_address".equals(cart.getOrderTypeId()) ){
			findViewById(R.id.button_dont_print_addressee).setOnClickListener(this);
			findViewById(R.id.layout_dont_print_addressee).setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.button_back).setOnClickListener(this);
		decideButton.setOnClickListener(this);

		// 復元
		if( null != savedInstanceState ){
			// Restores the alert flag and the matching highlight before the list is loaded again.
			duplicateAlertShown = savedInstanceState.getBoolean( "duplicatedAlertShown", false );
			addresseeAdapter.setHighlightDuplicates( duplicateAlertShown );
		}
		
		// リストを読み込み
		loadAddressees();
	}

	/**
	 * 注文タイプ選択画面に戻る場合のイベントを捕捉する。 確認の結果OKの場合のみ、画面を終了する。
	 * 
	 * @param sel
	 */
	@l4.h_2
	public void onEnterConfirmBackToSelectOrderType(ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection sel) {
		// Any selection other than OK leaves the screen open.
		if (sel != ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection.OK) {
			return;
		}

		// The screen finishes only once prepareFinish calls back.
		prepareFinish(new OnFinishCallback(){

			@Override
			public void onFinish() {
				SelectAddresseeActivity.this.finish();
			}
		});
	}

	/**
	 * 宛先・差出人の削除確認ダイアログを表示する。
	 * 
	 * @param cmd
	 */
	@l4.h_2
	public void onEnterConfirmDeleteOrderAddresseeCommand(EditOrDeleteAddresseeDialog.ConfirmDeleteOrderAddresseeCommand cmd) {
		ConfirmDeleteOrderAddresseeDialog dialog = new ConfirmDeleteOrderAddresseeDialog();

		// ダイアログにデータが伝わるようにする
		Bundle args = new Bundle();
		// The address list number chosen in the edit-or-delete dialog is passed on so the confirm
		// dialog can return it.
		args.putSerializable("addressListNo", cmd.addressListNo);

		dialog.setArguments(args);
		dialog.show(u(), "ConfirmDeleteOrderAddresseeDialog");
	}

	/**
	 * 宛先・差出人を削除する。
	 * 
	 * @param cmd
	 */
	@l4.h_2
	public void onEnterDeleteOrderAddresseeConfirmedCommand(ConfirmDeleteOrderAddresseeDialog.DeleteOrderAddresseeConfirmedCommand cmd) {
		// Looks the entry up in the list currently shown; it is passed to the task as its only
		// parameter.
		OrderAddressee address = addresseeAdapter.findByAddressListNo(cmd.addressListNo);
		new ApiTask<OrderAddressee, JSONObject>(this, u()) {

			@Override
			protected JSONObject runInBackground(OrderAddressee... addresses) {
				CartItem cartItem = SelectAddresseeActivity.this.getCartItem();
				String addressType = null;
				// The address type sent with the removal is picked from the order type; a type
				// matching none of the branches leaves it null.
				if( OrderTypeHelper.isAddressOrderType(cartItem.getOrderTypeId()) ){
					addressType = "ADDRESS";
				}else if( "direct_sms".equals(cartItem.getOrderTypeId()) ){
					addressType = "SMS";
				}else if( "direct_email".equals(cartItem.getOrderTypeId()) ){
					addressType = "EMAIL";
				}
				
				// Sends the "remove" action for the entry; on success the whole list is reloaded
				// rather than edited in place.
				return new OrderAddresseeUpdateApi(getContext(), getFragmentManager()).update(SelectAddresseeActivity.this.getCartItem(), addressType, addresses[0], "remove");
			}

			@Override
			protected void onSuccess(JSONObject json) {
				// データを削除した旨の通知が来たら、リストを更新。
				loadAddressees();
			}
		}.execute( address );
	}

	/**
	 * 宛先・差出人の変更をする場合のイベントを捕捉し、宛先編集画面に遷移する。
	 * 
	 * @param cmd
	 */
	@l4.h_2
	public void onEnterEditOrderAddresseeCommand(EditOrDeleteAddresseeDialog.EditOrderAddresseeCommand cmd) {
		// 該当アイテムを検索
		OrderAddressee addressee  = addresseeAdapter.findByAddressListNo(cmd.addressListNo);
		// The entry may no longer be in the current list, in which case nothing opens.
		if( null == addressee ){
			return;
		}
		
		Intent intent = null;
		// Every edit screen uses request code 3, whose OK result reloads the list in
		// onActivityResult.
		int requestCode = 3;
		CartItem cartItem = getCartItem();
		if( OrderTypeHelper.isAddressOrderType(cartItem.getOrderTypeId()) ){
			intent = new Intent(this, EditAddresseeActivity.class);
		}else if( "direct_sms".equals(cartItem.getOrderTypeId()) ){
			intent = new Intent(this, EditPhoneNumberActivity.class);
		}else if( "direct_email".equals(cartItem.getOrderTypeId()) ){
			intent = new Intent(this, EditEmailActivity.class);
		}else{
			return;
		}

		intent.putExtra("cartItem", getCartItem());
		intent.putExtra("orderAddressee", addressee);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_up, R.anim.stay);
	}

	/**
	 * 宛先・差出人の入力もしくは選択をする場合のイベントを捕捉し、宛先入力画面またはアドレス帳選択画面に遷移する。
	 * 
	 * @param sel
	 */
	@l4.h_2
	public void onEnterInputOrSelectAddressee(InputOrSelectAddresseeDialog$InputOrSelectAddresseeSelection sel) {
		Intent intent = null;
		int requestCode = -1;
		// Input opens the addressee form with code 1 and the address book opens with code 2; any
		// other selection leaves the screen as it is.
		switch (sel) {
		case INPUT_ADDRESSEE:
			intent = new Intent(this, EditAddresseeActivity.class);
			requestCode = 1;
			break;

		case SELECT_FROM_ADDRESSBOOK:
			intent = new Intent(this, SelectFromAddressbookActivity.class);
			requestCode = 2;
			break;

		default:
			// エラー
			return;
		}

		intent.putExtra("cartItem", getCartItem());
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_up, R.anim.stay);
	}

	/**
	 * メールアドレスの入力もしくは選択をする場合のイベントを捕捉し、入力画面または連絡先選択画面に遷移する。
	 * 
	 * @param sel
	 */
	@l4.h_2
	public void onEnterInputOrSelectEmail(InputOrSelectEmailDialog.InputOrSelectEmailSelection sel) {
		Intent intent = null;
		int requestCode = -1;
		switch (sel) {
		// Typing an email uses code 6 and picking a contact uses code 4, the same code as the
		// phone contact pick, which is harmless since onActivityResult treats codes 1 to 6 alike.
		case INPUT_EMAIL:
			intent = new Intent(this, EditEmailActivity.class);
			intent.putExtra("cartItem", getCartItem());
			requestCode = 6;
			break;

		case SELECT_FROM_CONTACTS:
			intent = new Intent(this, SelectContactsActivity.class);
			intent.putExtra("cartItem", getCartItem());
			requestCode = 4;
			break;

		default:
			// エラー
			return;
		}


		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_up, R.anim.stay);
	}

	/**
	 * 電話番号の入力もしくは選択をする場合のイベントを捕捉し、入力画面または連絡先選択画面に遷移する。
	 * 
	 * @param sel
	 */
	@l4.h_2
	public void onEnterInputOrSelectPhoneNumber(InputOrSelectPhoneNumberDialog.InputOrSelectPhoneNumberSelection sel) {
		Intent intent = null;
		int requestCode = -1;
		switch (sel) {
		case INPUT_PHONE_NUMBER:
			intent = new Intent(this, EditPhoneNumberActivity.class);
			intent.putExtra("cartItem", getCartItem());
			// Typing a phone number uses code 5; the contact pick shares code 4 with the email
			// flow.
			requestCode = 5;
			break;

		case SELECT_FROM_CONTACTS:
			intent = new Intent(this, SelectContactsActivity.class);
			intent.putExtra("cartItem", getCartItem());
			requestCode = 4;
			break;

		default:
			// エラー
			return;
		}

		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_up, R.anim.stay);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ダイアログでユーザーの選択を聞く。
		EditOrDeleteAddresseeDialog dialog = new EditOrDeleteAddresseeDialog();

		// ダイアログにデータが伝わるようにする
		Bundle args = new Bundle();
		// The id is the row's address list number from getItemId, narrowed to int for the dialog
		// arguments.
		args.putInt("addressListNo", (int) id);
		
		dialog.setArguments(args);
		dialog.show(u(), "EditOrDeleteAddresseeDialog");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// イベントステーションから登録解除
		r5.a_2.a().l(this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		// Besides showing the page indicator, this refreshes the count text and the decide button,
		// which enables the button again after returning from the sender screen when the list is
		// not empty.
		super.onResume();
		
		// 現在ページを明示して表示
		 OrderPageIndicator indicator = (OrderPageIndicator) findViewById(R.id.view_page_indicator);
         indicator.setPage(1, 5);
         indicator.refresh();
		
		// イベントステーションに登録
		r5.a_2.a().j(this);
		
		// 表示調整
		updateSelectionState();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Stored under the same key onCreate reads back, so the one-time duplicate alert is not
		// shown again after recreation.
		outState.putBoolean("duplicatedAlertShown", duplicateAlertShown);
	}
}
