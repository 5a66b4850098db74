/*
 * Collects a delivery destination for one cart and sends it to the shipping API. onCreate needs
 * the "cartId" extra: without it the screen only logs and never sets its layout. With it, the
 * screen wires its buttons, shows a default prefecture and starts loading the cart's destination.
 * A submit or next click validates every field, then posts them to SET_SHIPPING. The post-code
 * button validates only the post code and posts it to POSTCODE. The prefecture label opens a
 * choice dialog, and the pick comes back as a PrefectureSelectedEvent, which is delivered only
 * while the screen is registered on the EventBus between onResume and onPause.
 */
package jp.dradetro.designkit.app.activity.order;

import jp.dradetro.designkit.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.apache.http.message.BasicNameValuePair;

import unnamed.TextInputFormatter;
import unnamed.Logger3;
import unnamed.PrefectureSelectedEvent;
import unnamed.ErrorDialog;
import unnamed.ChoiceDialogFragment;
import unnamed.EntityDao;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TextJoiner;
import unnamed.FormErrorDisplay;
import unnamed.FormValidator;
import unnamed.ValidationCheck;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.EditDestinationTask;
import org.greenrobot.eventbus.EventBus;
import unnamed.ValidationRule;
import unnamed.ApiLoadTask;

/**
 * 送付先入力フォーム
 */
public class EditDeliveryDestinationActivity extends BaseActivity implements View.OnClickListener {

	public static final int NO_ID = 0;

	/**
	 * Returns the view's text as a String, or null when the id is not in the layout (logged) or
	 * the view is not a TextView. EditText is a TextView subclass, so both branches read text the
	 * same way.
	 */
	public final String getViewText(int num) {
		View view = findViewById(num);
		if (view != null) {
			if (view instanceof EditText) {
				return ((EditText) view).getText().toString();
			} else if (view instanceof TextView) {
				return ((TextView) view).getText().toString();
			}
		} else {
			Logger3.error("viewId not found in view.");
		}
		return null;
	}

