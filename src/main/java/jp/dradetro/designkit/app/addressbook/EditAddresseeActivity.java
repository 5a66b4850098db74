/*
 * Edits an existing addressee or creates a new one: name and readings, honorific, postal address,
 * an optional company block and up to four joint names. onCreate fills the form from the
 * "addressee" intent extra, or resets it for a new entry, and wires every button to onClick.
 * Dialogs report choices back as EventBus events to the @Subscribe methods, which receive them
 * only between onResume and onPause. submitForm validates the form and copies it into the
 * addressee. It may stop once for the joint-last-name-only warning, then posts the entry and
 * returns it in the result Intent with RESULT_OK.
 */
package jp.dradetro.designkit.app.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import apitask.ApiPostTask;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.AlertJoinLastNameOnlyDialog;
import jp.dradetro.designkit.app.dialog.addressbook.ConfirmDeleteAddresseeDialog;
import jp.veltevo.nengacore.model.gson.Addressee;
import jp.veltevo.nengacore.model.gson.IAddressee;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressee;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.ApiSession;
import jp.veltevo.nengacore.webapi.OrderAddresseeUpdateApi;
import jp.veltevo.nengacore.webapi.WebAPIException;

import subscriber.Subscribe;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import base.BaseActivity;
import bus.EventBus;

import dialog.SelectPrefectureDialog;
import dialog.ValidationErrorDialog;

import util.AddressFormatter;
import util.AppLog;
import util.FieldWatcher;
import util.FormErrorDisplay;
import util.PostalCodeInputFilter;
import util.PrefectureOptions;

import honorific.SelectHonorificDialog;

import validation.FormValidator;
import validation.ValidationRules;

/**
 * 宛名編集アクティビティ。
 */
