/*
 * Edits the receipt settings: name, postal code, prefecture, three address lines and an auto-input
 * switch. onCreate sets up the postal code field, prefills the prefecture label with the name for
 * value 13, and starts a load task. The zipcode button checks the code's format and posts its two
 * halves to the postcode API. Save runs every field through FormValidator and sends the update.
 * Prefecture choices arrive as EventBus events while the screen is resumed and are written
 * straight into the button label, which save later reads back as text.
 */
package jp.dradetro.designkit.app.activity.account;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import jp.dradetro.designkit.app.R;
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
import unnamed.EditReceiptCallback;
import unnamed.FormErrorDisplay;
import unnamed.FormValidator;
import unnamed.ValidationCheck;
import jp.dradetro.designkit.app.activity.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import unnamed.ValidationRule;
import unnamed.ApiLoadTask;

/**
 * 領収書発行設定の編集画面です。
 * 
 */
public class EditReceiptActivity extends BaseActivity implements View.OnClickListener  {
    /** {@inheritDoc} */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(2131492894);

        // 【領収書】郵便番号
        final EditText postCode = (EditText) findViewById(R.id.my_edit_receipt_post_number);
        // Gives the field a phone-style keypad, which offers both digits and the hyphen the postal
        // format needs.
        postCode.setRawInputType(InputType.TYPE_CLASS_PHONE);
        // The formatter is built only for its effect on the field; no reference to it is kept.
        new TextInputFormatter(postCode);

        findViewById(R.id.Button_select_receipt_zipcode).setOnClickListener(this);
        findViewById(R.id.Button_select_prefecture).setOnClickListener(this);
        findViewById(R.id.ImageButton_close).setOnClickListener(this);
        findViewById(R.id.Button_save).setOnClickListener(this);

        // Default label is the name for value 13, looked up in the same pair of array resources
        // the account screen uses for prefecture names.
        setViewText(R.id.Button_select_prefecture,
                EntityDao.findNameByValue(getResources(), 13, 2130903041, 2130903042));

