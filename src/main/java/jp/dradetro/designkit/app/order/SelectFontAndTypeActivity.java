/*
 * Runs one step of the order flow, where the user picks a font and a postcard type for the current
 * cart item. Each time the screen resumes it registers on the event bus, disables the decide
 * button and loads the postcard type list and the cart's saved selection in the background. The
 * selection dialogs post their results back through the bus to the @EventHandler methods, which
 * update fontFace or postcardId and refresh the views. Pressing decide saves the font, then the
 * postcard type, then the cart detail, and opens the preview. A fontFace of -1 and a null or empty
 * postcardId mean nothing is chosen yet.
 */
package jp.dradetro.designkit.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.order.ConfirmBackToSelectOrderTypeDialog;
import jp.dradetro.designkit.app.dialog.order.FontSelectDialog;
import jp.dradetro.designkit.app.dialog.order.SelectPostcardTypeDialog;
import jp.dradetro.designkit.widget.OrderPageIndicator;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.CartItemDetail;
import jp.veltevo.nengacore.model.gson.PostcardType;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.WebAPIException;

import task.ApiListTask;
import task.ApiTask;
import annotation.EventHandler;
import bus.BusProvider;
import util.PostcardSampleImages;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * フォントと官製はがきを選択するための Activity
 */
public class SelectFontAndTypeActivity extends BaseOrderActivity implements View.OnClickListener
{
	/** 一時的に保存している選択されたフォントの種類 */
	private int fontFace = -1;
	/** 一時的に保存している選択された官製はがきID */
	private String postcardId = null;
	/** ロード済み官製はがき種類リスト */
	private List<PostcardType> postcardTypes;
	
	/** 決定ボタン */
	private View decideButton;
	
	/**
	 * Wires the four click targets to onClick and restores any selection kept in the saved state,
	 * before the first data load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_select_font_and_type);
		
		findViewById(R.id.pulldown_font).setOnClickListener(this);
		findViewById(R.id.pulldown_postcard_type).setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);
		decideButton = findViewById(R.id.button_decide);
		decideButton.setOnClickListener(this);
		
		CartItem cartItem = getCartItem();
		
		if (!cartItem.isPrintAddressee() && !cartItem.isPrintSender()) {
			// 印字なしなのでフォントを選択しない
			fontFace = -1;
		}
		
		// Restored values take priority over the server's, because loadOrderData's onSuccess fills
		// fontFace and postcardId only while they are still -1 or empty.
		if (savedInstanceState != null) {
			fontFace = savedInstanceState.getInt("fontFace", -1);
			postcardId = savedInstanceState.getString("postcardId", null);
		}
		
		// Runs before any data is loaded, so the font pulldown shows either the no-print hint or
		// the default hint until a font is known.
		updateFontView();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Result events from the dialogs reach this activity only between this register call and
		// the unregister in onPause.
		BusProvider.getInstance().register(this);
		
		OrderPageIndicator indicator = (OrderPageIndicator)findViewById(R.id.view_page_indicator);
		indicator.setPage(3, 5);
		indicator.refresh();
		
		// The button is enabled again only in loadOrderData's onSuccess, so a selection cannot be
		// submitted before the postcard types are loaded.
		decideButton.setEnabled(false);
		loadOrderData();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Unset values are not written, and onCreate then reads them back with the same -1 and
		// null defaults.
		if (fontFace != -1) {
			outState.putInt("fontFace", fontFace);
		}
		if (!TextUtils.isEmpty(postcardId)) {
			outState.putString("postcardId", postcardId);
		}
	}
	
	/**
	 * Maps the cart's order type id to a front page path, for example "direct_sms" to
	 * "/tel/front/". Any other id, including null, gives null.
	 */
	@Override
	protected String getFrontPagePath()
	{
		CartItem cartItem = getCartItem();
		String orderTypeId = cartItem.getOrderTypeId();
		if ("delivery_address".equals(orderTypeId)) {
			return "/delivery/print/front/";
		}
		else if ("delivery_noaddress".equals(orderTypeId)) {
			return "/delivery/noprint/front/";
		}
		else if ("direct_address".equals(orderTypeId)) {
			return "/direct/front/";
		}
		else if ("direct_twitter".equals(orderTypeId)) {
			return "/twitter/front/";
		}
		else if ("direct_mixi".equals(orderTypeId)) {
			return "/mixi/front/";
		}
		else if ("direct_facebook".equals(orderTypeId)) {
			return "/facebook/front/";
		}
		else if ("direct_sms".equals(orderTypeId)) {
			return "/tel/front/";
		}
		else if ("direct_email".equals(orderTypeId)) {
			return "/mail/front/";
		}
		
		return null;
	}
	
