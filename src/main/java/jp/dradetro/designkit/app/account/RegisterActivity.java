/*
 * Collects the profile fields needed to register an account (email, sex, birthday and prefecture),
 * pre-fills them from the server's user record, and posts them to the registration endpoint. The
 * sex, birthday and prefecture dialogs send their selections back as bus events. The @Subscribe
 * handlers store each value in a field and refresh the matching pulldown text, and they are
 * registered only between onResume and onPause. Submitting validates every field locally first and
 * only then sends the request. The result code tells the caller whether registration succeeded
 * (RESULT_OK) or was abandoned (RESULT_CANCELED).
 */
package jp.dradetro.designkit.app.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import e5.ApiPostTask;
import e5.ApiTask;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.gson.YubinUser;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import l4.Subscribe;
import r4.BaseActivity;
import r5.BusProvider;
import t4.SelectPrefectureDialog;
import u4.SelectBirthdayDialog;
import u4.SelectSexDialog;
import u5.FormErrorDisplay;
import u5.PrefectureOptions;
import v5.FormValidator;
import v5.ValidationRules;

public class RegisterActivity
        extends BaseActivity
        implements View.OnClickListener
{
    /**
     * -1 marks "not chosen yet": updateSexView then shows no text and submitRegistration reports
     * the field as empty. prefectureId uses the same sentinel, while birthday uses null.
     */
    private int sex = -1;
    private Calendar birthday = null;
    private int prefectureId = -1;
    private String yuubinId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard from opening over the form when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_account_register);

        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.button_terms).setOnClickListener(this);
        findViewById(R.id.button_agree).setOnClickListener(this);
        findViewById(R.id.button_register).setOnClickListener(this);
        findViewById(R.id.pulldown_sex).setOnClickListener(this);
        findViewById(R.id.pulldown_birthday).setOnClickListener(this);
        findViewById(R.id.pulldown_prefecture).setOnClickListener(this);

        // Renders the pulldowns once from the unset state so they start blank; the profile load
        // below fills them again when it finishes.
        updateSexView();
        updateBirthdayView();
        updatePrefectureView();

        loadUserProfile();
    }

    /**
     * Defaults to true both when there is no intent and when the caller passed no "refreshSession"
     * extra; submitRegistration sends the value as sid_refresh_flg "1" or "0".
     */
    private boolean shouldRefreshSession() {
        Intent intent = getIntent();
        return intent != null ? intent.getBooleanExtra("refreshSession", true) : true;
    }

    /**
     * Fetches the current user's record through CartWebApi with this activity's session and copies
     * it into the form. Because onSuccess overwrites sex, birthday and prefectureId, a choice made
     * in a dialog before the load completes is replaced by the server's value.
     */
    private void loadUserProfile()
    {
        new ApiTask<Void, YubinUser>(this, getDialogFragmentManager()) {
            @Override
            protected YubinUser runInBackground(Void... params) throws IOException {
                return new CartWebApi(getContext(), getSession()).getYubinUser();
            }

            @Override
            protected void onSuccess(YubinUser yubinUser) {
                ((EditText) findViewById(R.id.edittext_login_id)).setText(yubinUser.getEmail());
                sex = yubinUser.getSex();
                // clear() wipes the time-of-day and other fields that getInstance() fills from the
                // current moment, so the Calendar holds only the date set below.
                birthday = Calendar.getInstance();
                birthday.clear();
                birthday.set(Calendar.YEAR, yubinUser.getYear());
                // The record's month is 1-based while Calendar.MONTH is 0-based; a stored month of
                // 12 becomes 11 here and is turned back into "12" when submitting.
                birthday.set(Calendar.MONTH, yubinUser.getMonth() - 1);
                birthday.set(Calendar.DAY_OF_MONTH, yubinUser.getDay());
                prefectureId = yubinUser.getPrefId();
                yuubinId = yubinUser.getYuubinId();

                updateSexView();
                updateBirthdayView();
                updatePrefectureView();
            }
        }.execute();
    }

    @Override
    protected String getScreenPath() {
        return "/login/new/";
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.button_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.button_register:
                // The sign_up event is logged before validation, so it is recorded even when the
                // form is then rejected.
                logEvent("sign_up", null);
                submitRegistration();
                break;
            case R.id.button_agree:
                toggleAgreement();
                break;
            case R.id.button_terms:
                showTerms();
                break;
            case R.id.pulldown_sex:
                showSexDialog();
                break;
            case R.id.pulldown_birthday:
                showBirthdayDialog();
                break;
            case R.id.pulldown_prefecture:
                showPrefectureDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, so the system back key
        // reports RESULT_CANCELED just like the on-screen back button.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void showTerms()
    {
        startActivity(new Intent(this, TermsActivity.class));
    }

    private void showSexDialog()
    {
        new SelectSexDialog().show(getDialogFragmentManager(), "SelectSexDialog");
    }

    @Subscribe
    public void onEnterSelectSex(SelectSexDialog.SexSelectedEvent event)
    {
        // The event carries the selected sex id, which updateSexView later looks up against the
        // sex_ids array for display.
        sex = event.value;
        updateSexView();
    }

    private void showBirthdayDialog()
    {
        SelectBirthdayDialog dialog = new SelectBirthdayDialog();

        // The dialog receives year, month (0-based, as in Calendar) and day arguments only when a
        // birthday is already set; otherwise it opens with no arguments.
        if (birthday != null) {
            Bundle arguments = new Bundle();
            arguments.putInt("year", birthday.get(Calendar.YEAR));
            arguments.putInt("month", birthday.get(Calendar.MONTH));
            arguments.putInt("day", birthday.get(Calendar.DAY_OF_MONTH));
            dialog.setArguments(arguments);
        }

        dialog.show(getDialogFragmentManager(), "SelectSexDialog");
    }

    @Subscribe
    public void onEnterSelectBirthday(SelectBirthdayDialog.BirthdaySelectedEvent event)
    {
        birthday = event.value;
        updateBirthdayView();
    }

    private void showPrefectureDialog()
    {
        new SelectPrefectureDialog().show(getDialogFragmentManager(), "SelectPrefectureDialog");
    }

    @Subscribe
    public void onEntrySelectPrefecture(SelectPrefectureDialog.PrefectureSelectedEvent event)
    {
        prefectureId = event.value;
        updatePrefectureView();
    }

    private void toggleAgreement()
    {
        final View buttonAgree = findViewById(R.id.button_agree);
        final View buttonSubmit = findViewById(R.id.button_register);

        // Flipping the agree button's selected state also enables or disables the register button,
        // so the form can be submitted only while agreement is selected.
        boolean isSelected = !buttonAgree.isSelected();
        buttonAgree.setSelected(isSelected);
        buttonSubmit.setEnabled(isSelected);
    }

    /**
     * findOptionLabel is asked for the label paired with sex through the sex_ids and sex_options
     * arrays; a null text clears the pulldown while sex is unset.
     */
    private void updateSexView()
    {
        ((TextView) findViewById(R.id.pulldown_sex)).setText(
                sex == -1 ? null : PrefectureOptions.findOptionLabel(getResources(), sex, R.array.sex_ids, R.array.sex_options)
        );
    }

    /**
     * Uses the date pattern from resources with Locale.JAPAN; a null birthday leaves the pulldown
     * blank.
     */
    private void updateBirthdayView() {
        ((TextView) findViewById(R.id.pulldown_birthday)).setText(
            birthday == null
                ? null
                : new SimpleDateFormat(getString(R.string.format_date_birthday), Locale.JAPAN).format(birthday.getTime())
        );
    }

    private void updatePrefectureView()
    {
        ((TextView) findViewById(R.id.pulldown_prefecture)).setText(
                prefectureId == -1 ? null : PrefectureOptions.findOptionLabel(getResources(), prefectureId, R.array.prefecture_ids, R.array.prefecture_options)
        );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Unregistering here pairs with the register call in onResume, so dialog events reach the
        // @Subscribe handlers only while this activity is resumed.
        BusProvider.getBus().unregister(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        BusProvider.getBus().register(this);
    }

    private void submitRegistration()
    {
        final String email = ((EditText) findViewById(R.id.edittext_login_id)).getEditableText().toString();

        final FormValidator v = new FormValidator(RegisterActivity.this);
        // Every check adds to the same validator instead of stopping at the first problem, so all
        // errors are shown together.
        v.validate(R.string.form_field_email, email, ValidationRules.required(), ValidationRules.email());
        if (sex == -1) {
            v.addError(R.string.form_field_sex, getString(R.string.form_error_sex_empty));
        }
        if (birthday == null) {
            v.addError(R.string.form_field_birthday, getString(R.string.form_error_birthday_empty));
        }
        if (prefectureId == -1) {
            v.addError(R.string.form_field_prefecture, getString(R.string.form_error_prefecture_empty));
        }

        // Nothing is sent while any error remains. Past this return, birthday is non-null and both
        // sex and prefectureId hold chosen values.
        if (v.hasErrors()) {
            FormErrorDisplay.showErrors(
                    v.getErrors(),
                    findViewById(R.id.text_form_error_message),
                    findViewById(R.id.scrollview),
                    findViewById(R.id.view_border_hide_on_error));
            return;
        }

        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("email", email));
        parameters.add(new BasicNameValuePair("birthday_year", Integer.toString(birthday.get(Calendar.YEAR))));
        // Converts Calendar's 0-based month back to 1-based: a December birthday has MONTH 11 and
        // is sent as "12".
        parameters.add(new BasicNameValuePair("birthday_month", Integer.toString(birthday.get(Calendar.MONTH) + 1)));
        parameters.add(new BasicNameValuePair("birthday_day", Integer.toString(birthday.get(Calendar.DAY_OF_MONTH))));
        parameters.add(new BasicNameValuePair("pref", Integer.toString(prefectureId)));
        parameters.add(new BasicNameValuePair("sex", Integer.toString(sex)));
        parameters.add(new BasicNameValuePair("sid_refresh_flg", shouldRefreshSession() ? "1" : "0"));

        new ApiPostTask<String>(this, getDialogFragmentManager()) {
            @Override
            protected void onApiError(WebAPIException exception) {
                // If the message list contains "regsited user", the localized already-registered
                // text is shown; any other API error shows the exception's own message in the same
                // error area.
                FormErrorDisplay.showError(
                        exception.getMessages().contains("regsited user") ?
                                getString(R.string.form_error_already_registered) :
                                exception.getMessage(),
                        findViewById(R.id.text_form_error_message),
                        findViewById(R.id.scrollview),
                        findViewById(R.id.view_border_hide_on_error));

            }

            @Override
            protected void onSuccess(JSONObject response) {
                // RESULT_OK tells the screen that started registration that it succeeded.
                RegisterActivity.this.setResult(RESULT_OK);
                RegisterActivity.this.finish();
            }
        }
            .setPath(APIConstants.APIPath.USER_REGISTER_YUUBIN)
            .setParams(parameters)
            .execute();
    }
}
