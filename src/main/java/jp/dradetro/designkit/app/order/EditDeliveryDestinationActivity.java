/*
 * Lets the user edit the shipping address of one cart, identified by the "cartId" intent extra,
 * and send it to the server. On creation the form gets a default prefecture. An asynchronous load
 * then fills it from the cart's stored address or, when that has no last name, from a Sender
 * passed in as "defaultShippingAddress". The postal-code button looks up the prefecture and street
 * fields from the server, and the prefecture pulldown opens a dialog whose choice comes back
 * through the EventBus while the activity is resumed. Submitting validates every field locally,
 * posts them, and on success finishes with RESULT_OK.
 */
package jp.dradetro.designkit.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import e5.ApiPostTask;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.gson.CartShippingAddress;
import jp.veltevo.nengacore.model.gson.Sender;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import e5.ApiListTask;

import t4.ValidationErrorDialog;
import t4.SelectPrefectureDialog;

import u5.FormErrorDisplay;
import u5.AppLog;
import u5.PostalCodeInputFilter;
import u5.PrefectureOptions;
import u5.AddressFormatter;

import v5.ValidationRules;
import v5.FormValidator;

import r4.BaseActivity;
import r5.EventBus;
import l4.Subscribe;

/**
 * All form reads and writes go through readViewText and setViewText, which look the view up by ID
 * on each call.
 */