public class EditAddresseeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Entry being edited, read from the "addressee" extra. It is null for a new entry until the
	 * first valid submit creates an Addressee; it is also the object put into the result Intent on
	 * save or delete.
	 */
	private IAddressee addressee;
	/**
	 * Snapshot taken when the joint-last-name-only warning was shown. A later submit whose
	 * addressee equals it skips the warning.
	 */
	private IAddressee clonedAddressee;
	
	/**
	 * Watches the last-name field with its reading field; created in onResume and stopped in
	 * onPause.
	 */
	private FieldWatcher lastNameWatcher;
	/**
	 * Watches the last name, first name and first-name reading together; same lifecycle as
	 * lastNameWatcher.
	 */
	private FieldWatcher fullNameWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.activity_addressbook_edit_addressee);

		EditText postalCodeField = (EditText) findViewById(R.id.edittext_postal_code);
		// setRawInputType changes only the keypad offered, so the field shows a phone keypad while
		// the text stays as typed.
		postalCodeField.setRawInputType(InputType.TYPE_CLASS_PHONE);

		new PostalCodeInputFilter(postalCodeField);

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra means a new entry; if the Intent itself is null, neither branch runs
			// and the form keeps its layout defaults.
			addressee = (IAddressee) intent.getSerializableExtra("addressee");
			if (addressee != null) {
				fillForm(addressee);
			} else {
				// There is nothing to delete yet, so the delete button is hidden and both the
				// normal and modal titles switch to the new-entry title.
				resetFormFields();
				findViewById(R.id.button_do_delete).setVisibility(View.GONE);
				((TextView) findViewById(R.id.text_title)).setText(R.string.page_title_addressbook_edit_addressee_new);
				((TextView) findViewById(R.id.text_title_modal)).setText(R.string.page_title_addressbook_edit_addressee_new);
			}
		}

		findViewById(R.id.button_load_address).setOnClickListener(this);
		findViewById(R.id.button_add_company).setOnClickListener(this);
		findViewById(R.id.button_add_join).setOnClickListener(this);
		findViewById(R.id.pulldown_honorific).setOnClickListener(this);
		findViewById(R.id.pulldown_join_honorific1).setOnClickListener(this);
		findViewById(R.id.pulldown_join_honorific2).setOnClickListener(this);
		findViewById(R.id.pulldown_join_honorific3).setOnClickListener(this);
		findViewById(R.id.pulldown_join_honorific4).setOnClickListener(this);
		findViewById(R.id.pulldown_prefecture).setOnClickListener(this);
		findViewById(R.id.button_cancel).setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_decide).setOnClickListener(this);
		findViewById(R.id.button_decide_modal).setOnClickListener(this);
		findViewById(R.id.button_do_decide).setOnClickListener(this);
		findViewById(R.id.button_do_delete).setOnClickListener(this);

		// The "showAsFromModal" extra decides which of the two headers is shown; exactly one of
		// them stays visible.
		if (isShownFromModal()) {
			findViewById(R.id.layout_header_normal).setVisibility(View.GONE);
			findViewById(R.id.layout_header_from_modal).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layout_header_normal).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_header_from_modal).setVisibility(View.GONE);
		}
	}

	@Override
	protected String getScreenName() {
		// Screen name reported to BaseActivity.
		return "input_address";
	}

	@Override
	public void onClick(View view) {
		// Several ids share one branch: the five honorific pulldowns open the same dialog, and all
		// three decide buttons call submitForm.
		switch (view.getId()) {
		case R.id.button_load_address:
			lookUpPostalCode();
			break;
		case R.id.button_add_company:
			showCompanyFields();
			break;
		case R.id.button_add_join:
			showNextJoinContainer();
			break;
		case R.id.pulldown_prefecture:
			showPrefectureDialog();
			break;
		case R.id.pulldown_honorific:
		case R.id.pulldown_join_honorific1:
		case R.id.pulldown_join_honorific2:
		case R.id.pulldown_join_honorific3:
		case R.id.pulldown_join_honorific4:
			// The pulldown's id travels in "targetViewId" so the HonorificSelectedEvent can say
			// which pulldown to update in onEnterSelectHonorificDialog.
			SelectHonorificDialog honorificDialog = new SelectHonorificDialog();
			Bundle honorificDialogArgs = new Bundle();
			honorificDialogArgs.putInt("targetViewId", view.getId());
			honorificDialog.setArguments(honorificDialogArgs);
			honorificDialog.show(getFragmentManager(), "SelectHonorificDialog");
			break;
		case R.id.button_back:
			// Back finishes with the default transition, while cancel below finishes with the
			// stay/slide_down animation pair.
			finish();
			break;
		case R.id.button_decide:
		case R.id.button_decide_modal:
		case R.id.button_do_decide:
			submitForm();
			break;
		case R.id.button_cancel:
			finish();
			overridePendingTransition(R.anim.stay, R.anim.slide_down);
			break;
		case R.id.button_do_delete:
			showConfirmDeleteDialog();
			break;
		}
	}

	/**
	 * Runs when the delete confirmation dialog reports a selection; any selection other than
	 * DELETE does nothing.
	 */
	@Subscribe
	public void onEnterConfirmDeleteAddressee(ConfirmDeleteAddresseeDialog.ConfirmDeleteAddresseeSelection result) {
		if (result == ConfirmDeleteAddresseeDialog.ConfirmDeleteAddresseeSelection.DELETE) {
			new ApiPostTask<IAddressee>(EditAddresseeActivity.this, getFragmentManager()) {
				@Override
				protected JSONObject request(IAddressee... addressees) {
					// This local shadows the field, but it is the same object, because execute is
					// given the field below.
					IAddressee addressee = addressees[0];
					OrderAddresseeUpdateApi api = new OrderAddresseeUpdateApi(getTaskContext(), getApiSession());
					// The same update API as saving, called with the "remove" mode.
					return api.sendRequest(addressee, "remove");
				}

				@Override
				protected void onSuccess(JSONObject result) {
					Intent intent = new Intent();
					// The result carries the deleted addressee and "deleted" = true, so the caller
					// can tell a delete from a save.
					intent.putExtra("addressee", addressee);
					intent.putExtra("deleted", true);
					setResult(RESULT_OK, intent);
					finish();
					// The slide-down exit animation is used only when the screen was not opened
					// from a modal.
					if (!isShownFromModal()) {
						overridePendingTransition(R.anim.stay, R.anim.slide_down);
					}
				}
			}.execute(addressee);
		}
	}

	@Subscribe
	public void onEnterSelectHonorificDialog(SelectHonorificDialog.HonorificSelectedEvent event) {
		// Writes the chosen honorific into whichever pulldown opened the dialog.
		setPulldownText(event.targetViewId, event.honorific);
	}

	@Subscribe
	public void onEntrySelectPrefecture(SelectPrefectureDialog.PrefectureSelectedEvent event) {
		// Writes the chosen prefecture into the prefecture pulldown.
		setViewText(R.id.pulldown_prefecture, event.prefecture);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here pairs with register in onResume, so dialog events are not delivered
		// to a paused screen.
		EventBus.getInstance().unregister(this);

		// Null checks cover a pause that comes before any onResume has created the watchers.
		if (lastNameWatcher != null) lastNameWatcher.stop();
		if (fullNameWatcher != null) fullNameWatcher.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getInstance().register(this);

		// New watchers are built on every resume, replacing the ones stopped in onPause.
		lastNameWatcher = new FieldWatcher(
				(TextView) findViewById(R.id.edittext_last_name),
				(TextView) findViewById(R.id.edittext_last_name_ruby)
		);
		lastNameWatcher.start();

		fullNameWatcher = new FieldWatcher(
				(TextView) findViewById(R.id.edittext_last_name),
				(TextView) findViewById(R.id.edittext_first_name),
				(TextView) findViewById(R.id.edittext_first_name_ruby)
		);
		fullNameWatcher.start();
	}

	/**
	 * Reads every field and validates all of them, collecting errors rather than stopping at the
	 * first. It writes the values into the addressee only if none fail, then posts it with mode
	 * "regist" or "edit".
	 */
	private void submitForm() {
		String lastName = getTextOfView(R.id.edittext_last_name);
		String firstName = getTextOfView(R.id.edittext_first_name);
		String lastNameRuby = getTextOfView(R.id.edittext_last_name_ruby);
		String firstNameRuby = getTextOfView(R.id.edittext_first_name_ruby);
		String honorific = getTextOfView(R.id.pulldown_honorific);
		String postalCode = getTextOfView(R.id.edittext_postal_code);
		String prefecture = getTextOfView(R.id.pulldown_prefecture);
		String address1 = getTextOfView(R.id.edittext_address1);
		String address2 = getTextOfView(R.id.edittext_address2);
		String address3 = getTextOfView(R.id.edittext_address3);

		// Hidden sections stay null, so text left in a hidden container is neither validated as
		// present nor sent.
		String companyName = null;
		String companyDepartment = null;
		String companyPost = null;
		if (findViewById(R.id.layout_company_container).getVisibility() == View.VISIBLE) {
			companyName = getTextOfView(R.id.edittext_company_name);
			companyDepartment = getTextOfView(R.id.edittext_company_department);
			companyPost = getTextOfView(R.id.edittext_company_post);
		}

		String joinLastName1 = null;
		String joinFirstName1 = null;
		String joinHonorific1 = null;
		String joinCompanyPost1 = null;
		if (findViewById(R.id.layout_join_container1).getVisibility() == View.VISIBLE) {
			joinLastName1 = getTextOfView(R.id.edittext_join_last_name1);
			joinFirstName1 = getTextOfView(R.id.edittext_join_first_name1);
			joinHonorific1 = getTextOfView(R.id.pulldown_join_honorific1);
			joinCompanyPost1 = getTextOfView(R.id.edittext_join_company_post1);
		}

		String joinLastName2 = null;
		String joinFirstName2 = null;
		String joinHonorific2 = null;
		String joinCompanyPost2 = null;
		if (findViewById(R.id.layout_join_container2).getVisibility() == View.VISIBLE) {
			joinLastName2 = getTextOfView(R.id.edittext_join_last_name2);
			joinFirstName2 = getTextOfView(R.id.edittext_join_first_name2);
			joinHonorific2 = getTextOfView(R.id.pulldown_join_honorific2);
			joinCompanyPost2 = getTextOfView(R.id.edittext_join_company_post2);
		}

		String joinLastName3 = null;
		String joinFirstName3 = null;
		String joinHonorific3 = null;
		String joinCompanyPost3 = null;
		if (findViewById(R.id.layout_join_container3).getVisibility() == View.VISIBLE) {
			joinLastName3 = getTextOfView(R.id.edittext_join_last_name3);
			joinFirstName3 = getTextOfView(R.id.edittext_join_first_name3);
			joinHonorific3 = getTextOfView(R.id.pulldown_join_honorific3);
			joinCompanyPost3 = getTextOfView(R.id.edittext_join_company_post3);
		}

		String joinLastName4 = null;
		String joinFirstName4 = null;
		String joinHonorific4 = null;
		String joinCompanyPost4 = null;
		if (findViewById(R.id.layout_join_container4).getVisibility() == View.VISIBLE) {
			joinLastName4 = getTextOfView(R.id.edittext_join_last_name4);
			joinFirstName4 = getTextOfView(R.id.edittext_join_first_name4);
			joinHonorific4 = getTextOfView(R.id.pulldown_join_honorific4);
			joinCompanyPost4 = getTextOfView(R.id.edittext_join_company_post4);
		}

		FormValidator validator = new FormValidator(this);

		// Adds ValidationRules.commonRule() to the validator before any field is validated.
		validator.addCommonRule(ValidationRules.commonRule());
		validator.validate(
			R.string.form_field_last_name,
			lastName,
			ValidationRules.required()
		);
		validator.validate(
			R.string.form_field_first_name,
			firstName,
			ValidationRules.required()
		);
		// The limit applies to the formatted combination of both names, not to each field; it is
		// reported under a combined-name label.
		if (AddressFormatter.format(lastName, firstName).length() > 15) {
			validator.addError(R.string.form_field_last_first_name, getString(R.string.form_error_last_first_name_length));
		}
		validator.validate(
			R.string.form_field_last_name_ruby,
			lastNameRuby,
			ValidationRules.rubyFormat(),
			ValidationRules.maxLength(32)
		);
		validator.validate(
			R.string.form_field_first_name_ruby,
			firstNameRuby,
			ValidationRules.rubyFormat(),
			ValidationRules.maxLength(32)
		);
		validator.validate(
			R.string.form_field_honorific,
			honorific,
			ValidationRules.honorificFormat()
		);
		// The pattern requires three digits, a hyphen and four digits, e.g. "123-4567"; "1234567"
		// fails.
		validator.validate(
			R.string.form_field_postal_code,
			postalCode,
			ValidationRules.required(),
			ValidationRules.pattern("^\\d{3}\\-\\d{4}$").message(R.string.form_error_postal_code_pattern)
		);
		validator.validate(
			R.string.form_field_address_prefecture,
			prefecture,
			ValidationRules.required(),
			ValidationRules.oneOf(R.array.prefecture_options)
		);
		validator.validate(
			R.string.form_field_address1,
			address1,
			ValidationRules.required(),
			ValidationRules.maxLength(23)
		);
		validator.validate(
			R.string.form_field_address2,
			address2,
			ValidationRules.required(),
			ValidationRules.maxLength(12)
		);
		// address3 is optional: only a length limit, with no required rule.
		validator.validate(
			R.string.form_field_address3,
			address3,
			ValidationRules.maxLength(25)
		);
		validator.validate(
			R.string.form_field_company_name,
			companyName,
			ValidationRules.maxLength(20)
		);
		validator.validate(
			R.string.form_field_company_department,
			companyDepartment,
			ValidationRules.maxLength(20)
		);
		validator.validate(
			R.string.form_field_company_post,
			companyPost,
			ValidationRules.maxLength(20)
		);
		// Joint names of a hidden container are null here but are still formatted, and the length
		// of the formatted result is compared with 15.
		if (AddressFormatter.format(joinLastName1, joinFirstName1).length() > 15) {
			validator.addError(R.string.form_field_join_last_first_name1, getString(R.string.form_error_join_last_first_name_length));
		}
		validator.validate(
			R.string.form_field_join_company_post1,
			joinCompanyPost1,
			ValidationRules.maxLength(20)
		);
		if (AddressFormatter.format(joinLastName2, joinFirstName2).length() > 15) {
			validator.addError(R.string.form_field_join_last_first_name2, getString(R.string.form_error_join_last_first_name_length));
		}
		validator.validate(
			R.string.form_field_join_company_post2,
			joinCompanyPost2,
			ValidationRules.maxLength(20)
		);
		if (AddressFormatter.format(joinLastName3, joinFirstName3).length() > 15) {
			validator.addError(R.string.form_field_join_last_first_name3, getString(R.string.form_error_join_last_first_name_length));
		}
		validator.validate(
			R.string.form_field_join_company_post3,
			joinCompanyPost3,
			ValidationRules.maxLength(20)
		);
		if (AddressFormatter.format(joinLastName4, joinFirstName4).length() > 15) {
			validator.addError(R.string.form_field_join_last_first_name4, getString(R.string.form_error_join_last_first_name_length));
		}
		validator.validate(
			R.string.form_field_join_company_post4,
			joinCompanyPost4,
			ValidationRules.maxLength(20)
		);

		// Returning here leaves the addressee untouched, so a failed submit never changes the
		// object later returned to the caller.
		if (validator.hasErrors()) {
			FormErrorDisplay.showErrors(validator.getErrors(), findViewById(R.id.text_form_error_message), findViewById(R.id.scrollview));
			return;
		}

		// Created on the first valid submit of a new entry and kept in the field, so later submits
		// update the same object.
		if (addressee == null) {
			addressee = new Addressee();
		}
		addressee.setLastName(lastName);
		addressee.setFirstName(firstName);
		addressee.setLastNameRuby(lastNameRuby);
		addressee.setFirstNameRuby(firstNameRuby);
		addressee.setHonorific(honorific);

		// "123-4567" splits into "123" and "4567". The pattern check above guarantees a single
		// hyphen, so index 1 always exists.
		String[] postalCodeParts = postalCode.split("-", 2);
		addressee.setPostalCode1(postalCodeParts[0]);
		addressee.setPostalCode2(postalCodeParts[1]);

		addressee.setAddressPrefecture(prefecture);
		addressee.setAddress1(address1);
		addressee.setAddress2(address2);
		addressee.setAddress3(address3);
		addressee.setCompanyName(companyName);
		addressee.setCompanyDepartment(companyDepartment);
		addressee.setCompanyPost(companyPost);
		addressee.setJoinLastName1(joinLastName1);
		addressee.setJoinFirstName1(joinFirstName1);
		addressee.setJoinHonorific1(joinHonorific1);
		addressee.setJoinCompanyPost1(joinCompanyPost1);
		addressee.setJoinLastName2(joinLastName2);
		addressee.setJoinFirstName2(joinFirstName2);
		addressee.setJoinHonorific2(joinHonorific2);
		addressee.setJoinCompanyPost2(joinCompanyPost2);
		addressee.setJoinLastName3(joinLastName3);
		addressee.setJoinFirstName3(joinFirstName3);
		addressee.setJoinHonorific3(joinHonorific3);
		addressee.setJoinCompanyPost3(joinCompanyPost3);
		addressee.setJoinLastName4(joinLastName4);
		addressee.setJoinFirstName4(joinFirstName4);
		addressee.setJoinHonorific4(joinHonorific4);
		addressee.setJoinCompanyPost4(joinCompanyPost4);

		// 連名の姓のみ入力されている場合は確認ダイアログを表示
		if (hasIncompleteJoinName(addressee)) {
			// First submit with a joint last name but no first name: take a snapshot, show the
			// warning and stop. Submitting again without changes finds an equal snapshot and
			// continues to the API call. Any edit makes equals fail, so the warning shows again.
			if (clonedAddressee == null || !addressee.equals(clonedAddressee)) {
				clonedAddressee = addressee.clone();
				new AlertJoinLastNameOnlyDialog().show(getFragmentManager(), "AlertJoinLastNameOnlyDialog");
				return;
			}
		}

		// ApiPostTask calls request with the addressee passed to execute, then onSuccess or
		// onFailure with the outcome.
		new ApiPostTask<IAddressee>(this, getFragmentManager()) {
			@Override
			protected JSONObject request(IAddressee... params) {
				IAddressee addressee = params[0];
				ApiSession apiSession = getApiSession();
				OrderAddresseeUpdateApi api = new OrderAddresseeUpdateApi(getTaskContext(), apiSession);

				String mode = "edit";
				// An addressNo of -1 selects mode "regist"; any other number selects "edit".
				if (addressee.getAddressNo() == -1L) {
					mode = "regist";
				}

				JSONObject result = api.sendRequest(params[0], mode);
				// For an unconfirmed entry whose status code is 2, the file_id is also posted to
				// the scan-unconfirmed endpoint after the update. The update's response is still
				// what request returns.
				if ((addressee instanceof UnconfirmedAddressee) && (addressee.getStatusCode() == 2)) {
					List<NameValuePair> apiParams = new ArrayList<NameValuePair>();
					UnconfirmedAddressee unconfirmedAddressee = (UnconfirmedAddressee) addressee;
					apiParams.add(new BasicNameValuePair("file_id", Integer.toString(unconfirmedAddressee.getFileId())));
					apiSession.post(APIConstants.APIPath.AS_UPDATE_SCAN_UNCONFIRM_DATA, apiParams);
				}
				return result;
			}

			@Override
			protected void onSuccess(JSONObject result) {
				Intent intent = new Intent();
				// After a successful save the status is set to 1 and the message cleared. A later
				// fillForm therefore shows no status-2 error banner for this entry.
				addressee.setStatusCode(1);
				addressee.setStatusMessage(null);
				intent.putExtra("addressee", addressee);
				setResult(RESULT_OK, intent);
				finish();
				if (!isShownFromModal()) {
					overridePendingTransition(R.anim.stay, R.anim.slide_down);
				}
			}

			@Override
			protected void onFailure(WebAPIException exception) {
				// Server-side messages are shown in the same on-form error area as local
				// validation errors.
				FormErrorDisplay.showMessages(exception.getMessages(), findViewById(R.id.text_form_error_message), findViewById(R.id.scrollview));
			}
		}.execute(addressee);
	}

	/**
	 * Sets all five honorific pulldowns to the default honorific and the prefecture to the value
	 * PrefectureOptions.build returns for 13. It also hides the company block and all joint
	 * containers. fillForm calls this first, so any field the addressee leaves empty keeps these
	 * defaults.
	 */
	private void resetFormFields() {
		String defaultHonorific = getString(R.string.value_default_honorific);
		setPulldownText(R.id.pulldown_honorific, defaultHonorific);
		setPulldownText(R.id.pulldown_join_honorific1, defaultHonorific);
		setPulldownText(R.id.pulldown_join_honorific2, defaultHonorific);
		setPulldownText(R.id.pulldown_join_honorific3, defaultHonorific);
		setPulldownText(R.id.pulldown_join_honorific4, defaultHonorific);

		setViewText(
			R.id.pulldown_prefecture,
			PrefectureOptions.build(getResources(), 13, R.array.prefecture_ids, R.array.prefecture_options)
		);

		findViewById(R.id.layout_company_container).setVisibility(View.GONE);
		findViewById(R.id.layout_join_container1).setVisibility(View.GONE);
		findViewById(R.id.layout_join_container2).setVisibility(View.GONE);
		findViewById(R.id.layout_join_container3).setVisibility(View.GONE);
		findViewById(R.id.layout_join_container4).setVisibility(View.GONE);
	}

	/**
	 * Validates the postal code with the same pattern as submitForm, but shows errors in a dialog
	 * instead of the on-form area.
	 */
	private void lookUpPostalCode() {
		String postalCode = getTextOfView(R.id.edittext_postal_code);

		FormValidator validator = new FormValidator(this);
		validator.validate(
			R.string.form_field_postal_code,
			postalCode,
			ValidationRules.required(),
			ValidationRules.pattern("^\\d{3}\\-\\d{4}$").message(R.string.form_error_postal_code_pattern)
		);

		if (validator.hasErrors()) {
			showValidationErrors(validator.getErrors());
			return;
		}

		// The pattern check guarantees two parts, sent as post_code1 and post_code2.
		final String[] postalCodeParts = postalCode.split("-", 2);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("post_code1", postalCodeParts[0]));
		params.add(new BasicNameValuePair("post_code2", postalCodeParts[1]));

		new ApiPostTask<Void>(EditAddresseeActivity.this, getFragmentManager()) {
			@Override
			protected void onSuccess(JSONObject result) {
				try {
					// Response keys are one step ahead of the form: "address1" fills the
					// prefecture, "address2" fills address1 and "address3" fills address2. A
					// missing key leaves that field as it was.
					if (result.has("address1")) {
						setViewText(R.id.pulldown_prefecture, result.getString("address1"));
					}
					if (result.has("address2")) {
						setViewText(R.id.edittext_address1, result.getString("address2"));
					}
					if (result.has("address3")) {
						setViewText(R.id.edittext_address2, result.getString("address3"));
					}
				} catch (JSONException exception) {
					// A key that exists but cannot be read as a string is only logged; fields
					// already set stay filled.
					AppLog.error("EditAddresseeActivity", exception.getMessage(), exception);
				}
			}

			@Override
			protected void onFailure(WebAPIException exception) {
				// Any API failure is shown as a single invalid-postal-code message.
				showValidationErrors(getString(R.string.form_error_postal_code_invalid));
			}
		}
		.setPath(APIConstants.APIPath.POSTCODE)
		.setParams(params)
		.execute();
	}

	/**
	 * One-way: once shown, the company block stays visible until the screen is rebuilt, and its
	 * button is removed.
	 */
	private void showCompanyFields() {
		findViewById(R.id.layout_company_container).setVisibility(View.VISIBLE);
		findViewById(R.id.button_add_company).setVisibility(View.GONE);
	}

	/**
	 * Reveals only the first hidden joint container, then counts the visible ones to decide
	 * whether the add button remains. Example: containers 1 and 3 visible. Index 0 counts 1; index
	 * 1 is hidden, is revealed and counts 2; index 2 counts 3; index 3 is hidden but skipped
	 * because one was already revealed. The count of 3 keeps the button. The next click reveals 4,
	 * the count reaches 4 and the button hides.
	 */
	private void showNextJoinContainer() {
		int[] joinContainerIds = new int[] {
			R.id.layout_join_container1,
			R.id.layout_join_container2,
			R.id.layout_join_container3,
			R.id.layout_join_container4
		};
		int containerCount = 0;
		boolean visibleContainerExists = false;

		for (int i = 0; i < 4; i++) {
			View joinContainer = findViewById(joinContainerIds[i]);
			if (joinContainer.getVisibility() != View.VISIBLE) {
				if (!visibleContainerExists) {
					joinContainer.setVisibility(View.VISIBLE);
					++containerCount;
					visibleContainerExists = true;
				}
			} else {
				++containerCount;
			}
		}
		if (containerCount < 4) {
			findViewById(R.id.button_add_join).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.button_add_join).setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a company block or joint container only when it holds data. The add-joint button stays
	 * while fewer than four containers are shown.
	 */
	private void fillForm(IAddressee addressee) {
		// The reset first sets defaults and hides every optional block; the code below turns
		// sections back on only if they hold data.
		resetFormFields();
		setViewText(R.id.edittext_last_name, addressee.getLastName());
		setViewText(R.id.edittext_first_name, addressee.getFirstName());
		setViewText(R.id.edittext_last_name_ruby, addressee.getLastNameRuby());
		setViewText(R.id.edittext_first_name_ruby, addressee.getFirstNameRuby());
		// An empty honorific keeps the default set by resetFormFields instead of blanking the
		// pulldown.
		if (!TextUtils.isEmpty(addressee.getHonorific())) {
			setPulldownText(R.id.pulldown_honorific, addressee.getHonorific());
		}
		// The stored postal code halves are joined with AddressFormatter.format for display.
		setViewText(R.id.edittext_postal_code, AddressFormatter.format(addressee.getPostalCode1(), addressee.getPostalCode2()));
		setViewText(R.id.pulldown_prefecture, addressee.getAddressPrefecture());
		setViewText(R.id.edittext_address1, addressee.getAddress1());
		setViewText(R.id.edittext_address2, addressee.getAddress2());
		setViewText(R.id.edittext_address3, addressee.getAddress3());

		String companyName = addressee.getCompanyName();
		String companyDepartment = addressee.getCompanyDepartment();
		String companyPost = addressee.getCompanyPost();
		// Any one of the three company values is enough to show the whole block with the
		// add-company button hidden.
		if (!TextUtils.isEmpty(companyName) || !TextUtils.isEmpty(companyDepartment) || !TextUtils.isEmpty(companyPost)) {
			setViewText(R.id.edittext_company_name, companyName);
			setViewText(R.id.edittext_company_department, companyDepartment);
			setViewText(R.id.edittext_company_post, companyPost);
			findViewById(R.id.layout_company_container).setVisibility(View.VISIBLE);
			findViewById(R.id.button_add_company).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_company_container).setVisibility(View.GONE);
			findViewById(R.id.button_add_company).setVisibility(View.VISIBLE);
		}

		int joinCount = 0;
		String joinLastName1 = addressee.getJoinLastName1();
		String joinFirstName1 = addressee.getJoinFirstName1();
		String joinHonorific1 = addressee.getJoinHonorific1();
		String joinCompanyPost1 = addressee.getJoinCompanyPost1();
		// A joint name is shown if its last name, first name or post is set; an honorific alone
		// does not count.
		if (!TextUtils.isEmpty(joinLastName1) || !TextUtils.isEmpty(joinFirstName1) || !TextUtils.isEmpty(joinCompanyPost1)) {
			setViewText(R.id.edittext_join_last_name1, joinLastName1);
			setViewText(R.id.edittext_join_first_name1, joinFirstName1);
			if (!TextUtils.isEmpty(joinHonorific1)) {
				setPulldownText(R.id.pulldown_join_honorific1, joinHonorific1);
			}
			setViewText(R.id.edittext_join_company_post1, joinCompanyPost1);
			findViewById(R.id.layout_join_container1).setVisibility(View.VISIBLE);
			joinCount++;
		} else {
			findViewById(R.id.layout_join_container1).setVisibility(View.GONE);
		}

		String joinLastName2 = addressee.getJoinLastName2();
		String joinFirstName2 = addressee.getJoinFirstName2();
		String joinHonorific2 = addressee.getJoinHonorific2();
		String joinCompanyPost2 = addressee.getJoinCompanyPost2();
		if (!TextUtils.isEmpty(joinLastName2) || !TextUtils.isEmpty(joinFirstName2) || !TextUtils.isEmpty(joinCompanyPost2)) {
			setViewText(R.id.edittext_join_last_name2, joinLastName2);
			setViewText(R.id.edittext_join_first_name2, joinFirstName2);
			if (!TextUtils.isEmpty(joinHonorific2)) {
				setPulldownText(R.id.pulldown_join_honorific2, joinHonorific2);
			}
			setViewText(R.id.edittext_join_company_post2, joinCompanyPost2);
			findViewById(R.id.layout_join_container2).setVisibility(View.VISIBLE);
			joinCount++;
		} else {
			findViewById(R.id.layout_join_container2).setVisibility(View.GONE);
		}

		String joinLastName3 = addressee.getJoinLastName3();
		String joinFirstName3 = addressee.getJoinFirstName3();
		String joinHonorific3 = addressee.getJoinHonorific3();
		String joinCompanyPost3 = addressee.getJoinCompanyPost3();
		if (!TextUtils.isEmpty(joinLastName3) || !TextUtils.isEmpty(joinFirstName3) || !TextUtils.isEmpty(joinCompanyPost3)) {
			setViewText(R.id.edittext_join_last_name3, joinLastName3);
			setViewText(R.id.edittext_join_first_name3, joinFirstName3);
			if (!TextUtils.isEmpty(joinHonorific3)) {
				setPulldownText(R.id.pulldown_join_honorific3, joinHonorific3);
			}
			setViewText(R.id.edittext_join_company_post3, joinCompanyPost3);
			findViewById(R.id.layout_join_container3).setVisibility(View.VISIBLE);
			joinCount++;
		} else {
			findViewById(R.id.layout_join_container3).setVisibility(View.GONE);
		}

		String joinLastName4 = addressee.getJoinLastName4();
		String joinFirstName4 = addressee.getJoinFirstName4();
		String joinHonorific4 = addressee.getJoinHonorific4();
		String joinCompanyPost4 = addressee.getJoinCompanyPost4();
		if (!TextUtils.isEmpty(joinLastName4) || !TextUtils.isEmpty(joinFirstName4) || !TextUtils.isEmpty(joinCompanyPost4)) {
			setViewText(R.id.edittext_join_last_name4, joinLastName4);
			setViewText(R.id.edittext_join_first_name4, joinFirstName4);
			if (!TextUtils.isEmpty(joinHonorific4)) {
				setPulldownText(R.id.pulldown_join_honorific4, joinHonorific4);
			}
			setViewText(R.id.edittext_join_company_post4, joinCompanyPost4);
			findViewById(R.id.layout_join_container4).setVisibility(View.VISIBLE);
			joinCount++;
		} else {
			findViewById(R.id.layout_join_container4).setVisibility(View.GONE);
		}
		// Example: joint 1 and 2 filled, 3 and 4 empty gives joinCount 2, so the add-joint button
		// stays visible.
		if (joinCount < 4) {
			findViewById(R.id.button_add_join).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.button_add_join).setVisibility(View.GONE);
		}

		// Status code 2 marks an entry with an error message; only then is the message banner
		// shown.
		if (addressee.getStatusCode() == 2) { // エラー時にのみ表示
			TextView errorTextView = (TextView) findViewById(R.id.text_error_message);
			errorTextView.setText(addressee.getStatusMessage());
			errorTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Throws if the id is not in the layout. A view that is not a TextView yields null.
	 */
	private String getTextOfView(int viewId) {
		View view = findViewById(viewId);
		if (view == null) throw new IllegalArgumentException("viewId not found in view.");
		String value = null;
		if (view instanceof EditText) {
			value = ((EditText) view).getText().toString();
		} else if (view instanceof TextView) {
			value = ((TextView) view).getText().toString();
		}
		return value;
	}
	
	/**
	 * Empty or null input clears the pulldown text by passing null.
	 */
	private void setPulldownText(int pulldownViewId, String value) {
		TextView pulldown = (TextView) findViewById(pulldownViewId);
		if (pulldown == null) throw new IllegalArgumentException("viewId not found.");
		pulldown.setText(TextUtils.isEmpty(value) ? null : value);
	}

	/**
	 * Throws if the id is missing; a view that is not a TextView is silently left unchanged.
	 */
	private void setViewText(int viewId, String value) {
		View view = findViewById(viewId);
		if (view == null) throw new IllegalArgumentException("viewId not found in view.");
		if (view instanceof TextView) {
			((TextView) view).setText(value);
		}
	}

	/**
	 * True if any of the four joint slots has a last name with an empty first name. Hidden
	 * containers give null for both, so they never trigger it.
	 */
	private boolean hasIncompleteJoinName(IAddressee addressee) {
		if ((!TextUtils.isEmpty(addressee.getJoinLastName1())
				&& TextUtils.isEmpty(addressee.getJoinFirstName1()))
			|| (!TextUtils.isEmpty(addressee.getJoinLastName2())
				&& TextUtils.isEmpty(addressee.getJoinFirstName2()))
			|| (!TextUtils.isEmpty(addressee.getJoinLastName3())
				&& TextUtils.isEmpty(addressee.getJoinFirstName3()))
			|| (!TextUtils.isEmpty(addressee.getJoinLastName4())
				&& TextUtils.isEmpty(addressee.getJoinFirstName4()))
		) {
			return true;
		}
		return false;
	}

	private void showConfirmDeleteDialog() {
		// 新規のとき addressee がない
		if (addressee == null) return;
		// The result arrives as an EventBus event in onEnterConfirmDeleteAddressee.
		new ConfirmDeleteAddresseeDialog().show(getFragmentManager(), "ConfirmDeleteAddresseeDialog");
	}

	private void showPrefectureDialog() {
		// The chosen prefecture arrives in onEntrySelectPrefecture.
		new SelectPrefectureDialog().show(getFragmentManager(), "SelectPrefectureDialog");
	}
	
	private void showValidationErrors(String... messages) {
		ValidationErrorDialog dialog = new ValidationErrorDialog();
		Bundle args = new Bundle();
		// All messages go to the dialog as one "errorMessages" string array.
		args.putStringArray("errorMessages", messages);
		dialog.setArguments(args);
		dialog.showDialog(getFragmentManager(), "ValidationErrorDialog");
	}

	/**
	 * False when there is no Intent or no "showAsFromModal" extra.
	 */
	private boolean isShownFromModal() {
		Intent intent = getIntent();
		if (intent == null) {
			return false;
		}
		return intent.getBooleanExtra("showAsFromModal", false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Matches the cancel and save exits: slide down unless the screen was opened from a modal.
		if (!isShownFromModal()) {
			overridePendingTransition(R.anim.stay, R.anim.slide_down);
		}
	}
}
