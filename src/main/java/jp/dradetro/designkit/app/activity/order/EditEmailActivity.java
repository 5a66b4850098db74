/*
 * Edits the applicant's name, katakana reading and email, then sends them as an OrderAddressee
 * through OrderSubmitTask. An "orderAddressee" extra, when present, fills the form and is updated
 * in place; otherwise submitting creates a new one and flags it as new. Submit and next run the
 * same validation and send. Two watchers over the name fields are created on each resume and
 * stopped on pause.
 */
package jp.dradetro.designkit.app.activity.order;

import jp.dradetro.designkit.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import jp.veltevo.nengacore.model.gson.OrderAddressee;

import unnamed.Logger3;
import unnamed.OrderSubmitTask;
import unnamed.TextJoiner;
import unnamed.ActionCallback;
import unnamed.FormErrorDisplay;
import unnamed.FormValidator;
import unnamed.ValidationCheck;
import unnamed.ValidationRule;
import unnamed.BaseOrderActivity;

/**
 * お申込者情報（メールアドレス）の入力
 */
public class EditEmailActivity extends BaseOrderActivity implements View.OnClickListener {
	
	@Override
	public final String getScreenName() {
		// The path-like screen name this activity reports through BaseOrderActivity.
		return "/mail/number/input/";
	}

	/**
	 * This is null when no extra was passed. After the first submit it holds the created object,
	 * so a later submit takes the update path with isNew false.
	 */
	public OrderAddressee addressee;

	/**
	 * Both watchers are rebuilt in onResume and stopped in onPause, so they run only while the
	 * screen is in the foreground.
	 */
	public FormValidator lastNameWatcher;
	public FormValidator nameWatcher;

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

	/**
	 * Validates all fields and, only if there are no errors, updates the addressee and starts the
	 * submit task.
	 */
	public final void submitForm() {
		String lastName = getViewText(R.id.edit_last_name);
		String firstName = getViewText(R.id.edit_first_name);
		String lastNameRuby = getViewText(R.id.edit_last_name_ruby);
		String firstNameRuby = getViewText(R.id.edit_first_name_ruby);
		String email = getViewText(R.id.edit_email);
		/* バリデーション */

		final FormValidator validator = new FormValidator(this);
		validator.rules = new ValidationRule[]{ValidationRule.required()};
		validator.validate(R.string.label_last_name, lastName, ValidationRule.notBlank());
		validator.validate(R.string.label_first_name, firstName, ValidationRule.notBlank());
		if (TextJoiner.join(new String[]{lastName, firstName}).length() > 15) {
			validator.addError(R.string.label_full_name, getString(R.string.err_max_full_name_length));
		}
		// The reading fields have no notBlank rule, but any value must pass the katakana rule and
		// be at most 32 characters.
		validator.validate(R.string.label_last_name_ruby, lastNameRuby, ValidationRule.katakana(), ValidationRule.maxLength(32));
		validator.validate(R.string.label_first_name_ruby, firstNameRuby, ValidationRule.katakana(), ValidationRule.maxLength(32));
		// The email must be non-blank, pass the ValidationCheck built here, and have at most 255
		// characters.
		validator.validate(R.string.label_email, email, ValidationRule.notBlank(), new ValidationCheck(2131821363, 5, new String[0]), ValidationRule.maxLength(255));

		if (validator.hasErrors()) {
			FormErrorDisplay.showErrors(validator.getErrorMessages(), findViewById(R.id.menu_submit), findViewById(R.id.button_footer));
		} else {
			boolean isNew;
			// An existing addressee gets status code 1 and a cleared status message before it is
			// sent again, while a new one keeps its defaults.
			if (addressee == null) {
				addressee = new OrderAddressee();
				isNew = true;
			} else {
				addressee.setStatusCode(1);
				addressee.setStatusMessage(null);
				isNew = false;
			}
			addressee.setLastName(lastName);
			addressee.setFirstName(firstName);
			addressee.setLastNameRuby(lastNameRuby);
			addressee.setFirstNameRuby(firstNameRuby);
			addressee.setEmail(email);

			// The last argument is 0 here; the phone-number screen passes 1.
			final OrderSubmitTask task = new OrderSubmitTask(this, this, getSupportFragmentManager(), isNew, 0);
			task.execute(addressee);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.back) {
			// Leaves with a left-to-right slide. A system back press goes through ActionCallback
			// with code 10 instead.
			finish();
			overridePendingTransition(R.anim.trans_open_left_right, R.anim.trans_close_left_right);
		} else if (id == R.id.button_submit) {
			submitForm();
		} else if (id == R.id.button_next) {
			submitForm();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.activity_edit_email);

		Intent intent = getIntent();
		// If the extra is missing, the form starts empty and addressee stays null.
		if (intent != null) {
			addressee = (OrderAddressee) intent.getSerializableExtra("orderAddressee");
			if (addressee != null) {
				setViewText(R.id.edit_last_name, addressee.getLastName());
				setViewText(R.id.edit_first_name, addressee.getFirstName());
				setViewText(R.id.edit_last_name_ruby, addressee.getLastNameRuby());
				setViewText(R.id.edit_first_name_ruby, addressee.getFirstNameRuby());
				setViewText(R.id.edit_email, addressee.getEmail());
			}
		}

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.button_submit).setOnClickListener(this);
		findViewById(R.id.button_next).setOnClickListener(this);

		getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 10));
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (lastNameWatcher != null) {
			lastNameWatcher.stop();
		}
		if (nameWatcher != null) {
			nameWatcher.stop();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The last-name watcher pairs last name with its reading, and the name watcher covers last
		// name, first name and first-name reading.
		lastNameWatcher = new FormValidator((TextView)findViewById(R.id.edit_last_name), (TextView)findViewById(R.id.edit_last_name_ruby));
		lastNameWatcher.start();
		nameWatcher = new FormValidator((TextView)findViewById(R.id.edit_last_name), (TextView)findViewById(R.id.edit_first_name), (TextView)findViewById(R.id.edit_first_name_ruby));
		nameWatcher.start();
	}
}
