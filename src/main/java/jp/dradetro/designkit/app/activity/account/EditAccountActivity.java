/*
 * Lets the user edit an e-mail address, sex, birthday and prefecture, and send them to the user
 * info update API. onCreate wires the buttons and starts a fetch task. The picker dialogs report
 * back through EventBus events, which arrive only between onResume and onPause. Each handler
 * stores the choice in one of the three fields and refreshes that button's label. Save validates
 * everything in the activity, then either shows every error together or posts the values as
 * name-value pairs.
 */
package jp.dradetro.designkit.app.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.dradetro.designkit.app.R;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.apache.http.message.BasicNameValuePair;

import unnamed.BirthdayPickerDialog;
import unnamed.BirthdaySelectedEvent;
import unnamed.ApiTask;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.ChoiceDialogFragment;
import unnamed.FormErrorDisplay;
import unnamed.EntityDao;
import org.greenrobot.eventbus.EventBus;
import unnamed.PrefectureSelectedEvent;
import unnamed.SelectOrderTypeCallback;
import unnamed.SexDialog;
import unnamed.SexSelectedEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ValidationRule;

/**
 * ユーザーアカウント情報の編集画面です。
 * 
 */
public class EditAccountActivity extends BaseActivity implements View.OnClickListener {
    /** 性別の選択状態（-1 は未選択）。 */
    public int mSexIndex = -1;
    /** 生年月日の選択状態 */
    public Calendar mBirthday = null;
    /** 都道府県の選択状態（-1 は未選択）。 */
    public int mPrefectureIndex = -1;

    /** {@inheritDoc} */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds
        // EditText fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(2131492893);

        findViewById(R.id.ImageButton_close).setOnClickListener(this);
        findViewById(R.id.Button_save_account).setOnClickListener(this);
        findViewById(R.id.Button_select_sex).setOnClickListener(this);
        findViewById(R.id.Button_select_birth).setOnClickListener(this);
        findViewById(R.id.Button_select_prefecture).setOnClickListener(this);

