/*
 * Lets the user edit their receipt details: last and first name, postal code, prefecture, three
 * address lines and an auto-input toggle. The form starts with a default prefecture label. The
 * record fetched by loadReceipt then overwrites the views. The lookup button posts the postal code
 * and copies the returned address parts into the form. Every value, the prefecture included, is
 * kept only as view text, read back with getViewText. submitReceipt validates it with
 * FormValidator and posts it to the receipt update path, finishing with RESULT_OK.
 */
package jp.dradetro.designkit.app.account;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import webtask.ApiListTask;
import webtask.ApiPostTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.gson.UserReceipt;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import base.BaseActivity;
import bus.BusProvider;
import event.OnEvent;

import dialog.SelectPrefectureDialog;
import dialog.SelectPrefectureDialog.PrefectureSelectedEvent;
import dialog.ValidationErrorDialog;

import util.AddressFormatter;
import util.AppLog;
import util.FormErrorDisplay;
import util.PostalCodeInputFilter;
import util.PrefectureOptions;

import validation.FormValidator;
import validation.ValidationRules;

public class EditReceiptActivity extends BaseActivity implements
		View.OnClickListener {

	@OnEvent
	public void onEntrySelectPrefecture(PrefectureSelectedEvent event) {
		// The prefecture is kept as its displayed name, not an id, and that same text is later
		// validated and submitted.
		setViewText(R.id.pulldown_prefecture, event.name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.activity_account_edit_receipt);

		EditText postCodeEdit = (EditText) findViewById(R.id.edittext_postal_code);
		// Setting only the raw input type changes the keyboard offered without otherwise changing
		// how the field treats its text.
		postCodeEdit.setRawInputType(InputType.TYPE_CLASS_PHONE);
		new PostalCodeInputFilter(postCodeEdit);

		findViewById(R.id.button_load_address).setOnClickListener(this);
		findViewById(R.id.pulldown_prefecture).setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_decide).setOnClickListener(this);

		// Set before loading, so a failed or empty fetch still leaves a prefecture shown; a
		// successful load replaces it.
		this.setDefaultPrefecture();

		loadReceipt();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BusProvider.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	private void showPrefectureDialog() {
		// ダイアログ表示
		SelectPrefectureDialog d = new SelectPrefectureDialog();
		d.show(getDialogFragmentManager(), "SelectPrefectureDialog");
	}

	/**
	 * Throws if the id isn't in the current layout. A non-TextView view is silently left
	 * unchanged, while EditText is covered because it extends TextView.
	 */
	private void setViewText(int viewId, String text) {
		View v = findViewById(viewId);
		if (v == null) {
			throw new IllegalArgumentException("viewId not found in view.");
		}
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		}
	}
	
	private void setDefaultPrefecture() {
		setViewText(R.id.pulldown_prefecture, PrefectureOptions.getLabel(getResources(), 13, R.array.prefecture_ids, R.array.prefecture_options));
	}

	/**
	 * Returns the current text for EditText and TextView and null for any other view type; it
	 * throws for an unknown id, like setViewText.
	 */
	private String getViewText(int viewId) {
		View v = findViewById(viewId);
		if (v == null) {
			throw new IllegalArgumentException("viewId not found in view.");
		}
		if (v instanceof EditText) {
			return ((EditText) v).getText().toString();
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		return null;
	}

	private void showErrorDialog(String... errorMessages) {
		ValidationErrorDialog d = new ValidationErrorDialog();
		Bundle args = new Bundle();
		args.putStringArray("errorMessages",
				errorMessages);
		d.setArguments(args);
		d.showDialog(getDialogFragmentManager(), "ValidationErrorDialog");
	}

	private void loadReceipt() {
		// Unlike the other tasks here, this one also gets the loading overlay view.
		new ApiListTask<Void, UserReceipt>(this, getDialogFragmentManager(), findViewById(R.id.layout_loading_layer)) {
			@Override
			protected UserReceipt runRequest(Void... params) throws IOException {
				return new CartWebApi(getContext(), getClient()).getUserReceipt();
			}

			@Override
			protected void onApiError(WebAPIException e) {
				//APIエラー
				String errorMessage = getString(R.string.form_error_api_default);
				ValidationErrorDialog d = new ValidationErrorDialog();
				Bundle args = new Bundle();
				args.putStringArray(
						"errorMessages",
						new String[] { errorMessage });
				d.setArguments(args);
				d.showDialog(EditReceiptActivity.this.getDialogFragmentManager(),
						"ValidationErrorDialog");
			}

			@Override
			protected void onSuccess(UserReceipt json) {
				// A null record leaves the default prefecture and empty fields in place.
				if (json != null) {
					fillReceiptViews(json);
				}
			}
		}.execute();
	}

	private void fillReceiptViews(UserReceipt receipt) {
		setViewText(R.id.edittext_last_name, receipt.getLastName());
		setViewText(R.id.edittext_first_name, receipt.getFirstName());
		// The server keeps the two postal-code parts separately, and they are joined for the
		// single input field.
		setViewText(R.id.edittext_postal_code, AddressFormatter.join(
				receipt.getPostCode1(), receipt.getPostCode2()));
		setViewText(R.id.pulldown_prefecture, receipt.getAddressPrefString());
		setViewText(R.id.edittext_address1, receipt.getAddress1());
		setViewText(R.id.edittext_address2, receipt.getAddress2());
		setViewText(R.id.edittext_address3, receipt.getAddress3());
		ToggleButton checkbox = (ToggleButton) findViewById(R.id.toggle_auto_input);
		// The server stores the toggle as 1 or 0, and submitReceipt converts it back the same way.
		checkbox.setChecked(receipt.getAutoInput() == 1);
	}

	private void loadAddressFromPostCode() {
		String postCode = getViewText(R.id.edittext_postal_code);

		FormValidator v = new FormValidator(this);
		// Only "ddd-dddd" passes: "123-4567" is accepted and "1234567" is rejected, so the split
		// below always yields two parts.
		v.validate(R.string.form_field_postal_code,
				postCode,
				ValidationRules.required(),
				ValidationRules.pattern(
						"^\\d{3}\\-\\d{4}$")
						.withMessage(R.string.form_error_postal_code_pattern));

		if (v.hasErrors()) {
			showErrorDialog(v.getErrorMessages());
			return;
		}

		// A limit of 2 and one guaranteed hyphen give exactly two elements: "123-4567" becomes
		// ["123", "4567"].
		final String[] postCodeSplitted = postCode.split("\\-", 2);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("post_code1", postCodeSplitted[0]));
		params.add(new BasicNameValuePair("post_code2", postCodeSplitted[1]));

		new ApiPostTask<Void>(this, getDialogFragmentManager()) {

			@Override
			protected void onApiError(WebAPIException e) {
				showErrorDialog(getString(R.string.form_error_postal_code_invalid));
			}

			@Override
			protected void onSuccess(JSONObject json) {
				// The response keys are one position ahead of the form: address1 fills the
				// prefecture, address2 the first address line and address3 the second. The third
				// line is untouched, and missing keys leave their fields as they were.
				try {
					if (json.has("address1")) {
						setViewText(R.id.pulldown_prefecture,
								json.getString("address1"));
					}
					if (json.has("address2")) {
						setViewText(R.id.edittext_address1,
								json.getString("address2"));
					}
					if (json.has("address3")) {
						setViewText(R.id.edittext_address2,
								json.getString("address3"));
					}
				} catch (JSONException e) {
					// A parse failure is only logged, and any fields already set before it keep
					// their new values.
					AppLog.logError("EditReceiptActivity", e.getMessage(), e);
				}
			}

		}.setPath(APIConstants.APIPath.POSTCODE)
				.setParams(params).execute();
	}

	private void submitReceipt() {

		String lastName = getViewText(R.id.edittext_last_name);
		String firstName = getViewText(R.id.edittext_first_name);

		String postCode = getViewText(R.id.edittext_postal_code);
		String prefecture = getViewText(R.id.pulldown_prefecture);
		String address1 = getViewText(R.id.edittext_address1);
		String address2 = getViewText(R.id.edittext_address2);
		String address3 = getViewText(R.id.edittext_address3);

		ToggleButton checkbox = (ToggleButton) findViewById(R.id.toggle_auto_input);
		int autoInput = checkbox.isChecked() ? 1 : 0;

		FormValidator v = new FormValidator(this);

		// The common rule is registered on the validator before any field is validated.
		v.addCommonRule(ValidationRules
				.commonRule());

		v.validate(R.string.form_field_last_name, lastName, ValidationRules
				.required());
		v.validate(R.string.form_field_first_name, firstName, ValidationRules
				.required());
		// The limit applies to the joined name rather than to each part, so two names that are
		// each short can still fail together.
		if (AddressFormatter.join(lastName, firstName).length() > 15) {
			v.addError(R.string.form_field_last_first_name,
					getString(R.string.form_error_last_first_name_length));
		}

		v.validate(R.string.form_field_postal_code,
				postCode,
				ValidationRules.required(),
				ValidationRules.pattern(
						"^\\d{3}\\-\\d{4}$")
						.withMessage(R.string.form_error_postal_code_pattern));

		// Because the prefecture is label text, it must equal one of the prefecture_options
		// entries. This also rejects anything the lookup wrote that isn't in the list.
		v.validate(R.string.form_field_address_prefecture,
				prefecture,
				ValidationRules.required(),
				ValidationRules.oneOf(R.array.prefecture_options));

		v.validate(R.string.form_field_address1,
				address1,
				ValidationRules.required(),
				ValidationRules.maxLength(23));
		v.validate(R.string.form_field_address2,
				address2,
				ValidationRules.required(),
				ValidationRules.maxLength(12));
		// The third address line is optional and has only a length limit; the other two lines are
		// also required.
		v.validate(R.string.form_field_address3,
				address3,
				ValidationRules.maxLength(25));

		// Validation errors appear inline in the form. The postal-code lookup shows its errors in
		// a dialog instead.
		if (v.hasErrors()) {
			FormErrorDisplay.showMessageArray(v.getErrorMessages(),
					findViewById(R.id.text_form_error_message),
					findViewById(R.id.scrollview));
			return;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("last_name", lastName));
		params.add(new BasicNameValuePair("first_name", firstName));
		
		// Safe to split without checks because the pattern validation above has already passed.
		final String[] postCodeSplitted = postCode.split("\\-", 2);
		params.add(new BasicNameValuePair("post_code1", postCodeSplitted[0]));
		params.add(new BasicNameValuePair("post_code2", postCodeSplitted[1]));
		
		params.add(new BasicNameValuePair("address_pref", prefecture));
		params.add(new BasicNameValuePair("address1", address1));
		params.add(new BasicNameValuePair("address2", address2));
		params.add(new BasicNameValuePair("address3", address3));
		params.add(new BasicNameValuePair("auto_input", Integer
				.toString(autoInput)));

		new ApiPostTask<Integer>(this, getDialogFragmentManager()) {

			@Override
			protected void onApiError(WebAPIException e) {
				// The server's own messages are shown as they are, with no mapping to local
				// strings.
				FormErrorDisplay.showMessages(e.getMessages(),
						findViewById(R.id.text_form_error_message),
						findViewById(R.id.scrollview));
			}

			@Override
			protected void onSuccess(JSONObject json) {
				// RESULT_OK tells the launching screen that the receipt was saved.
				setResult(RESULT_OK);
				finish();
			}

		}.setPath(APIConstants.APIPath.USER_RECEIPT_UPDATE)
				.setParams(params).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_load_address: {
			loadAddressFromPostCode();
		}
			break;
		case R.id.pulldown_prefecture: {
			showPrefectureDialog();
		}
			break;

		case R.id.button_decide: {
			submitReceipt();
		}
			break;

		case R.id.button_back: {
			finish();
		}
			break;
		}

	}
}
