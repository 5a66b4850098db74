package jp.dradetro.designkit.app.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.AlertJoinLastNameOnlyDialog;
import jp.dradetro.designkit.app.dialog.addressbook.ConfirmDeleteAddresseeDialog;
import jp.veltevo.nengacore.model.gson.Addressee;
import jp.veltevo.nengacore.model.gson.IAddressee;
import jp.veltevo.nengacore.webapi.APIConstants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.TextInputFormatter;
import unnamed.Logger3;
import unnamed.PrefectureSelectedEvent;
import unnamed.ErrorDialog;
import unnamed.ChoiceDialogFragment;
import unnamed.EntityDao;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TextJoiner;
import unnamed.ActionCallback;
import unnamed.FormErrorDisplay;
import unnamed.SelectOrderTypeCallback;
import unnamed.FormValidator;
import unnamed.SaveAddresseeTask;
import unnamed.DeleteAddresseeTask;
import unnamed.ValidationCheck;
import jp.dradetro.designkit.app.activity.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import unnamed.ValidationRule;
import unnamed.HonorificSelectedEvent;
import unnamed.SelectHonorificDialog;

/**
 * This screen adds or edits one addressee. It is in add mode when the intent carries no
 * "addressee" extra. It holds an optional company section and up to four join names.
 */