        // Initial fetch with mode 0; how its result fills the form is left to ApiTask.
        ApiTask fetchTask = new ApiTask(this, this, getSupportFragmentManager(), 0);
        fetchTask.execute(new Void[0]);
    }

    /** {@inheritDoc} */
    @Override
    public final void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means selection events posted while the
        // screen is paused never reach this activity.
        EventBus.getDefault().register(this);
    }

    /** {@inheritDoc} */
    @Override
    public final void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(final View v) {
        int id = v.getId();

        switch (id) {
            case R.id.Button_select_birth:
                BirthdayPickerDialog birthdayPickerDialog = new BirthdayPickerDialog();

                // The picker is seeded only once a birthday exists. The month is Calendar's
                // zero-based value, so a March birthday is passed as 2.
                if (mBirthday != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("year", mBirthday.get(Calendar.YEAR));
                    bundle.putInt("month", mBirthday.get(Calendar.MONTH));
                    bundle.putInt("day", mBirthday.get(Calendar.DAY_OF_MONTH));

                    birthdayPickerDialog.setArguments(bundle);
                }

                birthdayPickerDialog.show(getSupportFragmentManager(), "SelectSexDialog");

                break;
            case R.id.Button_select_prefecture:
                ChoiceDialogFragment choiceDialogFragment = new ChoiceDialogFragment();
                choiceDialogFragment.show(getSupportFragmentManager(), "SelectSexDialog");

                break;
            case R.id.Button_select_sex:
                SexDialog sexDialog = new SexDialog();
                sexDialog.show(getSupportFragmentManager(), "SelectSexDialog");

                break;
            case R.id.Button_save_account:
                EditText emailEditText = (EditText) findViewById(R.id.my_edit_account_email);
                EditText emailConfirmEditText = (EditText) findViewById(R.id.my_edit_account_email_confirm);

                // Collects every failing message instead of stopping at the first, so the user
                // sees all problems in one pass.
                ArrayList<String> verifyLogs = new ArrayList<String>();

                String newEmail = emailEditText.getEditableText().toString();
                String newEmailConfirm = emailConfirmEditText.getEditableText().toString();

                // The pattern is tested only on non-empty input, so at most one of the two e-mail
                // messages is added.
                if (TextUtils.isEmpty(newEmail)) {
                    verifyLogs.add(getString(2131820870));
                } else {
                    if (!ValidationRule.EMAIL_PATTERN.matcher(newEmail).matches()) {
                        verifyLogs.add(getString(2131820871));
                    }
                }

                if (TextUtils.isEmpty(newEmailConfirm)) {
                    verifyLogs.add(getString(2131820873));
                } else {
                    // The confirmation is compared with the e-mail even when the e-mail is empty;
                    // "" against "a" still adds the mismatch message.
                    if (!newEmail.equals(newEmailConfirm)) {
                        verifyLogs.add(getString(2131820872));
                    }
                }

                // -1 is the unselected sentinel, so a sex that was never chosen blocks saving; the
                // same holds for prefecture below.
                if (mSexIndex == -1) {
                    verifyLogs.add(getString(2131820879));
                }

                if (mBirthday == null) {
                    verifyLogs.add(getString(2131820866));
                }

                if (mPrefectureIndex == -1) {
                    verifyLogs.add(getString(2131820878));
                }

                // Any message suppresses the request entirely; nothing is sent on partial input.
                if (verifyLogs.size() > 0) {
                    FormErrorDisplay.showErrorList(verifyLogs, findViewById(R.id.ScrollView_form), findViewById(R.id.LinearLayout_form));
                } else {
                    ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
                    paramsList.add(new BasicNameValuePair("email", newEmail));
                    // This branch is reached only when mBirthday is non-null and neither index is
                    // -1, because the checks above would otherwise have added a message.
                    paramsList.add(new BasicNameValuePair("birthday_year", Integer.toString(mBirthday.get(Calendar.YEAR))));
                    // Calendar months are zero-based, so one is added before sending; a December
                    // birthday has MONTH 11 and is sent as "12".
                    paramsList.add(new BasicNameValuePair("birthday_month", Integer.toString(mBirthday.get(Calendar.MONTH) + 1)));
                    paramsList.add(new BasicNameValuePair("birthday_day", Integer.toString(mBirthday.get(Calendar.DAY_OF_MONTH))));
                    paramsList.add(new BasicNameValuePair("pref_id", Integer.toString(mPrefectureIndex)));
                    paramsList.add(new BasicNameValuePair("sex", Integer.toString(mSexIndex)));
                    // The path and params must be set on the task before execute is called.
                    SelectOrderTypeCallback updateDataTask = new SelectOrderTypeCallback(this, this, getSupportFragmentManager(), 0);
                    updateDataTask.apiPath = APIPath.USER_INFO_UPDATE;
                    updateDataTask.params = paramsList;
                    updateDataTask.execute(new Integer[0]);
                }
                break;
            case R.id.ImageButton_close:
                finish();

                break;
            default:
                break;
        }
    }

    /**
     *
     * 生年月日が選択された時の処理です。
     * 
     * @param selectedEvent
     *            BirthdaySelectedEventのインスタンス
     */
    @Subscribe
    public void onEnterSelectBirthday(final BirthdaySelectedEvent selectedEvent) {
        // Overwrites any earlier choice; the label is then redrawn from the new value.
        mBirthday = selectedEvent.birthday;

        updateBirthdayView();
    }

    /**
     * 
     * 都道府県が選択された時の処理です。
     * 
     * @param selectedEvent
     *            PrefectureSelectedEventのインスタンス。
     */
    @Subscribe
    public void onEntrySelectPrefecture(final PrefectureSelectedEvent selectedEvent) {
        mPrefectureIndex = selectedEvent.prefectureId;

        updatePrefectureView();
    }

    /**
     * 
     * 性別が選択された時の処理です。
     * 
     * @param selectedEvent
     *            SexSelectedEventのインスタンス。
     */
    @Subscribe
    public void onEnterSelectSex(final SexSelectedEvent selectedEvent) {
        mSexIndex = selectedEvent.sex;

        updateSexView();
    }

    /** 生年月日の表示を更新します。 */
    public final void updateBirthdayView() {
        // The selection button doubles as the display, so its own text shows the chosen date.
        TextView textView = (TextView) findViewById(R.id.Button_select_birth);
        if (mBirthday == null) {
            // A null text leaves the label empty while nothing is chosen.
            textView.setText(null);
        } else {
            // The date pattern comes from a string resource and is formatted with the Japanese
            // locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat(getString(2131820926), Locale.JAPAN);

            textView.setText(dateFormat.format(mBirthday.getTime()));
        }
    }

    /** 性別の表示を更新します。 */
    public final void updateSexView() {
        TextView textView = (TextView) findViewById(R.id.Button_select_sex);
        if (mSexIndex == -1) {
            textView.setText(null);
        } else {
            // Converts the stored value to a display name using two array resources; the
            // prefecture view below calls the same helper with a different pair.
            textView.setText(EntityDao.findNameByValue(getResources(), mSexIndex, 2130903043, 2130903044));
        }
    }

    /** 都道府県の表示を更新します。 */
    public final void updatePrefectureView() {
        TextView textView = (TextView) findViewById(R.id.Button_select_prefecture);
        if (mPrefectureIndex == -1) {
            textView.setText(null);
        } else {
            textView.setText(EntityDao.findNameByValue(getResources(), mPrefectureIndex, 2130903041, 2130903042));
        }
    }
}