	/**
	 * Covers fewer order types than getFrontPagePath: "direct_mixi", "direct_facebook",
	 * "direct_sms" and any unknown id give null.
	 */
	@Override
	protected String getAddressSetKey()
	{
		CartItem cartItem = getCartItem();
		String orderTypeId = cartItem.getOrderTypeId();
		if ("delivery_address".equals(orderTypeId)) {
			return "set_address_delivery_address";
		}
		else if ("delivery_noaddress".equals(orderTypeId)) {
			return "set_address_delivery_noaddress";
		}
		else if ("direct_address".equals(orderTypeId)) {
			return "set_address_direct";
		}
		else if ("direct_twitter".equals(orderTypeId)) {
			return "set_address_twitter";
		}
		else if ("direct_email".equals(orderTypeId)) {
			return "set_address_mail";
		}
		
		return null;
	}
	
	@Override
	public void onBackPressed()
	{
		// The hardware back key takes the same path as the on-screen back button, so
		// "delivery_noaddress" orders also get the confirmation dialog.
		handleBackRequest();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pulldown_font) {
			showFontDialog();
		}
		else if (id == R.id.pulldown_postcard_type) {
			showPostcardTypeDialog();
		}
		else if (id == R.id.button_back) {
			handleBackRequest();
		}
		else if (id == R.id.button_decide) {
			// Disabling the button blocks a second submit while the task runs. submitSelection
			// enables it again only on an IO or API error.
			decideButton.setEnabled(false);
			submitSelection();
		}
	}
	
	/**
	 * もとの画面に戻るリクエストが来た場合の処理
	 *
	 * 宛名なしで配送する場合はダイアログを出し、OK を押したときのみ注文方法選択画面に戻る
	 * それ以外の場合は前の画面に戻る
	 *
	 */
	private void handleBackRequest()
	{
		CartItem cartItem = getCartItem();
		
		String orderTypeId = cartItem.getOrderTypeId();
		if ("delivery_noaddress".equals(orderTypeId)) {
			// 注文方法選択まで戻ってもらう
			ConfirmBackToSelectOrderTypeDialog dialog = new ConfirmBackToSelectOrderTypeDialog();
			dialog.show(getSupportFragmentManager(), "ConfirmBackToSelectOrderTypeDialog");
		}
		else {
			finish();
		}
	}
	
	/**
	 * 注文方法選択画面へ戻る確認のダイアログ結果を受け取る
	 *
	 * @param selection 選択内容
	 */
	@EventHandler
	public void onEnterConfirmBackToSelectOrderType(ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection selection)
	{
		// Any selection other than OK leaves the screen open. On OK, this activity finishes only
		// after backToSelectOrderType reports completion.
		if (selection == ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection.OK) {
			backToSelectOrderType(new OnCompleteListener() {
				@Override
				public void onComplete()
				{
					finish();
				}
			});
		}
	}
	
	/**
	 * エントリ情報のロードを行う
	 *
	 * 官製はがき情報もロードを行う。
	 */
	private void loadOrderData()
	{
		// The third constructor argument is the loading layer view passed to the task.
		ApiListTask<Void, OrderSelectionData> loadTask = new ApiListTask<Void, OrderSelectionData>(this, getSupportFragmentManager(), findViewById(R.id.layout_loading_layer)) {
			@Override
			protected OrderSelectionData runInBackground(Void... voids)
			{
				// Runs off the UI thread and makes two requests in order: the postcard type list,
				// then the cart item details.
				CartWebApi webApi = new CartWebApi(getContext(), getApiClient());
				
				// 官製はがき種類一覧を取得
				OrderSelectionData data = new OrderSelectionData();
				data.postcardTypes = webApi.getPostcardTypes(getCartItem());
				
				// フォント・官製の現在選択状態を取得
				List<CartItemDetail> itemDetails = webApi.getCartItemDetails(getCartItem());
				// Only the first detail is read. With no details, fontId stays -1 and postcardId
				// stays null.
				if (itemDetails != null && itemDetails.size() > 0) {
					CartItemDetail detail = itemDetails.get(0);
					data.fontId = detail.getFontId();
					data.postcardId = detail.getPostcardId();
				}
				
				return data;
			}
			
			@Override
			protected void onSuccess(OrderSelectionData orderSelectionData)
			{
				postcardTypes = orderSelectionData.postcardTypes;
				
				// A postcard already held from saved state or an earlier dialog pick is kept
				// rather than replaced by the server's value.
				if (TextUtils.isEmpty(postcardId)) {
					postcardId = orderSelectionData.postcardId;
				}
				
				// For "delivery_noaddress", fontFace is not filled in here, so it stays -1 unless
				// it was restored from saved state.
				if (!"delivery_noaddress".equals(getCartItem().getOrderTypeId())) {
					if (fontFace == -1) {
						fontFace = orderSelectionData.fontId;
						// If neither local state nor the server has a font, the code falls back to
						// 0, which updateFontView shows as the first font image.
						if (fontFace == -1) {
							fontFace = 0;
						}
					}
				}
				
				// Fallback choice: the first non-null type with both postcardEnable and activeFlag
				// equal to 1. If none matches, postcardId stays empty and the pulldown shows the
				// default hint.
				if (TextUtils.isEmpty(postcardId)) {
					for (PostcardType postcardType: postcardTypes) {
						if (postcardType != null &&
							postcardType.getPostcardEnable() == 1 &&
							postcardType.getActiveFlag() == 1)
						{
							postcardId = postcardType.getPostcardId();
							break;
						}
					}
				}
				
				updateFontView();
				updatePostcardTypeView();
				updateSampleImage();
				
				// 決定ボタンを有効化
				decideButton.setEnabled(true);
			}
		};
		loadTask.execute();
	}
	
	/**
	 * 選択画面で取得するデータ
	 */
	private static class OrderSelectionData
	{
		/** カートコンテンツのフォントID */
		public int fontId = -1;
		/** カートコンテンツの官製はがきID */
		public String postcardId = null;
		/** 官製はがき種類情報 */
		public List<PostcardType> postcardTypes;
	}
	
	/**
	 * 選択状態を登録する
	 */
	private void submitSelection()
	{
		ApiTask<Void,Integer> submitTask = new ApiTask<Void, Integer>(this, getSupportFragmentManager()) {
			@Override
			protected void onIOError(IOException e) {
				// The base error handling runs first, then the button is enabled again so the user
				// can retry.
				super.onIOError(e);
				
				decideButton.setEnabled(true);
			}
			
			@Override
			protected void onApiError(WebAPIException e) {
				super.onApiError(e);

				decideButton.setEnabled(true);
			}
			
			private void saveFontType()
			{
				CartItem item = getCartItem();

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("cart_id", item.getCartId()));
				params.add(new BasicNameValuePair("cart_subid", Long.toString(item.getCartSubId())));
				// Sends the current fontFace as the font_id, together with the cart id and sub id.
				params.add(new BasicNameValuePair("font_id", Integer.toString(fontFace)));
				getApiClient().request(APIConstants.APIPath.SET_FONT_TYPE, params);
			}
			
			// SneakyThrows lets the WebAPIException thrown below leave this method without a
			// throws clause.
			@SneakyThrows
			private void savePostcardType()
			{
				CartItem item = getCartItem();
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("cart_id", item.getCartId()));
				params.add(new BasicNameValuePair("cart_subid", Long.toString(item.getCartSubId())));
				params.add(new BasicNameValuePair("postcard_id", postcardId));
				JSONObject data = getApiClient().request(APIConstants.APIPath.SET_POSTCARD_TYPE, params);
				
				// code が 2 の場合はエラーとして扱う
				if (data.optInt("code", 0) == 2) {
					List<String> errorMessages = new ArrayList<String>();
					Object errorObj = data.opt("error");
					if (errorObj != null) {
						if (errorObj instanceof String) {
							errorMessages.add((String)errorObj);
						}
						else if (errorObj instanceof JSONArray) {
							JSONArray errors = (JSONArray)errorObj;
							for (int i = 0; i < errors.length(); i++) {
								errorMessages.add(errors.optString(i));
							}
						}
					}
					
					// With no server messages, a generic "API ERROR" is used and
					// setShowErrorMessages is not called.
					if (errorMessages.size() == 0) {
						errorMessages.add("API ERROR");
					}
					else {
						this.setShowErrorMessages(true);
					}
					
					// Throwing here stops runInBackground, so saveCartDetail is never called for a
					// rejected postcard.
					throw new WebAPIException(errorMessages, data);
				}
			}
			
			private void saveCartDetail() {
				CartItem item = getCartItem();
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("cart_id", item.getCartId()));
				params.add(new BasicNameValuePair("cart_subid", Long.toString(item.getCartSubId())));
				// Sends only the cart id and sub id. It runs last, after the font and postcard
				// have been saved.
				getApiClient().request(APIConstants.APIPath.SET_CART_DETAIL, params);
			}
			
			@Override
			protected Integer runInBackground(Void... voids)
			{
				// The order is fixed: the font (skipped for "delivery_noaddress"), then the
				// postcard type, then the cart detail. The returned value is always null.
				if (!"delivery_noaddress".equals(getCartItem().getOrderTypeId())) {
					saveFontType();
				}
				
				savePostcardType();
				saveCartDetail();
				
				return null;
			}
			
			@Override
			protected void onSuccess(Integer orderTypeSet)
			{
				// Clearing the local selection means that when the user comes back from the
				// preview, onResume reloads the values now saved on the server.
				fontFace = -1;
				postcardId = null;
				
				openPreview();
			}
		};
		
		submitTask.execute();
	}
	
	/**
	 * フォントの選択ダイアログを開く
	 */
	private void showFontDialog()
	{
		FragmentManager fm = getSupportFragmentManager();
		// Both selection dialogs are dismissed first, so no more than one is open.
		// executePendingTransactions applies the change at once, so a quick second tap can find
		// the new dialog by its tag.
		dismissDialogByTag(fm, "SelectFontDialog");
		dismissDialogByTag(fm, "SelectPostcardTypeDialog");
		
		FontSelectDialog dialog = new FontSelectDialog();
		Bundle params = new Bundle();
		// The dialog receives the current font, which is -1 when none has been chosen.
		params.putInt("fontFace", fontFace);
		dialog.setArguments(params);
		dialog.show(fm, "SelectFontDialog");
		fm.executePendingTransactions();
	}
	
	/**
	 * フォントの選択結果受け取り処理
	 *
	 * @param event 選択結果
	 */
	@EventHandler
	public void onEnterSelectFont(FontSelectDialog.FontSelectedEvent event)
	{
		fontFace = event.fontFace;
		updateFontView();
		updateSampleImage();
	}
	
	/**
	 * 官製はがき種類の選択ダイアログを開く
	 */
	private void showPostcardTypeDialog()
	{
		FragmentManager fm = getSupportFragmentManager();
		dismissDialogByTag(fm, "SelectFontDialog");
		dismissDialogByTag(fm, "SelectPostcardTypeDialog");
		
		SelectPostcardTypeDialog dialog = new SelectPostcardTypeDialog();
		Bundle params = new Bundle();
		// putSerializable needs a Serializable, so the list is cast to ArrayList. The cast fails
		// if the API returned another List type.
		params.putSerializable("postcardTypes", (ArrayList<PostcardType>)postcardTypes);
		params.putString("selectedPostcardId", postcardId);
		dialog.setArguments(params);
		
		dialog.show(fm, "SelectPostcardTypeDialog");
		fm.executePendingTransactions();
	}
	
	/**
	 * 官製はがき選択の結果受け取り処理
	 *
	 * @param event 選択結果
	 */
	@EventHandler
	public void onEnterSelectPostcardType(SelectPostcardTypeDialog.PostcardTypeSelectedEvent event)
	{
		postcardId = event.postcardId;
		
		updatePostcardTypeView();
		updateSampleImage();
	}
	
	/**
	 * FragmentManager からダイアログを消す
	 *
	 * @param fm FragmentManager
	 * @param tag タグ情報
	 */
	private void dismissDialogByTag(FragmentManager fm, String tag)
	{
		Fragment f = fm.findFragmentByTag(tag);
		// Only fragments that are DialogFragments are dismissed, and the dismissal is applied at
		// once.
		if (f instanceof DialogFragment) {
			((DialogFragment)f).dismiss();
			fm.executePendingTransactions();
		}
	}
	
	/**
	 * プレビューを開く
	 */
	private void openPreview()
	{
		Intent intent = new Intent(this, PreviewPostcardsActivity.class);
		// The preview receives the cart item as the "cartItem" extra.
		intent.putExtra("cartItem", getCartItem());
		startActivity(intent);
	}
	
	/**
	 * フォント表示部分を更新する
	 */
	private void updateFontView()
	{
		CartItem item = getCartItem();
		
		TextView fontView = (TextView)findViewById(R.id.pulldown_font);
		
		// When neither the addressee nor the sender is printed, the font does not matter, so the
		// pulldown is disabled and shows a hint.
		if (!item.isPrintAddressee() && !item.isPrintSender()) {
			// 差出人も宛先も印字しないのでフォントは関係ない
			fontView.setText(R.string.input_hint_font_no_print);
			fontView.setEnabled(false);
		}
		else {
			int drawableId = 0;
			// Font ids 0 to 4 each map to an image. Any other value, such as -1, leaves drawableId
			// at 0 and falls to the default hint.
			switch (fontFace) {
				case 0: {
					drawableId = R.drawable.text_order_font_kaisho_small;
					break;
				}
				case 1: {
					drawableId = R.drawable.text_order_font_mincho_small;
					break;
				}
				case 2: {
					drawableId = R.drawable.text_order_font_gothic_small;
					break;
				}
				case 3: {
					drawableId = R.drawable.text_order_font_design_small;
					break;
				}
				case 4: {
					drawableId = R.drawable.text_order_font_tegaki_small;
					break;
				}
			}
			
			if (drawableId != 0) {
				fontView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
				fontView.setText("");
				fontView.setSelected(true);
			}
			else {
				fontView.setText(R.string.input_hint_pulldown_default);
				fontView.setSelected(false);
			}
		}
	}
	
	/**
	 * 官製はがき種類の表示を更新する
	 */
	private void updatePostcardTypeView()
	{
		TextView postcardTypeView = (TextView)findViewById(R.id.pulldown_postcard_type);
		
		String postcardName = null;
		if (postcardId != null) {
			// The loop does not break, so if several types share the same id, the name of the last
			// match is shown.
			for (PostcardType postcardType : postcardTypes) {
				if (postcardType != null && postcardId.equals(postcardType.getPostcardId())) {
					postcardName = postcardType.getPostcardName();
				}
			}
		}
		
		boolean selected = false;
		if (postcardName != null) {
			postcardTypeView.setText(postcardName);
			selected = true;
		}
		else {
			postcardTypeView.setText(R.string.input_hint_pulldown_default);
		}
		
		postcardTypeView.setSelected(selected);
	}
	
	/**
	 * サンプル官製はがきの表示を更新
	 */
	private void updateSampleImage()
	{
		CartItem cartItem = getCartItem();
		
		ImageView imageView = (ImageView)findViewById(R.id.image_postcard_sample);
		// The sample image depends on the font, both print flags and the postcard id. The
		// background depends only on the postcard id.
		imageView.setImageResource(PostcardSampleImages.getSampleImageResource(this, fontFace, cartItem.isPrintAddressee(), cartItem.isPrintSender(), postcardId));
		imageView.setBackgroundResource(PostcardSampleImages.getBackgroundResource(postcardId));
	}
}