        // Load task with mode 2; the progress bar view is handed over so the task can drive it.
        ApiLoadTask fetchTask = new ApiLoadTask(this, this, getSupportFragmentManager(), findViewById(R.id.progressBar_init), 2);
        fetchTask.execute(new Void[0]);
    }

    /** Viewからテキスト値を転記します。 */
    public final String getViewText(int id) {
        // Returns null both when the id is not found and when the view is not a TextView, so
        // callers must cope with null.
        View view = findViewById(id);
        if (view == null) {
            Logger3.log("viewId not found in view.");
        }
        else {
            if (view instanceof EditText) {
                return ((EditText) view).getText().toString();
            } else if (view instanceof TextView) {
                return ((TextView) view).getText().toString();
            }
        }

        return null;
    }

    /** Viewにテキスト値を転記します。 */
    public final void setViewText(int id, String value) {
        View view = findViewById(id);
        if (view == null) {
            Logger3.log("viewId not found in view.");
        }
        else {
            // Views that are not TextViews are silently left unchanged.
            if (view instanceof TextView) {
                ((TextView) view).setText(value);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);
    }

    /** {@inheritDoc} */
    @Override
    public final void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    /**
     * 都道府県が選択された時の処理です。
     * 
     * @param selectedEvent
     *            PrefectureSelectedEventのインスタンス。
     */
    @Subscribe
    public void onEntrySelectPrefecture(final PrefectureSelectedEvent selectedEvent) {
        // The label receives the prefecture's name, not its id; save later sends this name as
        // address_pref.
        setViewText(R.id.Button_select_prefecture, selectedEvent.prefectureName);
    }

    /** デフォルト値。 */
    public static final int DEFAULT_VALUE = 0;

    /** {@inheritDoc} */
    @Override
    public void onClick(final View v) {
        int id = v.getId();

        switch (id) {
            case R.id.ImageButton_close:
                finish();
                break;

            case R.id.Button_select_prefecture:
                ChoiceDialogFragment choiceDialogFragment = new ChoiceDialogFragment();
                choiceDialogFragment.show(getSupportFragmentManager(), "SelectPrefectureDialog");

                break;

            case R.id.Button_select_receipt_zipcode:
                final String fieldPostCode = getViewText(R.id.my_edit_receipt_post_number);

                FormValidator validator = new FormValidator(this);
                // required runs first, then the pattern: exactly three digits, a hyphen and four
                // digits. "100-0001" passes, while "1000001" and "100-001" fail.
                ValidationCheck requiredCheck = ValidationRule.required();
                // 郵便番号は「123-4567」形式のみ許可
                ValidationRule postCodeRule = ValidationRule.regex("^\\d{3}\\-\\d{4}$");
                // Replaces the pattern rule's message with the postal-format message.
                postCodeRule.messageResId = 2131820877;
                // The first argument is the field's label resource, which the validator uses in
                // its messages.
                validator.check(2131820922, fieldPostCode, requiredCheck, postCodeRule);

                if (validator.hasErrors()) {
                    // Errors from the zipcode lookup appear in a dialog, whereas save shows its
                    // errors inline in the form.
                    String[] errorMessages = validator.getErrorMessages();
                    ErrorDialog errorDialog = new ErrorDialog();
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("errorMessages", errorMessages);
                    errorDialog.setArguments(bundle);
                    errorDialog.show(getSupportFragmentManager(), "ValidationErrorDialog");
                } else {
                    // Validation guarantees one hyphen, so a split with limit 2 always yields two
                    // parts: "100-0001" gives "100" and "0001".
                    String[] postCodes = fieldPostCode.split("\\-", 2);

                    ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
                    paramsList.add(new BasicNameValuePair("post_code1", postCodes[0]));
                    paramsList.add(new BasicNameValuePair("post_code2", postCodes[1]));

                    // Mode 0 marks the postcode lookup and mode 1 the save below; the same
                    // callback class handles both.
                    EditReceiptCallback postCodeSearchTask = new EditReceiptCallback(this, this, getSupportFragmentManager(), 0);
                    postCodeSearchTask.apiPath = APIPath.POSTCODE;
                    postCodeSearchTask.params = paramsList;
                    postCodeSearchTask.execute(new Void[0]);
                }
                break;

            case R.id.Button_save:

                final String fieldName1st = getViewText(R.id.my_edit_receipt_last_name);
                final String fieldName2nd = getViewText(R.id.my_edit_receipt_first_name);
                String fieldPostCodes = getViewText(R.id.my_edit_receipt_post_number);
                String fieldPrefecture;
                
                // The prefecture is read from the button's displayed name, not from an id.
                fieldPrefecture = getViewText(R.id.Button_select_prefecture);
                
                final String fieldAddress1st = getViewText(R.id.my_edit_receipt_address1);
                final String fieldAddress2nd = getViewText(R.id.my_edit_receipt_address2);
                final String fieldAddress3rd = getViewText(R.id.my_edit_receipt_address3);
                
                ToggleButton switchToggleButton = (ToggleButton) findViewById(R.id.ToggleButton_auto_input);
                // The switch state is sent as 1 when checked and 0 otherwise.
                boolean isAutoInput = switchToggleButton.isChecked();
                
                FormValidator validator2 = new FormValidator(this);
                // Sets defaultRules before any check is run on this validator.
                validator2.defaultRules = new ValidationRule[] { ValidationRule.defaultRule() };

                validator2.check(2131820917, fieldName1st, ValidationRule.required());
                validator2.check(2131820893, fieldName2nd, ValidationRule.required());

                String joinNames[] = { fieldName1st, fieldName2nd };
                
                // Combined name length is checked apart from the required checks; over 15
                // characters adds an error under its own label resource.
                if (TextJoiner.join(joinNames).length() > 15) {
                    validator2.addError(2131820916, this.getString(2131820869));
                }
                ValidationCheck requiredPostCode = ValidationRule.required();
                ValidationRule postCodeFormat = ValidationRule.regex("^\\d{3}\\-\\d{4}$");
                postCodeFormat.messageResId = 2131820877;
                // Same required-plus-format rules as the zipcode lookup, so the split below is
                // safe.
                validator2.check(2131820922, fieldPostCodes, requiredPostCode, postCodeFormat);
                validator2.check(2131820884, fieldPrefecture, ValidationRule.required(), ValidationRule.prefecture());
                // Address limits are 23, 12 and 25 characters. The third line has no required rule
                // and may be empty.
                validator2.check(2131820881, fieldAddress1st, ValidationRule.required(), ValidationRule.maxLength(23));
                validator2.check(2131820882, fieldAddress2nd, ValidationRule.required(), ValidationRule.maxLength(12));
                validator2.check(2131820883, fieldAddress3rd, ValidationRule.maxLength(25));

                if (validator2.hasErrors()) {
                    FormErrorDisplay.showErrorArray(validator2.getErrorMessages(), findViewById(R.id.ScrollView_form), findViewById(R.id.LinearLayout_form));
                } else {

                    ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
                    paramsList.add(new BasicNameValuePair("last_name", fieldName1st));
                    paramsList.add(new BasicNameValuePair("first_name", fieldName2nd));
                    // The format check above guarantees two parts here as well.
                    String postCodes[] = fieldPostCodes.split("\\-", 2);
                    paramsList.add(new BasicNameValuePair("post_code1", postCodes[0]));
                    paramsList.add(new BasicNameValuePair("post_code2", postCodes[1]));
                    paramsList.add(new BasicNameValuePair("address_pref", fieldPrefecture));
                    paramsList.add(new BasicNameValuePair("address1", fieldAddress1st));
                    paramsList.add(new BasicNameValuePair("address2", fieldAddress2nd));
                    paramsList.add(new BasicNameValuePair("address3", fieldAddress3rd));
                    paramsList.add(new BasicNameValuePair("auto_input", Integer.toString(isAutoInput ? 1 : 0)));

                    // Mode 1 distinguishes this update from the postcode lookup.
                    EditReceiptCallback receiptUpdateTask = new EditReceiptCallback(this, this, getSupportFragmentManager(), 1);
                    receiptUpdateTask.apiPath = APIPath.USER_RECEIPT_UPDATE;
                    receiptUpdateTask.params = paramsList;
                    receiptUpdateTask.execute(new Integer[0]);
                }

                break;

            default:
                break;
        }
    }
}
