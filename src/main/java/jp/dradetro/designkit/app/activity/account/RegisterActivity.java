/*
 * Collects an email address, sex, birthday and prefecture for a new account and posts them to the
 * user registration API. Sex, birthday and prefecture are picked in dialogs, and the choices come
 * back as EventBus events. Each handler stores the value in a field and redraws that field's
 * TextView. The activity is on the bus only between onResume and onPause. The terms toggle
 * switches the register button on and off. Pressing that button validates the form and then either
 * shows the errors or sends the values as name-value pairs through a background task.
 */
package jp.dradetro.designkit.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.app.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.BirthdaySelectedEvent;
import unnamed.BirthdayPickerDialog;
import unnamed.BackNavigationAction;
import unnamed.PrefectureSelectedEvent;
import unnamed.ChoiceDialogFragment;
import unnamed.SexSelectedEvent;
import unnamed.EntityDao;
import org.greenrobot.eventbus.Subscribe;
import unnamed.SexDialog;
import unnamed.ApiTask;
import unnamed.FormErrorDisplay;
import unnamed.SelectOrderTypeCallback;
import unnamed.FormValidator;
import unnamed.ValidationCheck;
import jp.dradetro.designkit.app.activity.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import unnamed.ValidationRule;

/**
 * Yubin.idユーザーアカウントを作成するアクティビティです。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 性別（未設定の場合は-1）
     */
    public int sex = -1;

    /**
     * 生年月日（未設定の場合はnull）
     */
    public Calendar birthday = null;

    /**
     * 都道府県（未設定の場合は-1）
     */
    public int prefecture = -1;

    /**
     * Fixed screen name given to the base activity.
     */
    @Override
    public final String getScreenName() {
        return "/login/new/";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ソフトキーボードを非表示にする
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // ビューのフェッチ
        setContentView(R.layout.activity_account_register);

        // 閉じるボタン
        findViewById(R.id.close_button).setOnClickListener(this);
        // 利用規約
        findViewById(R.id.terms_button).setOnClickListener(this);
        // 同意チェックボックス
        findViewById(R.id.toggle_agree_terms).setOnClickListener(this);
        // 登録ボタン
        findViewById(R.id.button_register).setOnClickListener(this);

        // [男/女]の選択
        findViewById(R.id.text_sex).setOnClickListener(this);
        // 生年月日
        findViewById(R.id.text_birthday).setOnClickListener(this);
        // 居住地域
        findViewById(R.id.text_pref).setOnClickListener(this);

        // 戻るボタンの処理
        getOnBackPressedDispatcher().addCallback(this,
                new BackNavigationAction(this, 1));

        // The fields start unset, so these calls show the three choice views as empty until a
        // dialog returns a value.
        updateSexView();
        updateBirthdayView();
        updatePrefectureView();

        new ApiTask(this, RegisterActivity.this, getSupportFragmentManager(),
                6).execute();
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    public final void onPause() {
        super.onPause();

        // Pairs with the register call in onResume, so selection events reach the @Subscribe
        // handlers only while the screen is resumed. EventBus throws if a subscriber registers
        // twice, so these two calls must stay balanced.
        EventBus.getDefault().unregister(this);

    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

    }

    /*
     * (非 Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // 閉じるボタン
        case R.id.close_button:
            setResult(RESULT_CANCELED);
            finish();
            break;

        // 利用規約画面を開く
        case R.id.terms_button:
            startActivity(new Intent(RegisterActivity.this, TermsActivity.class));
            break;

        // 同意チェックボックスの表示と登録ボタンの有効状態を切り替え
        case R.id.toggle_agree_terms:
            // The toggle's selected state stands for agreement to the terms. Each tap flips it and
            // sets the register button's enabled state to match.
            final View checkAgree = findViewById(R.id.toggle_agree_terms);
            final View registerButton = findViewById(R.id.button_register);
            if (checkAgree.isSelected()) {
                checkAgree.setSelected(false);
                registerButton.setEnabled(false);
            } else {
                checkAgree.setSelected(true);
                registerButton.setEnabled(true);
            }
            break;

        // 登録ボタン
        case R.id.button_register:

            logEvent("sign_up", null);

            final String userName = ((EditText) findViewById(R.id.username)).getEditableText()
                    .toString();

            // The email is checked as required and by a ValidationCheck that uses the mail
            // message. The three choices are then checked against their unset markers (-1 or
            // null), and each missing one adds its own error.
            FormValidator formValidator = new FormValidator(this);

            formValidator.addCheck(R.string.define_password_mail, userName, ValidationRule.required(),
                    new ValidationCheck(R.string.msg_valid_mail, 5, new String[0]));

            if (sex == -1) {
                formValidator.addError(R.string.eval_sex, getString(R.string.req_sex));
            }
            if (birthday == null) {
                formValidator.addError(R.string.eval_birthday, getString(R.string.req_birthday));
            }
            if (prefecture == -1) {
                formValidator.addError(R.string.eval_prefecture, getString(R.string.req_prefecture));
            }

            // With any error, only the messages are shown and nothing is sent. Otherwise all three
            // choices are known to be set, so birthday is read below without a null check.
            if (formValidator.hasErrors()) {
                FormErrorDisplay.showErrors(formValidator.getErrors(), findViewById(R.id.username_error),
                        findViewById(R.id.pref_error),
                        findViewById(R.id.error_summary));
            } else {
                // For example, a birthday of 1990-03-05, prefecture 13 and sex 1 are sent as
                // birthday_year=1990, birthday_month=3, birthday_day=5, pref=13 and sex=1, along
                // with email and sid_refresh_flg.
                final List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("email", userName));
                params.add(new BasicNameValuePair("birthday_year", Integer
                        .toString(birthday.get(Calendar.YEAR))));
                // CalendarのMonthは0始まり
                params.add(new BasicNameValuePair("birthday_month", Integer
                        .toString(birthday.get(Calendar.MONTH) + 1)));
                params.add(new BasicNameValuePair("birthday_day", Integer
                        .toString(birthday.get(Calendar.DAY_OF_MONTH))));
                params.add(new BasicNameValuePair("pref",
                        Integer.toString(prefecture)));
                params.add(new BasicNameValuePair("sex",
                        Integer.toString(sex)));
                // sid_refresh_flg is "1" unless the caller passed refreshSession=false, which
                // sends "0". A missing extra counts as true.
                boolean refreshSession = true;
                Intent intent = getIntent();
                if (intent != null) {
                    refreshSession = intent.getBooleanExtra("refreshSession", true);
                }
                params.add(new BasicNameValuePair("sid_refresh_flg",
                        refreshSession ? "1" : "0"));

                // The task gets the registration API path and the parameters as fields, and both
                // are set before execute is called.
                SelectOrderTypeCallback registerTask = new SelectOrderTypeCallback(RegisterActivity.this,
                        RegisterActivity.this, getSupportFragmentManager(), 4);
                registerTask.apiPath = APIConstants.APIPath.USER_REGISTER_YUUBIN;
                registerTask.params = params;
                registerTask.execute();
            }
            break;

        case R.id.text_sex:
            SexDialog dialog = new SexDialog();
            dialog.show(getSupportFragmentManager(), "SelectSexDialog");
            break;

        case R.id.text_birthday:
            BirthdayPickerDialog datePicker = new BirthdayPickerDialog();
            // An existing birthday is passed so the picker opens on that date. The month goes in
            // as Calendar's 0-based value, unlike the 1-based value sent to the API.
            if (birthday != null) {
                Bundle args = new Bundle();
                args.putInt("year", birthday.get(Calendar.YEAR));
                args.putInt("month", birthday.get(Calendar.MONTH));
                args.putInt("day", birthday.get(Calendar.DAY_OF_MONTH));
                datePicker.setArguments(args);
            }
            datePicker.show(getSupportFragmentManager(), "SelectSexDialog");
            break;

        case R.id.text_pref:

            ChoiceDialogFragment choice = new ChoiceDialogFragment();
            choice.show(getSupportFragmentManager(), "SelectPrefectureDialog");
            break;

        default:
            break;

        }

    }

    /**
     * 性別の選択結果を受け取ります。
     * 
     * @param event
     */
    @Subscribe
    public void onEnterSelectSex(SexSelectedEvent event) {
        // These three handlers are called by EventBus only while the activity is registered. Each
        // stores the chosen value and redraws the matching view.
        this.sex = event.sex;
        updateSexView();
    }

    /**
     * 生年月日の選択結果を受け取ります。
     * 
     * @param event
     */
    @Subscribe
    public void onEnterSelectBirthday(BirthdaySelectedEvent event) {
        this.birthday = event.birthday;
        updateBirthdayView();
    }

    /**
     * 都道府県の選択結果を受け取ります。
     * 
     * @param event
     */
    @Subscribe
    public void onEntrySelectPrefecture(PrefectureSelectedEvent event) {
        this.prefecture = event.prefectureId;
        updatePrefectureView();
    }


    /**
     * 
     * @see #sex
     */
    public final void updateSexView() {
        TextView textView = (TextView) findViewById(R.id.text_sex);
        // While sex is -1 the view is cleared. Otherwise the display text comes from
        // EntityDao.findNameByValue, given the value and the sex_value and sex_name arrays.
        if (this.sex == -1) {
            textView.setText(null);
        } else {
            textView.setText(EntityDao.findNameByValue(getResources(), this.sex,
                    R.array.sex_value, R.array.sex_name));
        }

    }

    /**
     * 
     * @see #birthday
     */
    public final void updateBirthdayView() {
        TextView textView = (TextView) findViewById(R.id.text_birthday);
        if (this.birthday == null) {
            textView.setText(null);
        } else {
            // The pattern comes from the birthday_format string resource and is applied with the
            // Japanese locale.
            SimpleDateFormat format = new SimpleDateFormat(getString(R.string.birthday_format),
                    Locale.JAPAN);
            textView.setText(format.format(this.birthday.getTime()));
        }
    }

    /**
     * 
     * @see #prefecture
     */
    public final void updatePrefectureView() {
        TextView textView = (TextView) findViewById(R.id.text_pref);
        // While prefecture is -1 the view is cleared. Otherwise the display name is looked up from
        // the pref_value and pref_name arrays.
        if (this.prefecture == -1) {
            textView.setText(null);
        } else {
            textView.setText(EntityDao.findNameByValue(getResources(), this.prefecture,
                    R.array.pref_value,
                    R.array.pref_name));
        }
    }

}
