/*
 * Lets the signed-in user edit their account: the login email (typed twice), sex, birthday and
 * prefecture. onCreate wires the buttons and starts loadUserInfo, which fetches the user's data in
 * an ApiTask and fills the form. Sex, birthday and prefecture are held in fields rather than in
 * views. The picker dialogs send their choices back as bus events, and each handler stores the
 * value and redraws its pulldown label. submitForm checks every input, shows all errors together,
 * and otherwise posts the values to the user-info update path, finishing with RESULT_OK on
 * success.
 */
package jp.dradetro.designkit.app.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import webtask.ApiPostTask;
import webtask.ApiTask;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.gson.UserData;
import jp.veltevo.nengacore.model.gson.UserInfo;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import base.BaseActivity;
import bus.BusProvider;
import event.OnEvent;

import dialog.SelectPrefectureDialog;
import dialog.SelectPrefectureDialog.PrefectureSelectedEvent;
import dialog.ValidationErrorDialog;

import profiledialog.BirthdayDialog;
import profiledialog.BirthdayDialog.BirthdaySelectedEvent;
import profiledialog.SelectSexDialog;
import profiledialog.SelectSexDialog.SexSelectedEvent;

import util.FormErrorDisplay;
import util.PrefectureOptions;
import validation.ValidationRules;