public class EditDeliveryDestinationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Throws IllegalArgumentException when the "cartId" extra is absent; loadShippingAddress and
	 * submitShippingAddress read the same extra later and rely on this check having passed.
	 */
	private void requireCartId() {
		String cartId = getIntent().getStringExtra("cartId");
		if (cartId == null) {
			throw new IllegalArgumentException("extra cartId is null");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Checked before the layout is set, so a missing cart ID aborts creation before any view
		// exists or any request is sent.
		requireCartId();

		// Keeps the soft keyboard hidden when the screen first opens, even though the form is made
		// of text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_order_edit_delivery_destination);

		EditText postcodeFormView = (EditText) findViewById(R.id.edittext_postal_code);
		// Phone-class input type brings up a phone-style keypad for the postal code field.
		postcodeFormView.setRawInputType(InputType.TYPE_CLASS_PHONE);
		// No reference to the filter is kept here; it is only constructed with the field.
		new PostalCodeInputFilter(postcodeFormView);

		findViewById(R.id.button_load_address).setOnClickListener(this);
		findViewById(R.id.pulldown_prefecture).setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_decide).setOnClickListener(this);
		findViewById(R.id.button_do_decide).setOnClickListener(this);

		//都道府県のデフォルトを設定
		setDefaultPrefecture();

		//カートの配送先を反映
		loadShippingAddress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering only between onResume and onPause means prefecture choices from the dialog
		// are delivered only while this screen is in the foreground.
		EventBus.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getInstance().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_load_address:
			// 郵便番号から住所取得
			loadAddressByPostalCode();
			break;

		case R.id.pulldown_prefecture:
			// ダイアログを開く
			showPrefectureDialog();
			break;

		case R.id.button_back:
			// 戻る
			finish();
			break;

		// Both decide buttons share the same submit path.
		case R.id.button_do_decide:
		case R.id.button_decide:
			// 決定
			submitShippingAddress();
			break;
		}
	}

	//----------------------------------------------------------------------
	//都道府県選択ダイアログ
	@Subscribe
	public void onEntrySelectPrefecture(SelectPrefectureDialog.PrefectureSelectedEvent event) {
		//選択した文字列をViewにセット
		setViewText(R.id.pulldown_prefecture, event.prefectureName);
	}

	/**
	 * The chosen name is not returned here; it arrives later through onEntrySelectPrefecture via
	 * the EventBus.
	 */
	private void showPrefectureDialog() {
		new SelectPrefectureDialog().show(getSupportFragmentManager(), "SelectPrefectureDialog");
	}

	//----------------------------------------------------------------------
	//エラーダイアログ表示
	private void showValidationErrors(String... messages) {
		// All messages go into the dialog as one string array under "errorMessages"; postal lookup
		// validation failures and lookup server errors both end up here.
		ValidationErrorDialog dialog = new ValidationErrorDialog();
		Bundle args = new Bundle();
		args.putStringArray("errorMessages", messages);
		dialog.setArguments(args);
		dialog.showDialog(getSupportFragmentManager(), "ValidationErrorDialog");
	}

	//----------------------------------------------------------------------
	// 郵便番号から住所取得
	private void loadAddressByPostalCode() {

		// Validated first so the lookup request is only sent for input shaped like "123-4567".
		String postalCode = readViewText(R.id.edittext_postal_code);

		// バリデーション
		FormValidator validator = new FormValidator(this);

		// Required plus the ddd-dddd pattern, the same rules submitShippingAddress applies to this
		// field.
		validator.validate(R.string.form_field_postal_code, postalCode//
				, ValidationRules.required()//
				, ValidationRules.pattern("^\\d{3}\\-\\d{4}$").message(R.string.form_error_postal_code_pattern));

		// On failure the messages go to a dialog, unlike the submit path, which writes them into
		// the form's error text.
		if (validator.hasErrors()) {
			showValidationErrors(validator.getErrors());
			return;
		}

		// The pattern check guarantees exactly one hyphen, so the limit-2 split yields two parts:
		// "123-4567" gives "123" and "4567".
		String[] postalCodes = postalCode.split("\\-", 2);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("post_code1", postalCodes[0]));
		params.add(new BasicNameValuePair("post_code2", postalCodes[1]));

		new ApiPostTask<Void>(this, getSupportFragmentManager()) {

			@Override
			protected void onWebApiError(WebAPIException e) {
				// Any server error during lookup is shown as the single invalid-postal-code
				// message; the exception's own messages are not displayed.
				showValidationErrors(getString(R.string.form_error_postal_code_invalid));
			}

			@Override
			protected void onSuccess(JSONObject json) {

				// Each key is copied only if present, and the fields shift by one: address1 fills
				// the prefecture pulldown, address2 the first street field, address3 the second.
				// The third street field and the name fields are not touched.
				try {
					if (json.has("address1")) {
						setViewText(R.id.pulldown_prefecture, json.getString("address1"));
					}
					if (json.has("address2")) {
						setViewText(R.id.edittext_address1, json.getString("address2"));
					}
					if (json.has("address3")) {
						setViewText(R.id.edittext_address2, json.getString("address3"));
					}
				} catch (JSONException e) {
					// A parse failure is only logged; fields set before the failing key keep their
					// new values.
					AppLog.error("BaseActivity", e.getMessage(), e);
				}
			}
		}.setPath(APIConstants.APIPath.POSTCODE)//
		.setParams(params).execute();
	}

	//----------------------------------------------------------------------
	// 送り先住所取得
	private void loadShippingAddress() {

		String cartId = getIntent().getStringExtra("cartId");

		// The loading layer view is handed to the task, and the cart ID passed to execute comes
		// back as cartId[0] in runTask.
		new ApiListTask<String, CartShippingAddress>(this, getSupportFragmentManager(), findViewById(R.id.layout_loading_layer)) {

			@Override
			protected CartShippingAddress runTask(String... cartId) {
				return new CartWebApi(getContext(), getSession()).getShippingAddress(cartId[0]);
			}

			@Override
			protected void onSuccess(CartShippingAddress shippingAddress) {
				// An empty last name is taken to mean the cart has no shipping address yet, so the
				// form falls back to the Sender extra; if that extra is also absent, the form
				// keeps only the default prefecture.
				if (!TextUtils.isEmpty(shippingAddress.getLastName())) {
					fillFromShippingAddress(shippingAddress);
				} else {
					// 送り先が未設定の場合は
					// 引き継いだ送り先で初期化しておく
					Sender defaultAddress = (Sender) getIntent().getSerializableExtra("defaultShippingAddress");
					if (defaultAddress != null) {
						fillFromSender(defaultAddress);
					}
				}
			}

		}.execute(cartId);
	}

	//----------------------------------------------------------------------
	// 送り先住所設定
	private void submitShippingAddress() {

		// Every field is read as text; readViewText throws if any of these IDs is missing from the
		// layout.
		String lastName = readViewText(R.id.edittext_last_name);
		String firstName = readViewText(R.id.edittext_first_name);
		String postalCode = readViewText(R.id.edittext_postal_code);
		String prefecture = readViewText(R.id.pulldown_prefecture);
		String address1 = readViewText(R.id.edittext_address1);
		String address2 = readViewText(R.id.edittext_address2);
		String address3 = readViewText(R.id.edittext_address3);
		String companyName = readViewText(R.id.edittext_company_name);
		String companyDepartment = readViewText(R.id.edittext_company_department);
		String telno = readViewText(R.id.edittext_telno);

		// 入力チェック
		FormValidator validator = new FormValidator(this);

		// Options are set before any validate call so they apply to every field below.
		validator.setOptions(ValidationRules.defaultOptions());

		validator.validate(R.string.form_field_last_name, lastName//
			, ValidationRules.required());
		validator.validate(R.string.form_field_first_name, firstName//
			, ValidationRules.required());
		// Checked on top of the per-field rules, against the string AddressFormatter.joinName
		// builds from both names; over 15 characters adds one error under the combined-name label.
		if (AddressFormatter.joinName(lastName, firstName).length() > 15) {
			validator.addError(R.string.form_field_last_first_name, getString(R.string.form_error_last_first_name_length));
		}

		validator.validate(R.string.form_field_postal_code, postalCode//
			, ValidationRules.required()//
			, ValidationRules.pattern("^\\d{3}\\-\\d{4}$").message(R.string.form_error_postal_code_pattern));

		// oneOf against prefecture_options means the later ID lookup only receives a name from
		// that list, including text written by the postal lookup or a Sender.
		validator.validate(R.string.form_field_address_prefecture, prefecture//
			, ValidationRules.required()//
			, ValidationRules.oneOf(R.array.prefecture_options));

		// Length limits: 23 for the first street field, 12 for the second, 25 for the optional
		// third, and 20 each for the optional company fields.
		validator.validate(R.string.form_field_address1, address1//
			, ValidationRules.required()//
			, ValidationRules.maxLength(23));

		validator.validate(R.string.form_field_address2, address2//
			, ValidationRules.required()//
			, ValidationRules.maxLength(12));

		validator.validate(R.string.form_field_address3, address3//
			, ValidationRules.maxLength(25));

		validator.validate(R.string.form_field_company_name, companyName//
				, ValidationRules.maxLength(20));

		validator.validate(R.string.form_field_company_department, companyDepartment//
				, ValidationRules.maxLength(20));

		// The telephone number must be 10 or 11 characters: 9 characters fails minLength with its
		// own message, and 12 fails maxLength.
		validator.validate(R.string.form_field_telno, telno//
				, ValidationRules.required()//
				, ValidationRules.minLength(10).message(R.string.form_error_telno_minlength)//
				, ValidationRules.maxLength(11));

		// Errors are written into the form's error text view, with the scroll view passed along,
		// and nothing is sent.
		if (validator.hasErrors()) {
			FormErrorDisplay.showErrors(validator.getErrors(), findViewById(R.id.text_form_error_message), findViewById(R.id.scrollview));
			return;
		}

		String cartId = getIntent().getStringExtra("cartId");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cart_id", cartId));
		params.add(new BasicNameValuePair("last_name", lastName));
		params.add(new BasicNameValuePair("first_name", firstName));

		// Split as in the lookup; the pattern check above guarantees two parts.
		String[] postalCodes = postalCode.split("\\-", 2);
		params.add(new BasicNameValuePair("post_code1", postalCodes[0]));
		params.add(new BasicNameValuePair("post_code2", postalCodes[1]));

		// Converts the validated prefecture name into its numeric ID using the prefecture_ids and
		// prefecture_options arrays; the server receives the ID, not the name.
		int prefectureId = PrefectureOptions.findId(getResources(), prefecture, R.array.prefecture_ids, R.array.prefecture_options);
		params.add(new BasicNameValuePair("address_pref_id", Integer.toString(prefectureId)));
		params.add(new BasicNameValuePair("address1", address1));
		params.add(new BasicNameValuePair("address2", address2));
		// Optional fields are sent even when left blank, as empty strings.
		params.add(new BasicNameValuePair("address3", address3));
		params.add(new BasicNameValuePair("company_name", companyName));
		params.add(new BasicNameValuePair("company_department", companyDepartment));
		params.add(new BasicNameValuePair("telno", telno));

		new ApiPostTask<Void>(this, getSupportFragmentManager()) {

			@Override
			protected void onWebApiError(WebAPIException e) {
				// Server-side messages are shown in the same error area as the local validation
				// errors.
				FormErrorDisplay.showApiErrors(e.getMessages(), findViewById(R.id.text_form_error_message), findViewById(R.id.scrollview));
			}

			@Override
			protected void onSuccess(JSONObject json) {

				// An empty intent with RESULT_OK tells the caller the address was saved; no data
				// is returned in it.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}

		}.setPath(APIConstants.APIPath.SET_SHIPPING)//
			.setParams(params)//
			.execute();
	}

	//----------------------------------------------------------------------
	//その他処理

	//指定したResIdの内容を抜き出す
	private String readViewText(int resId) {

		// A missing ID throws rather than returning a value, so a wrong ID fails immediately.
		View view = findViewById(resId);
		if (view == null) {
			throw new IllegalArgumentException("viewId not found in view.");
		}

		if (view instanceof EditText) {

			// EditText and TextView are read the same way; any other view type yields null.
			return ((EditText) view).getText().toString();
		} else if (view instanceof TextView) {

			return ((TextView) view).getText().toString();
		}

		return null;
	}

	//指定したResIdの内容をセットする
	private void setViewText(int resId, String text) {

		View view = findViewById(resId);
		if (view == null) {
			throw new IllegalArgumentException("viewId not found in view.");
		}

		// Views that are not TextViews are left unchanged without error.
		if (view instanceof TextView) {

			((TextView) view).setText(text);
		}
	}

	/**
	 * Called in onCreate before loadShippingAddress, so a loaded or inherited address overwrites
	 * this default when it arrives. ID 13 is turned into its display name through the same arrays
	 * used on submit.
	 */
	private void setDefaultPrefecture() {
		//都道府県のデフォルトを設定
		setViewText(R.id.pulldown_prefecture, PrefectureOptions.findName(getResources(), 13, R.array.prefecture_ids, R.array.prefecture_options));
	}

	/**
	 * Fills the form from the inherited Sender; the telephone field is not set here, unlike in
	 * fillFromShippingAddress.
	 */
	private void fillFromSender(Sender sender) {
		setViewText(R.id.edittext_last_name, sender.getLastName());
		setViewText(R.id.edittext_first_name, sender.getFirstName());
		// The two postal parts are joined with "-" so the field matches the ddd-dddd pattern
		// checked on submit.
		setViewText(R.id.edittext_postal_code, sender.getPostCode1() + "-" + sender.getPostCode2());

		// An ID of 0 is treated as no ID, so the Sender's prefecture text is shown as given.
		if (sender.getAddressPrefId() != 0) {
			setViewText(R.id.pulldown_prefecture, PrefectureOptions.findName(getResources(), sender.getAddressPrefId(), R.array.prefecture_ids, R.array.prefecture_options));
		}else {
			setViewText(R.id.pulldown_prefecture, sender.getAddressPrefString());
		}

		setViewText(R.id.edittext_address1, sender.getAddress1());
		setViewText(R.id.edittext_address2, sender.getAddress2());
		setViewText(R.id.edittext_address3, sender.getAddress3());
		setViewText(R.id.edittext_company_name, sender.getCompanyName());
		setViewText(R.id.edittext_company_department, sender.getCompanyDepartment());
	}

	private void fillFromShippingAddress(CartShippingAddress shippingAddress) {
		setViewText(R.id.edittext_last_name, shippingAddress.getLastName());
		setViewText(R.id.edittext_first_name, shippingAddress.getFirstName());
		setViewText(R.id.edittext_postal_code, shippingAddress.getPostCode1() + "-" + shippingAddress.getPostCode2());

		// The stored ID is always mapped through the arrays here, with no text fallback as in
		// fillFromSender.
		setViewText(R.id.pulldown_prefecture, PrefectureOptions.findName(getResources(), shippingAddress.getAddressPrefId(), R.array.prefecture_ids, R.array.prefecture_options));
		setViewText(R.id.edittext_address1, shippingAddress.getAddress1());
		setViewText(R.id.edittext_address2, shippingAddress.getAddress2());
		setViewText(R.id.edittext_address3, shippingAddress.getAddress3());
		setViewText(R.id.edittext_company_name, shippingAddress.getCompanyName());
		setViewText(R.id.edittext_company_department, shippingAddress.getCompanyDepartment());
		setViewText(R.id.edittext_telno, shippingAddress.getTelno());
	}

}