public class EditAddresseeActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;

    /**
     * This is null in add mode until the first valid save creates it.
     */
    public IAddressee addressee;
    public FormValidator lastNameValidator;
    public FormValidator fullNameValidator;
    /**
     * This holds the value compared on the next save for the join last-name-only confirmation. It
     * is null until that dialog has been shown once.
     */
    public IAddressee originalAddressee;

    /**
     * The form is filled from the record before listeners are attached, so loading values triggers
     * no click handling.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays closed when the screen opens and appears only once the user taps a
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_edit_addressee);

        final EditText postalCode1Edit = (EditText) findViewById(R.id.editAddressee_normal_et_postalcode);
        // setRawInputType switches only the keyboard to the phone pad, which offers digits and a
        // hyphen. It does not install the key listener that setInputType would.
        postalCode1Edit.setRawInputType(InputType.TYPE_CLASS_PHONE);
        new TextInputFormatter(postalCode1Edit); // 郵便番号をフォーマットします。

        final Intent intent = getIntent();
        // With no intent, neither branch runs. resetForm is then skipped and the layout's own
        // defaults remain.
        if (intent != null) {
            addressee = (IAddressee) intent.getSerializableExtra("addressee");
            // In edit mode, resetForm runs first, so every honorific shows the "not set" text and
            // every optional section starts hidden. The steps below only overwrite or reveal what
            // the record holds, which means an empty honorific keeps the placeholder instead of
            // being cleared.
            if (addressee != null) {
                // 編集時
                resetForm();
                setTextById(R.id.editAddressee_normal_et_lastname, addressee.getLastName());
                setTextById(R.id.editAddressee_normal_et_firstname, addressee.getFirstName());
                setTextById(R.id.editAddressee_normal_et_lastnameruby, addressee.getLastNameRuby());
                setTextById(R.id.editAddressee_normal_et_firstnameruby, addressee.getFirstNameRuby());
                if (!TextUtils.isEmpty(addressee.getHonorific())) {
                    setTextOrClearById(R.id.justText_selectHonorific_normal, addressee.getHonorific());
                }
                setTextById(R.id.editAddressee_normal_et_postalcode, TextJoiner.join(addressee.getPostalCode1(), 
                		addressee.getPostalCode2()));
                setTextById(R.id.justText_selectPrefecture, addressee.getAddressPrefecture());
                setTextById(R.id.editAddressee_normal_et_address1, addressee.getAddress1());
                setTextById(R.id.editAddressee_normal_et_address2, addressee.getAddress2());
                setTextById(R.id.editAddressee_normal_et_address3, addressee.getAddress3());

                final String companyName = addressee.getCompanyName();
                final String companyDepartment = addressee.getCompanyDepartment();
                final String companyPost = addressee.getCompanyPost();
                if (TextUtils.isEmpty(companyName) && TextUtils.isEmpty(companyDepartment)
                        && TextUtils.isEmpty(companyPost)) {
                    findViewById(R.id.editAddressee_normal_layout_company).setVisibility(View.GONE);
                    findViewById(R.id.editAddressee_normal_btn_addcompany).setVisibility(View.VISIBLE);
                } else {
                    setTextById(R.id.editAddressee_normal_et_companyname, companyName);
                    setTextById(R.id.editAddressee_normal_et_division, companyDepartment);
                    setTextById(R.id.editAddressee_normal_et_position, companyPost);
                    findViewById(R.id.editAddressee_normal_layout_company).setVisibility(View.VISIBLE);
                    findViewById(R.id.editAddressee_normal_btn_addcompany).setVisibility(View.GONE);
                }

                // This counts slots holding a last name, first name or position. A slot with only
                // an honorific counts as empty and stays hidden, so that honorific is not shown
                // and is later saved as null.
                int joinIndex = DEFAULT_INDEX;
                // 連名１
                {
                    final String joinLastName1 = addressee.getJoinLastName1();
                    final String joinFirstName1 = addressee.getJoinFirstName1();
                    final String joinHonorific1 = addressee.getJoinHonorific1();
                    final String joinCompanyPost1 = addressee.getJoinCompanyPost1();
                    if (TextUtils.isEmpty(joinLastName1) && TextUtils.isEmpty(joinFirstName1)
                            && TextUtils.isEmpty(joinCompanyPost1)) {
                        findViewById(R.id.editAddressee_joinname_1_layout).setVisibility(View.GONE);
                    } else {
                        setTextById(R.id.editAddressee_joinname_1_et_lastname, joinLastName1);
                        setTextById(R.id.editAddressee_joinname_1_et_firstname, joinFirstName1);
                        if (!TextUtils.isEmpty(joinHonorific1)) {
                            setTextOrClearById(R.id.justText_selectHonorific_joinname_1, joinHonorific1);
                        }
                        setTextById(R.id.editAddressee_joinname_1_et_position, joinCompanyPost1);
                        findViewById(R.id.editAddressee_joinname_1_layout).setVisibility(View.VISIBLE);
                        joinIndex++;
                    }
                }
                // 連名２
                {
                    final String joinLastName2 = addressee.getJoinLastName2();
                    final String joinFirstName2 = addressee.getJoinFirstName2();
                    final String joinHonorific2 = addressee.getJoinHonorific2();
                    final String joinCompanyPost2 = addressee.getJoinCompanyPost2();
                    if (TextUtils.isEmpty(joinLastName2) && TextUtils.isEmpty(joinFirstName2)
                            && TextUtils.isEmpty(joinCompanyPost2)) {
                        findViewById(R.id.editAddressee_joinname_2_layout).setVisibility(View.GONE);
                    } else {
                        setTextById(R.id.editAddressee_joinname_2_et_lastname, joinLastName2);
                        setTextById(R.id.editAddressee_joinname_2_et_firstname, joinFirstName2);
                        if (!TextUtils.isEmpty(joinHonorific2)) {
                            setTextOrClearById(R.id.justText_selectHonorific_joinname_2, joinHonorific2);
                        }
                        setTextById(R.id.editAddressee_joinname_2_et_position, joinCompanyPost2);
                        findViewById(R.id.editAddressee_joinname_2_layout).setVisibility(View.VISIBLE);
                        joinIndex++;
                    }
                }
                // 連名３
                {
                    final String joinLastName3 = addressee.getJoinLastName3();
                    final String joinFirstName3 = addressee.getJoinFirstName3();
                    final String joinHonorific3 = addressee.getJoinHonorific3();
                    final String joinCompanyPost3 = addressee.getJoinCompanyPost3();
                    if (TextUtils.isEmpty(joinLastName3) && TextUtils.isEmpty(joinFirstName3)
                            && TextUtils.isEmpty(joinCompanyPost3)) {
                        findViewById(R.id.editAddressee_joinname_3_layout).setVisibility(View.GONE);
                    } else {
                        setTextById(R.id.editAddressee_joinname_3_et_lastname, joinLastName3);
                        setTextById(R.id.editAddressee_joinname_3_et_firstname, joinFirstName3);
                        if (!TextUtils.isEmpty(joinHonorific3)) {
                            setTextOrClearById(R.id.justText_selectHonorific_joinname_3, joinHonorific3);
                        }
                        setTextById(R.id.editAddressee_joinname_3_et_position, joinCompanyPost3);
                        findViewById(R.id.editAddressee_joinname_3_layout).setVisibility(View.VISIBLE);
                        joinIndex++;
                    }
                }
                // 連名４
                {
                    final String joinLastName4 = addressee.getJoinLastName4();
                    final String joinFirstName4 = addressee.getJoinFirstName4();
                    final String joinHonorific4 = addressee.getJoinHonorific4();
                    final String joinCompanyPost4 = addressee.getJoinCompanyPost4();
                    if (TextUtils.isEmpty(joinLastName4) && TextUtils.isEmpty(joinFirstName4)
                            && TextUtils.isEmpty(joinCompanyPost4)) {
                        findViewById(R.id.editAddressee_joinname_4_layout).setVisibility(View.GONE);
                    } else {
                        setTextById(R.id.editAddressee_joinname_4_et_lastname, joinLastName4);
                        setTextById(R.id.editAddressee_joinname_4_et_firstname, joinFirstName4);
                        if (!TextUtils.isEmpty(joinHonorific4)) {
                            setTextOrClearById(R.id.justText_selectHonorific_joinname_4, joinHonorific4);
                        }
                        setTextById(R.id.editAddressee_joinname_4_et_position, joinCompanyPost4);
                        findViewById(R.id.editAddressee_joinname_4_layout).setVisibility(View.VISIBLE);
                        joinIndex++;
                    }
                }

                // Once all four slots are filled there is nothing left to reveal, so the add
                // button is hidden.
                if (joinIndex < 4) {
                    findViewById(R.id.editAddressee_normal_btn_addjoinname).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.editAddressee_normal_btn_addjoinname).setVisibility(View.GONE);
                }

                // ステータスコードが2の場合のみステータスメッセージを表示
                if (addressee.getStatusCode() == 2) {
                    final TextView statusMessage = ((TextView) findViewById(R.id.editAddressee_normal_tv_statusMessage));
                    statusMessage.setText(addressee.getStatusMessage());
                    statusMessage.setVisibility(View.VISIBLE);
                }

            } else {
                // 追加時
                resetForm();
                // In add mode there is no record to delete, so the delete button is hidden. The
                // delete handler also ignores clicks while addressee is null.
                findViewById(R.id.editAddressee_normal_btn_delete).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.editAddressee_tv_header_title)).setText(R.string.editAddressee_title_add);
                ((TextView) findViewById(R.id.editAddressee_tv_header_title_modal)).setText(R.string.editAddressee_title_add);
            }
        }

        // クリックリスナーを登録
        final int[] buttonIds = {R.id.editAddressee_normal_btn_fetchaddress,
                R.id.editAddressee_normal_btn_addcompany,
                R.id.editAddressee_normal_btn_addjoinname,
                R.id.justText_selectHonorific_normal,
                R.id.justText_selectHonorific_joinname_1,
                R.id.justText_selectHonorific_joinname_2,
                R.id.justText_selectHonorific_joinname_3,
                R.id.justText_selectHonorific_joinname_4,
                R.id.justText_selectPrefecture,
                R.id.editAddressee_modal_btn_no,
                R.id.editAddressee_modal_btn_yes,
                R.id.editAddressee_normal_btn_save,
                R.id.editAddressee_modal_btn_save,
                R.id.editAddressee_normal_btn_register,
                R.id.editAddressee_normal_btn_delete
		};
		for (final int button : buttonIds) {
		    findViewById(button).setOnClickListener(this);
		}
        final Intent receivedIntent = getIntent();
        // The intent is read again here. The modal and full layouts are alternatives, and exactly
        // one of them is shown.
        final boolean showAsFromModal = receivedIntent != null && receivedIntent.getBooleanExtra("showAsFromModal", false);
        if (showAsFromModal) {
            // モーダルとして起動された場合はモーダル用の表示にする。
            findViewById(R.id.editAddressee_full).setVisibility(View.GONE);
            findViewById(R.id.editAddressee_modal).setVisibility(View.VISIBLE);
        } else {
            // 通常の画面遷移の場合は通常の表示にする。
            findViewById(R.id.editAddressee_full).setVisibility(View.VISIBLE);
            findViewById(R.id.editAddressee_modal).setVisibility(View.GONE);
        }
        getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 7));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Dialog results for delete confirmation, honorific and prefecture reach this screen only
        // while it is registered. Registering here and unregistering in onPause must stay paired.
        EventBus.getDefault().register(this);
        // New validators are built on every resume and stopped on pause, so each resume binds
        // fresh ones to the current name fields.
        lastNameValidator = new FormValidator((TextView) findViewById(R.id.editAddressee_normal_et_lastname),(TextView) findViewById(R.id.editAddressee_normal_et_lastnameruby));
        lastNameValidator.start();
        fullNameValidator = new FormValidator((TextView) findViewById(R.id.editAddressee_normal_et_lastname),(TextView) findViewById(R.id.editAddressee_normal_et_firstname),(TextView) findViewById(R.id.editAddressee_normal_et_firstnameruby));
        fullNameValidator.start();
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        if(lastNameValidator != null) lastNameValidator.stop();
        if(fullNameValidator != null) fullNameValidator.stop();
    }

    /**
     * フォームをリセットします。
     */
    public final void resetForm() {
        // This restores the add-mode baseline. Every honorific shows the "not set" string, the
        // prefecture shows the name found for value 13 in the prefecture arrays, and the company
        // and join sections are hidden. EditText contents are not cleared.
        final String emptyString = getString(R.string.additionInfo_noSetting);

        setTextOrClearById(R.id.justText_selectHonorific_normal, emptyString);
        setTextOrClearById(R.id.justText_selectHonorific_joinname_1, emptyString);
        setTextOrClearById(R.id.justText_selectHonorific_joinname_2, emptyString);
        setTextOrClearById(R.id.justText_selectHonorific_joinname_3, emptyString);
        setTextOrClearById(R.id.justText_selectHonorific_joinname_4, emptyString);
        setTextById(R.id.justText_selectPrefecture,
                EntityDao.findNameByValue(this.getResources(), 13, R.array.custom_custom3_prefectures, R.array.custom_custom3_prefecturesValues));

        findViewById(R.id.editAddressee_normal_layout_company).setVisibility(View.GONE);
        findViewById(R.id.editAddressee_joinname_1_layout).setVisibility(View.GONE);
        findViewById(R.id.editAddressee_joinname_2_layout).setVisibility(View.GONE);
        findViewById(R.id.editAddressee_joinname_3_layout).setVisibility(View.GONE);
        findViewById(R.id.editAddressee_joinname_4_layout).setVisibility(View.GONE);
    }

    /**
     * @param viewId  viewId
     * @return the text or null.
     */
    public final String getTextById(final int viewId) {
        // This returns the text of a TextView or EditText. It returns null if the id is not found
        // or the view is not a TextView, and callers pass that result straight to the validators.
        final View v = findViewById(viewId);
        if (v != null) {
            if (v instanceof EditText) {
                return ((EditText) v).getText().toString();
            } else if (v instanceof TextView) {
                return ((TextView) v).getText().toString();
            }
            return null;
        } else {
            Logger3.log("viewId not found in view.");
            return null;
        }
    }

    /**
     * 指定したViewIdのViewに文字列をセットします。
     * @param viewId  viewId
     * @param text 文字列
     */
    public final void setTextById(final int viewId, final String text) {
        // Views that are not TextViews are skipped without logging; only an id that is not found
        // is logged.
        final View v = findViewById(viewId);
        if (v != null) {
            if (v instanceof TextView) {
                ((TextView) v).setText(text);
            }
        } else {
            Logger3.log("viewId not found in view.");
        }
    }

    /**
     * @param viewId viewId
     * @param text text
     */
    public final void setTextOrClearById(final int viewId, final String text) {
        // Empty or null text clears the view; any other text replaces it. Unlike setTextById, the
        // view is cast directly, so the id must belong to a TextView.
        final TextView textView = (TextView) findViewById(viewId);
        if (textView != null) {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            } else {
                textView.setText(null);
            }
        } else {
            Logger3.log("viewId not found.");
        }
    }

    @Override
    public void onClick(final View view) {
        // Ids not listed here fall through to default and do nothing.
        switch (view.getId()) {
		case R.id.justText_selectHonorific_normal:
		case R.id.justText_selectHonorific_joinname_1:
		case R.id.justText_selectHonorific_joinname_2:
		case R.id.justText_selectHonorific_joinname_3:
		case R.id.justText_selectHonorific_joinname_4:
    		final SelectHonorificDialog selectHonorificNormalDialog = new SelectHonorificDialog();
    		final Bundle args = new Bundle();
    		// One dialog class serves all five honorific fields. The clicked view's id goes into
    		// the arguments, and onEnterSelectHonorificDialog writes to whatever view id the
    		// returned event carries.
    		args.putInt("targetViewId", view.getId());
    		selectHonorificNormalDialog.setArguments(args);
    		selectHonorificNormalDialog.show(getSupportFragmentManager(), "SelectHonorificDialog");
            break;

        case R.id.justText_selectPrefecture:
            new ChoiceDialogFragment().show(getSupportFragmentManager(), "SelectPrefectureDialog");
            break;

        case R.id.editAddressee_normal_btn_addcompany:
            findViewById(R.id.editAddressee_normal_layout_company).setVisibility(View.VISIBLE);
            findViewById(R.id.editAddressee_normal_btn_addcompany).setVisibility(View.GONE);
            break;

        case R.id.editAddressee_normal_btn_addjoinname:
        	final int[] joinNameLayouts = {R.id.editAddressee_joinname_1_layout, R.id.editAddressee_joinname_2_layout, R.id.editAddressee_joinname_3_layout,
        			R.id.editAddressee_joinname_4_layout};
            int visibleJoinNameCount = DEFAULT_INDEX;
    		boolean foundFirstNotVisibleLayout = false;
    		// Each press reveals only the first hidden layout but counts every visible one, so
    		// gaps are filled in order. For example, with slots 1 and 3 shown, slot 2 is revealed,
    		// the count becomes 3, and the button stays.
    		for (int i = 0; i < joinNameLayouts.length; i++) {
    			final View joinNameLayout = findViewById(joinNameLayouts[i]);
                if (joinNameLayout.getVisibility() != View.VISIBLE) { // is not visible
    				if (!foundFirstNotVisibleLayout) {
    					foundFirstNotVisibleLayout = true;
    					joinNameLayout.setVisibility(View.VISIBLE);
    					visibleJoinNameCount++;
    				}
                } else { // is visible
    				visibleJoinNameCount++;
                }
            }
    		// The button disappears once all four layouts are visible, which matches the rule
    		// applied when the record is loaded.
    		if (visibleJoinNameCount < joinNameLayouts.length) {
    			findViewById(R.id.editAddressee_normal_btn_addjoinname).setVisibility(View.VISIBLE);
    		} else {
    			findViewById(R.id.editAddressee_normal_btn_addjoinname).setVisibility(View.GONE);
    		}
            break;

        case R.id.editAddressee_normal_btn_fetchaddress:
            final String postalCodeText = getTextById(R.id.editAddressee_normal_et_postalcode);
            final FormValidator validator = new FormValidator(this);
            final ValidationCheck fetchRequired = ValidationRule.required();
            // This is the same postal code pattern the save path uses. The single hyphen it
            // requires is what the split below depends on.
            final ValidationRule fetchPattern = ValidationRule.pattern("^\\d{3}\\-\\d{4}$");
            fetchPattern.messageResId = R.string.form_regex_postalcode;
            validator.check(R.string.label_postalcode, postalCodeText,
                    fetchRequired,
                    fetchPattern);
            if (validator.hasErrors()) {
                final String[] errorMessages = validator.getErrorMessages();
                final ErrorDialog errorDialog = new ErrorDialog();
                final Bundle errorDialogArgs = new Bundle();
                errorDialogArgs.putStringArray("errorMessages", errorMessages);
                errorDialog.setArguments(errorDialogArgs);
                errorDialog.show(getSupportFragmentManager(), "ValidationErrorDialog");
            } else {
                // This branch runs only after the same pattern check has passed, so the split
                // always yields two parts, such as "123" and "4567" from "123-4567".
                final String[] splitedPostalCodes = postalCodeText.split("-", 2);
                final ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("post_code1", splitedPostalCodes[0]));
                paramsList.add(new BasicNameValuePair("post_code2", splitedPostalCodes[1]));
                final SelectOrderTypeCallback incrementTask = new SelectOrderTypeCallback(this, this, getSupportFragmentManager(),
		                1);
                incrementTask.apiPath = APIConstants.APIPath.POSTCODE;
                incrementTask.params = paramsList;
                incrementTask.execute();
            }
            break;

        // "No" closes the screen with the modal hide animation.
        case R.id.editAddressee_modal_btn_no:
        	finish();
    		overridePendingTransition(R.anim.anim_modal_hide, R.anim.anim_transparent);
        	break;
        // "Yes" closes the screen with the default transition.
        case R.id.editAddressee_modal_btn_yes:
        	finish();
        	break;

        // All three save buttons share one path: read the whole form, validate it, and save only
        // when there are no errors.
        case R.id.editAddressee_normal_btn_save:
        case R.id.editAddressee_modal_btn_save:
        case R.id.editAddressee_normal_btn_register:
            String lastName = getTextById(R.id.editAddressee_normal_et_lastname);
            String firstName = getTextById(R.id.editAddressee_normal_et_firstname);
            String lastNameRuby = getTextById(R.id.editAddressee_normal_et_lastnameruby);
            String firstNameRuby = getTextById(R.id.editAddressee_normal_et_firstnameruby);
            final String honorific = getTextById(R.id.justText_selectHonorific_normal);
            String postalCode1,postalCode2;
            final String postalCodeAlls = getTextById(R.id.editAddressee_normal_et_postalcode);
            final String addressPrefecture = getTextById(R.id.justText_selectPrefecture);
            String address1 = getTextById(R.id.editAddressee_normal_et_address1);
            String address2 = getTextById(R.id.editAddressee_normal_et_address2);
            final String address3 = getTextById(R.id.editAddressee_normal_et_address3);

            String companyName = null, companyDepartment = null, companyPost = null;
            // Company fields are read only while their section is shown. A hidden section leaves
            // them null, and the setters below then write null over any company data the record
            // held.
            if (findViewById(R.id.editAddressee_normal_layout_company).getVisibility() == View.VISIBLE) {
                companyName = getTextById(R.id.editAddressee_normal_et_companyname);
                companyDepartment = getTextById(R.id.editAddressee_normal_et_division);
                companyPost = getTextById(R.id.editAddressee_normal_et_position);
            }

            // 連名１
            String joinLastName1 = null, joinFirstName1 = null, joinHonorific1 = null, joinCompanyPost1 = null;
            // Each join slot is read only while its layout is visible. Hidden slots stay null and
            // overwrite that slot in the record with null when it is saved.
            if (findViewById(R.id.editAddressee_joinname_1_layout).getVisibility() == View.VISIBLE) {
                joinLastName1 = getTextById(R.id.editAddressee_joinname_1_et_lastname);
                joinFirstName1 = getTextById(R.id.editAddressee_joinname_1_et_firstname);
                joinHonorific1 = getTextById(R.id.justText_selectHonorific_joinname_1);
                joinCompanyPost1 = getTextById(R.id.editAddressee_joinname_1_et_position);
            }
            // 連名２
            String joinLastName2 = null, joinFirstName2 = null, joinHonorific2 = null, joinCompanyPost2 = null;
            if (findViewById(R.id.editAddressee_joinname_2_layout).getVisibility() == View.VISIBLE) {
                joinLastName2 = getTextById(R.id.editAddressee_joinname_2_et_lastname);
                joinFirstName2 = getTextById(R.id.editAddressee_joinname_2_et_firstname);
                joinHonorific2 = getTextById(R.id.justText_selectHonorific_joinname_2);
            	joinCompanyPost2 = getTextById(R.id.editAddressee_joinname_2_et_position);
            }
            // 連名３
            String joinLastName3 = null, joinFirstName3 = null, joinHonorific3 = null, joinCompanyPost3 = null;
            if (findViewById(R.id.editAddressee_joinname_3_layout).getVisibility() == View.VISIBLE) {
                joinLastName3 = getTextById(R.id.editAddressee_joinname_3_et_lastname);
                joinFirstName3 = getTextById(R.id.editAddressee_joinname_3_et_firstname);
                joinHonorific3 = getTextById(R.id.justText_selectHonorific_joinname_3);
                joinCompanyPost3 = getTextById(R.id.editAddressee_joinname_3_et_position);
            }
            // 連名４
            String joinLastName4 = null, joinFirstName4 = null, joinHonorific4 = null, joinCompanyPost4 = null;
            if (findViewById(R.id.editAddressee_joinname_4_layout).getVisibility() == View.VISIBLE) {
                joinLastName4 = getTextById(R.id.editAddressee_joinname_4_et_lastname);
                joinFirstName4 = getTextById(R.id.editAddressee_joinname_4_et_firstname);
                joinHonorific4 = getTextById(R.id.justText_selectHonorific_joinname_4);
                joinCompanyPost4 = getTextById(R.id.editAddressee_joinname_4_et_position);
            }

            final FormValidator normalValidator = new FormValidator(this);
            normalValidator.commonRules = new ValidationRule[] { ValidationRule.defaultRule() };

            normalValidator.check(R.string.label_last_name, lastName,
                    ValidationRule.required());

            normalValidator.check(R.string.label_first_name, firstName,
                    ValidationRule.required());

            // The 15-character limit applies to the joined last and first name, not to each part.
            // It is reported as a separate error under the full-name label.
            if (TextJoiner.join(lastName, firstName).length() > 15) {
            	normalValidator.addError(R.string.label_full_name,
            			getString(R.string.message_tooloong15_fullname));
            }

            normalValidator.check(R.string.label_last_name_ruby, lastNameRuby,
                    ValidationRule.rubyRule(), ValidationRule.maxLength(32));

            normalValidator.check(R.string.label_first_name_ruby, firstNameRuby,
                    ValidationRule.rubyRule(), ValidationRule.maxLength(32));

            normalValidator.check(R.string.label_honorific, honorific,
                    new ValidationCheck(R.string.form_normal_required_message2, 2, new String[0]));

            final ValidationCheck postalRequired = ValidationRule.required();
            final ValidationRule postalPattern = ValidationRule.pattern("^\\d{3}\\-\\d{4}$");
            postalPattern.messageResId = R.string.form_regex_postalcode;
            normalValidator.check(R.string.label_postalcode, postalCodeAlls,
                    postalRequired,
                    postalPattern);

            normalValidator.check(R.string.address_prefecture, addressPrefecture,
                    ValidationRule.required(), ValidationRule.prefectureRule());

            normalValidator.check(R.string.label_aza, address1,
                    ValidationRule.required(),
                    ValidationRule.maxLength(23));

            normalValidator.check(R.string.label_banchi, address2,
                    ValidationRule.required(),
            		ValidationRule.maxLength(12));

            normalValidator.check(R.string.label_biru, address3,
            		ValidationRule.maxLength(25));

            normalValidator.check(R.string.label_companyname, companyName,
            		ValidationRule.maxLength(20));

            normalValidator.check(R.string.label_companydepartment, companyDepartment,
            		ValidationRule.maxLength(20));

            normalValidator.check(R.string.label_companypostion, companyPost,
            		ValidationRule.maxLength(20));

            // Each join slot has the same 15-character limit on its joined name. Hidden slots pass
            // null parts to the join.
            if (TextJoiner.join(joinLastName1, joinFirstName1).length() > 15) {
            	normalValidator.addError(R.string.form_jointext1_error_message,
            			getString(R.string.message_tooloong15_joinname));
            }

            normalValidator.check(R.string.multi_position1, joinCompanyPost1,
            		ValidationRule.maxLength(20));

            if (TextJoiner.join(joinLastName2, joinFirstName2).length() > 15) {
            	normalValidator.addError(R.string.form_jointext2_error_message,
            			getString(R.string.message_tooloong15_joinname));
            }

            normalValidator.check(R.string.multi_position2, joinCompanyPost2,
            		ValidationRule.maxLength(20));

            if (TextJoiner.join(joinLastName3, joinFirstName3).length() > 15) {
            	normalValidator.addError(R.string.form_jointext3_error_message,
            			getString(R.string.message_tooloong15_joinname));
            }

            normalValidator.check(R.string.multi_position3, joinCompanyPost3,
            		ValidationRule.maxLength(20));

            if (TextJoiner.join(joinLastName4, joinFirstName4).length() > 15) {
            	normalValidator.addError(R.string.form_jointext4_error_message,
            			getString(R.string.message_tooloong15_joinname));
            }

            normalValidator.check(R.string.multi_position4, joinCompanyPost4,
            		ValidationRule.maxLength(20));

            if (normalValidator.hasErrors()) {
                // When there are errors nothing is written to addressee, so in edit mode the
                // record keeps its earlier values.
                FormErrorDisplay.showValidationErrors(normalValidator.getErrorMessages(), findViewById(R.id.normalForm), findViewById(R.id.normalSaveFormBtn));
            } else {
                // 保存処理
                if (addressee == null) {
                    // Add mode creates the record on the first valid save. Edit mode updates the
                    // object read from the intent extra.
                    addressee = new Addressee();
                }
                addressee.setLastName(lastName);
                addressee.setFirstName(firstName);
                addressee.setLastNameRuby(lastNameRuby);
                addressee.setFirstNameRuby(firstNameRuby);
                addressee.setHonorific(honorific);
                // Index 1 always exists here, because validation has already required the text to
                // match ^\d{3}-\d{4}$. For example, "123-4567" splits into "123" and "4567".
                final String[] splitedPostalCodes = postalCodeAlls.split("-", 2);
                postalCode1 = splitedPostalCodes[0];
                postalCode2 = splitedPostalCodes[1];
                addressee.setPostalCode1(postalCode1);
                addressee.setPostalCode2(postalCode2);
                addressee.setAddressPrefecture(addressPrefecture);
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
                // The confirmation appears only when some join slot has a last name but no first
                // name and the form differs from originalAddressee. Pressing save again without
                // edits makes addressee equal to that value, so the second press skips the dialog
                // and saves. Any edit in between brings the dialog back once more.
                if (
                		(
        				(
						!TextUtils.isEmpty(addressee.getJoinLastName1()) &&
						TextUtils.isEmpty(addressee.getJoinFirstName1())
						)
						||
						(
						!TextUtils.isEmpty(addressee.getJoinLastName2()) &&
						TextUtils.isEmpty(addressee.getJoinFirstName2())
						)
						||
						(
						!TextUtils.isEmpty(addressee.getJoinLastName3()) &&
						TextUtils.isEmpty(addressee.getJoinFirstName3())
						)
						||
						(
						!TextUtils.isEmpty(addressee.getJoinLastName4()) &&
						TextUtils.isEmpty(addressee.getJoinFirstName4())
						)
						) &&
						(
						originalAddressee == null ||
						!addressee.equals(originalAddressee)
						)
				   ) {
                	// 連名が姓のみの場合は一度だけ確認ダイアログを表示して戻る。
                	originalAddressee = addressee.clone();
                    // originalAddressee is taken from clone() here, after every setter above has
                    // run. The next press therefore compares its values against this press's
                    // values.
                    new AlertJoinLastNameOnlyDialog().show(getSupportFragmentManager(), "AlertJoinLastNameOnlyDialog");
                } else {
                	new SaveAddresseeTask(this, this, getSupportFragmentManager()).execute(addressee);
                }
            }
            break;
        case R.id.editAddressee_normal_btn_delete:
            // In add mode no record exists yet, so no confirmation is offered.
            if (addressee != null) {
                new ConfirmDeleteAddresseeDialog().show(getSupportFragmentManager(), "ConfirmDeleteAddresseeDialog");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public final String getResumeScreenName() {
        return "input_address";
    }

    //----------------
    // Event Listeners
    //----------------

    @Subscribe
    public void onEnterConfirmDeleteAddressee(ConfirmDeleteAddresseeDialog.ConfirmDeleteAddresseeSelection selection) {
        // Only the DELETE choice deletes; any other selection leaves the record as it is.
        if (selection == ConfirmDeleteAddresseeDialog.ConfirmDeleteAddresseeSelection.DELETE) {
            new DeleteAddresseeTask(this, this, getSupportFragmentManager()).execute(addressee);
        }
    }

    @Subscribe
    public void onEnterSelectHonorificDialog(HonorificSelectedEvent event) {
    	setTextOrClearById(event.targetViewId, event.honorific);
    }

    @Subscribe
    public void onEntrySelectPrefecture(PrefectureSelectedEvent event) {
    	// The name is shown as chosen. On save it is checked again with prefectureRule.
    	setTextById(R.id.justText_selectPrefecture, event.prefectureName);
    }
}