public class EditAccountActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * -1 means no sex chosen yet: updateSexView then clears the label and submitForm reports it as
	 * missing.
	 */
	private int sexId = -1;

	/**
	 * Null until the load succeeds or the user picks a date; it has the same meaning for display
	 * and validation as the -1 sentinels.
	 */
	private Calendar birthday = null;

	/**
	 * Same -1 "not chosen" sentinel as sexId, checked by updatePrefectureView and submitForm.
	 */
	private int prefectureId = -1;

	/**
	 * Bus events only arrive while the activity is registered, between onResume and onPause.
	 */
	@OnEvent
	public void onEnterSelectSex(SexSelectedEvent event) {
		this.sexId = event.sexId;
		updateSexView();
	}

	@OnEvent
	public void onEnterSelectBirthday(BirthdaySelectedEvent event) {
		this.birthday = event.calendar;
		updateBirthdayView();
	}

	@OnEvent
	public void onEntrySelectPrefecture(PrefectureSelectedEvent event) {
		this.prefectureId = event.id;
		updatePrefectureView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard from opening on its own when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_account_edit_account);

		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_modify).setOnClickListener(this);
		findViewById(R.id.pulldown_sex).setOnClickListener(this);
		findViewById(R.id.pulldown_birthday).setOnClickListener(this);
		findViewById(R.id.pulldown_prefecture).setOnClickListener(this);

		// Runs after the listeners are wired; until onSuccess fills them, the three selection
		// fields keep their unset values.
		loadUserInfo();
	}

	private void loadUserInfo() {
		new ApiTask<Void, UserData>(this, getDialogFragmentManager()) {
			@Override
			protected UserData runRequest(Void... params) throws IOException {
				return new CartWebApi(getContext(), getClient()).getUserData();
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
				d.showDialog(EditAccountActivity.this.getDialogFragmentManager(),
						"ValidationErrorDialog");
			}

			@Override
			protected void onSuccess(UserData json) {
				UserInfo user = json.getUserInfo();
				// Without user info or a non-empty email there is nothing to edit, so the screen
				// closes instead of showing a blank form.
				if(user == null){
					finish();
					return;
				}else if(TextUtils.isEmpty(user.getEmail())){
					finish();
					return;
				}
				EditText loginIdEdit = (EditText) findViewById(R.id.edittext_login_id);
				EditText loginIdVerifyEdit = (EditText) findViewById(R.id.edittext_login_id_verify);
				loginIdEdit.setText(user.getEmail());
				loginIdVerifyEdit.setText(user.getEmail());

				sexId = user.getSex();

				int year = user.getYear();
				int month = user.getMonth();
				int day = user.getDay();

				birthday = Calendar.getInstance();
				// clear() resets every field, including the time of day, so only the date set
				// below remains.
				birthday.clear();
				birthday.set(Calendar.YEAR, year);
				// The server month is 1-based and Calendar's is 0-based, so a month of 4 is stored
				// as 3; submitForm adds the 1 back.
				birthday.set(Calendar.MONTH, month - 1);
				birthday.set(Calendar.DAY_OF_MONTH, day);

				prefectureId = user.getPrefId();

				updateSexView();
				updateBirthdayView();
				updatePrefectureView();
			}

		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps dialog results from reaching a
		// paused activity.
		BusProvider.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	private void showSexDialog() {
		// ダイアログ表示
		SelectSexDialog d = new SelectSexDialog();
		d.show(getDialogFragmentManager(), "SelectSexDialog");
	}

	/**
	 * The label is looked up by id in the parallel sex_ids/sex_options arrays; a null text empties
	 * the pulldown.
	 */
	private void updateSexView() {
		((TextView) findViewById(R.id.pulldown_sex)).setText(sexId == -1 ? null
				: PrefectureOptions.getLabel(getResources(), sexId, R.array.sex_ids, R.array.sex_options));
	}

	private void updateBirthdayView() {
		((TextView) findViewById(R.id.pulldown_birthday))
				.setText(birthday == null ? null : new SimpleDateFormat(
						getString(R.string.format_date_birthday),
						Locale.JAPAN).format(birthday.getTime()));
	}

	private void updatePrefectureView() {
		((TextView) findViewById(R.id.pulldown_prefecture))
				.setText(prefectureId == -1 ? null
						: PrefectureOptions.getLabel(getResources(), prefectureId, R.array.prefecture_ids, R.array.prefecture_options));
	}

	private void submitForm() {

		// 入力内容を収集
		EditText loginIdEdit = (EditText) findViewById(R.id.edittext_login_id);
		EditText loginIdVerifyEdit = (EditText) findViewById(R.id.edittext_login_id_verify);

		List<String> messages = new ArrayList<String>();

		String loginId = loginIdEdit.getEditableText().toString();
		String loginIdVerify = loginIdVerifyEdit.getEditableText().toString();

		// Each check only adds a message rather than returning, so the user sees every problem at
		// once.
		if (TextUtils.isEmpty(loginId)) {
			messages.add(getString(R.string.form_error_login_id_empty));
		} else if (!ValidationRules.EMAIL_PATTERN.matcher(loginId)
				.matches()) {
			messages.add(getString(R.string.form_error_login_id_invalid));
		}

		if (TextUtils.isEmpty(loginIdVerify)) {
			messages.add(getString(R.string.form_error_login_id_verify_empty));
		} else if (!loginId.equals(loginIdVerify)) {
			messages.add(getString(R.string.form_error_login_id_notequal));
		}

		if (this.sexId == -1) {
			messages.add(getString(R.string.form_error_sex_empty));
		}

		if (this.birthday == null) {
			messages.add(getString(R.string.form_error_birthday_empty));
		}

		if (this.prefectureId == -1) {
			messages.add(getString(R.string.form_error_prefecture_empty));
		}


		// エラーがあれば表示して終了
		if (messages.size() > 0) {
			FormErrorDisplay.showMessages(messages,
					findViewById(R.id.text_form_error_message),
					findViewById(R.id.scrollview));
			return;
		}

		// エラーが無ければ送信

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", loginId));
		params.add(new BasicNameValuePair("birthday_year", Integer.toString((birthday.get(Calendar.YEAR)))));
		// Converts the 0-based Calendar month back to 1-based: MONTH 3 is sent as "4".
		params.add(new BasicNameValuePair("birthday_month", Integer.toString((birthday.get(Calendar.MONTH) + 1))));
		params.add(new BasicNameValuePair("birthday_day", Integer.toString((birthday.get(Calendar.DAY_OF_MONTH)))));
		params.add(new BasicNameValuePair("pref_id", Integer.toString(prefectureId)));
		params.add(new BasicNameValuePair("sex", Integer.toString(sexId)));

		new ApiPostTask<Integer>(this, getDialogFragmentManager()) {

			@Override
			protected void onApiError(WebAPIException e) {
				int messageId;
				// Errors that contain this exact text become the already-registered message; any
				// other API error gets the generic edit-failure message.
				if (e.getMessages().contains("regsited user")) {
					messageId = R.string.form_error_already_registered;
				} else {
					messageId = R.string.form_error_edit_account_unknown_error;
				}
				FormErrorDisplay.showMessage(getString(messageId),
						findViewById(R.id.text_form_error_message),
						findViewById(R.id.scrollview));
			}

			@Override
			protected void onSuccess(JSONObject json) {
				// RESULT_OK tells the launching screen that the update succeeded before this one
				// closes.
				setResult(RESULT_OK);
				finish();
			}

		}.setPath(APIConstants.APIPath.USER_INFO_UPDATE)
				.setParams(params).execute();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_modify: {
			this.submitForm();
		}
			break;
		case R.id.pulldown_sex: {
			this.showSexDialog();
		}
			break;
		case R.id.pulldown_birthday: {
			this.showBirthdayDialog();
		}
			break;
		case R.id.pulldown_prefecture: {
			this.showPrefectureDialog();
		}
			break;
		case R.id.button_back: {
			finish();
		}
			break;
		}

	}

	private void showPrefectureDialog() {
		// ダイアログ表示
		SelectPrefectureDialog d = new SelectPrefectureDialog();
		d.show(getDialogFragmentManager(), "SelectSexDialog");
	}

	private void showBirthdayDialog() {
		// ダイアログ表示
		BirthdayDialog d = new BirthdayDialog();
		// When a date is already known, the dialog receives it with the month still 0-based, as
		// Calendar stores it. Otherwise it gets no arguments.
		if (birthday != null) {
			Bundle args = new Bundle();
			args.putInt("year", birthday.get(Calendar.YEAR));
			args.putInt("month", birthday.get(Calendar.MONTH));
			args.putInt("day", birthday.get(Calendar.DAY_OF_MONTH));
			d.setArguments(args);
		}
		d.show(getDialogFragmentManager(), "SelectSexDialog");
	}
}