	/**
	 * Sets text on any TextView, EditText included. Other view types are ignored silently, and a
	 * missing id is only logged.
	 */
	public final void setViewText(int num, String str) {
		final View view = findViewById(num);
		if (view != null) {
			if (view instanceof TextView) {
				((TextView) view).setText(str);
			}
		} else {
			Logger3.error("viewId not found in view.");
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Closes without saving anything.
		if (id == R.id.close) {
			finish();
		} else if (id == R.id.button_submit || id == R.id.button_next) {
			// Each value may be null if its view is missing, and validate then receives that null.
			String lastName = getViewText(R.id.edit_last_name);
			String firstName = getViewText(R.id.edit_first_name);
			String postCode = getViewText(R.id.edit_post_code);
			String addrPref = getViewText(R.id.text_address_pref);
			String address1 = getViewText(R.id.edit_address1);
			String address2 = getViewText(R.id.edit_address2);
			String address3 = getViewText(R.id.edit_address3);
			String companyName = getViewText(R.id.edit_company_name);
			String companyDepartment = getViewText(R.id.edit_company_department);
			String telno = getViewText(R.id.edit_telno);

			/* バリデーション */
			final FormValidator validator = new FormValidator(this);
			validator.rules = new ValidationRule[]{ValidationRule.required()};
			validator.validate(R.string.label_last_name, lastName, ValidationRule.notBlank());
			validator.validate(R.string.label_first_name, firstName, ValidationRule.notBlank());
			// The name limit applies to the joined last and first names as TextJoiner builds them.
			// The error goes under the full-name label, apart from the per-field checks.
			if (TextJoiner.join(new String[]{lastName, firstName}).length() > 15) {
				validator.addError(R.string.label_full_name, getString(R.string.err_max_full_name_length));
			}
			// Accepts only three digits, a hyphen and four digits: "123-4567" passes, "1234567"
			// and "123-456" fail. The rule's message is replaced with the post-code error.
			ValidationRule postCodePattern = ValidationRule.pattern("^\\d{3}\\-\\d{4}$");
			postCodePattern.messageResId = R.string.err_invalid_post_code;
			validator.validate(R.string.label_post_code, postCode, ValidationRule.notBlank(), postCodePattern);
			validator.validate(R.string.label_address_pref, addrPref, ValidationRule.notBlank(), ValidationRule.selected());
			// Length caps are 23 for address1, 12 for address2 and 25 for address3. Address3 and
			// both company fields have no notBlank rule, so they may be empty.
			validator.validate(R.string.label_address1, address1, ValidationRule.notBlank(), ValidationRule.maxLength(23));
			validator.validate(R.string.label_address2, address2, ValidationRule.notBlank(), ValidationRule.maxLength(12));
			validator.validate(R.string.label_address3, address3, ValidationRule.maxLength(25));
			validator.validate(R.string.label_company_name, companyName, ValidationRule.maxLength(20));
			validator.validate(R.string.label_company_department, companyDepartment, ValidationRule.maxLength(20));
			ValidationRule telnoCheck = new ValidationCheck(2131821366, 3, new String[]{Integer.toString(10)});
			telnoCheck.messageResId = 2131820880;
			// The phone number must be non-blank, pass the ValidationCheck built above, and have
			// at most 11 characters.
			validator.validate(R.string.label_telno, telno, ValidationRule.notBlank(), telnoCheck, ValidationRule.maxLength(11));

			// Errors are shown inline next to the menu and footer views, and the method returns
			// before any request is built.
			if (validator.hasErrors()) {
				FormErrorDisplay.showErrors(validator.getErrorMessages(), findViewById(R.id.menu_submit), findViewById(R.id.button_footer));
				return;
			}

			String cartId = getIntent().getStringExtra("cartId");
			ArrayList<BasicNameValuePair> query = new ArrayList<>();
			query.add(new BasicNameValuePair("cart_id", cartId));
			query.add(new BasicNameValuePair("last_name", lastName));
			query.add(new BasicNameValuePair("first_name", firstName));
			// Validation above ensures a hyphen exists, so both parts are present: "123-4567"
			// splits into "123" and "4567".
			String[] postCodeParts = postCode.split("\\-", 2);
			query.add(new BasicNameValuePair("post_code1", postCodeParts[0]));
			query.add(new BasicNameValuePair("post_code2", postCodeParts[1]));
			// Turns the displayed prefecture name back into its numeric id, the reverse of the
			// findNameByValue lookup in onCreate.
			int prefId = EntityDao.findValueByName(getResources(), addrPref);
			query.add(new BasicNameValuePair("address_pref_id", Integer.toString(prefId)));
			query.add(new BasicNameValuePair("address1", address1));
			query.add(new BasicNameValuePair("address2", address2));
			query.add(new BasicNameValuePair("address3", address3));
			query.add(new BasicNameValuePair("company_name", companyName));
			query.add(new BasicNameValuePair("company_department", companyDepartment));
			query.add(new BasicNameValuePair("telno", telno));

			// The last argument is 1 here and 0 for the post-code lookup below, so each task knows
			// which request it carries.
			final EditDestinationTask task = new EditDestinationTask(this, this, getSupportFragmentManager(), 1);
			task.apiPath = APIPath.SET_SHIPPING;
			task.params = query;
			task.execute();
		} else if (id == R.id.text_address_pref) {
			ChoiceDialogFragment dialog = new ChoiceDialogFragment();
			// The chosen prefecture arrives later through onEntrySelectPrefecture, not as a return
			// value.
			dialog.show(getSupportFragmentManager(), "SelectPrefectureDialog");
		} else if (id == R.id.button_post_code) {
			String postCode = getViewText(R.id.edit_post_code);

			/* バリデーション */
			final FormValidator validator = new FormValidator(this);
			ValidationRule postCodePattern = ValidationRule.pattern("^\\d{3}\\-\\d{4}$");
			postCodePattern.messageResId = R.string.err_invalid_post_code;
			validator.validate(R.string.label_post_code, postCode, ValidationRule.notBlank(), postCodePattern);
			if (validator.hasErrors()) {
				ErrorDialog errDialog = new ErrorDialog();
				Bundle bundle = new Bundle();
				// The dialog reads its messages from the "errorMessages" argument key.
				bundle.putStringArray("errorMessages", validator.getErrorMessages());
				errDialog.setArguments(bundle);
				errDialog.show(getSupportFragmentManager(), "ValidationErrorDialog");
			} else {
				String[] postCodeParts = postCode.split("\\-", 2);

				ArrayList<BasicNameValuePair> query = new ArrayList<>();
				query.add(new BasicNameValuePair("post_code1", postCodeParts[0]));
				query.add(new BasicNameValuePair("post_code2", postCodeParts[1]));
				final EditDestinationTask task = new EditDestinationTask(this, this, getSupportFragmentManager(), 0);
				task.apiPath = APIPath.POSTCODE;
				task.params = query;
				task.execute();
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String cartId = intent.getStringExtra("cartId");
		if (cartId != null) {

			// The keyboard stays hidden when the screen opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			setContentView(R.layout.activity_edit_delivery_destination);

			EditText editText = (EditText)findViewById(R.id.edit_post_code);
			// Sets the phone keypad for digit-and-hyphen entry without changing how the field
			// treats its text.
			editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
			// Constructed only for what it does to the field it is given; the instance is not
			// kept.
			new TextInputFormatter(editText);
			findViewById(R.id.button_post_code).setOnClickListener(this);
			findViewById(R.id.text_address_pref).setOnClickListener(this);
			findViewById(R.id.close).setOnClickListener(this);
			findViewById(R.id.button_submit).setOnClickListener(this);
			findViewById(R.id.button_next).setOnClickListener(this);

			// 都道府県の初期値（コード13）
			setViewText(R.id.text_address_pref, EntityDao.findNameByValue(getResources(), 13, R.array.pref_value, R.array.pref_name));

			// The task takes the cart id as its single parameter.
			String[] params = new String[1];
			params[0] = getIntent().getStringExtra("cartId");
			// Loads the saved destination for this cart, with its loading view and request type 1.
			ApiLoadTask task = new ApiLoadTask(this, this, getSupportFragmentManager(), findViewById(R.id.view_scroll), 1);
			task.execute(params);
		} else {
			Logger3.error("extra cartId is null");
		}
	}

	@Override
	public final void onPause() {
		super.onPause();

		// Unregistering here pairs with the register in onResume, so prefecture events reach the
		// screen only while it is in the foreground.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public final void onResume() {
		super.onResume();

		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onEntrySelectPrefecture(PrefectureSelectedEvent event) {
		// Shows the selected name. It is converted to an id only when the form is submitted.
		setViewText(R.id.text_address_pref, event.prefectureName);
	}
}
