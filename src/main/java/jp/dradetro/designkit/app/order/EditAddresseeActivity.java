/*
 * Shows a form for adding a new order addressee, or for editing one passed in the launching
 * Intent, and saves it through OrderAddresseeUpdateApi. onCreate fills the form with fillForm or
 * resetFormFields, and onClick sends each tap to a dialog, the postal-code lookup, a
 * section-reveal helper or saveAddressee. The company section and the four join-name sections are
 * shown or hidden through their container visibility, and saveAddressee reads a section's fields
 * only while its container is visible, sending null for hidden ones. Honorific and prefecture
 * choices come back from dialogs as EventBus events, which reach the @Subscribe handlers only
 * between onResume and onPause. editedAddressee and previousAddressee carry state across taps: the
 * record being saved, and the snapshot that lets a second identical save skip the join-name
 * confirmation.
 */
package jp.dradetro.designkit.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import task.ApiPostTask;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.AlertJoinLastNameOnlyDialog;
import jp.veltevo.nengacore.model.gson.IAddressee;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;
import jp.veltevo.nengacore.webapi.OrderAddresseeUpdateApi;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import dialog.SelectPrefectureDialog;
import dialog.ValidationErrorDialog;

import util.AddressFormatter;
import util.AppLog;
import util.FormErrorDisplay;
import util.PostalCodeInputFilter;
import util.PrefectureOptions;

import honorific.SelectHonorificDialog;
import validation.FormValidator;
import validation.ValidationRules;

import prefecture.PrefectureNameMapper;

import event.Subscribe;

import bus.EventBus;

/**
 * 送り先の新規追加/編集画面です.
 */
public class EditAddresseeActivity extends BaseOrderActivity implements View.OnClickListener {

    /**
     * 編集対象の送り先情報です. 新規追加の場合は null です.
     */
    private OrderAddressee editedAddressee;

    /**
     * 連名確認ダイアログを表示した時点の送り先情報です.
     * 連名の苗字のみ入力されている場合、保存前に確認ダイアログを表示します.
     * このフィールドに保持した送り先情報と、再度保存しようとした送り先情報が一致する場合は確認せずに保存します.
     */
    private OrderAddressee previousAddressee;

    /**
     * 連名入力エリアを次の番号のものを表示します.
     * 既に全ての連名入力エリアが表示済の場合、ボタンを非表示にします.
     */
    private void showNextJoinContainer() {
        // 連名入力エリア4つ分をチェックする
        int count = 0;
        // Becomes true once one hidden container has been revealed, so each call reveals at most
        // one container.
        boolean addNext = false;
        int[] ids = new int[]{
                R.id.layout_join_container1, R.id.layout_join_container2, R.id.layout_join_container3, R.id.layout_join_container4
        };
        // Containers are checked in order 1 to 4, so the first hidden one is revealed even if a
        // later one is already visible. For example, with 1 and 2 visible and 3 and 4 hidden,
        // container 3 is revealed and count ends at 3.
        for (int id : ids) {
            View container = findViewById(id);
            if (container.getVisibility() != View.VISIBLE) {
                if (addNext == false) {
                    container.setVisibility(View.VISIBLE);
                    addNext = true;
                    count++;
                }
            } else {
                count++;
            }
        }

        // count holds the visible containers after this call. In the example above count is 3, so
        // the add button stays visible. Once container 4 is revealed count reaches 4 and the
        // button is hidden.
        if (count < 4) {
            findViewById(R.id.button_add_join).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.button_add_join).setVisibility(View.GONE);
        }
    }


    /**
     * 苗字のみ入力され名前が未入力の連名があるかを確認します.
     *
     * @param addressee 送り先情報
     * @return 該当する連名があれば true /なければ false
     */
    private boolean hasIncompleteJoinName(IAddressee addressee) {
        // Each of the four slots is checked in turn, and the first slot with a last name but an
        // empty first name returns true. Slots with both names empty, or with only a first name,
        // do not count.
        if (!TextUtils.isEmpty(addressee.getJoinLastName1()) && TextUtils.isEmpty(addressee.getJoinFirstName1())) {
            return true;
        }
        if (!TextUtils.isEmpty(addressee.getJoinLastName2()) && TextUtils.isEmpty(addressee.getJoinFirstName2())) {
            return true;
        }
        if (!TextUtils.isEmpty(addressee.getJoinLastName3()) && TextUtils.isEmpty(addressee.getJoinFirstName3())) {
            return true;
        }
        if (!TextUtils.isEmpty(addressee.getJoinLastName4()) && TextUtils.isEmpty(addressee.getJoinFirstName4())) {
            return true;
        }

        return false;
    }


    /**
     * 任意のViewのテキストを取得します.
     *
     * @param viewId 対象のView の id
     * @return ViewのText.
     */
    private String getViewText(int viewId) {
        // The lookup covers the activity's content view, so an id outside this layout fails fast
        // with IllegalArgumentException instead of returning null.
        View view = findViewById(viewId);
        if (view == null) {
            throw new IllegalArgumentException("viewId not found in view.");
        }

        // Stays null for a View that is not a TextView, so callers can receive null as well as an
        // empty string.
        String value = null;
        if (view instanceof EditText) {
            value = ((EditText) view).getText().toString();
        } else if (view instanceof TextView) {
            value = ((TextView) view).getText().toString();
        }
        return value;
    }


    /**
     * 編集画面のフォーム値をリセットします.
     */
    private void resetFormFields() {
        // Only the five honorific fields and the prefecture field get values here. Name, address
        // and company text fields keep whatever text they already hold.
        String defaultHonorific = getString(R.string.value_default_honorific);	// strings.xmlからデフォルトの敬称取得
        setTextViewValue(R.id.pulldown_honorific, defaultHonorific);	// デフォルトの敬称セット
        setTextViewValue(R.id.pulldown_join_honorific1, defaultHonorific);	// デフォルトの敬称セット (連名1)
        setTextViewValue(R.id.pulldown_join_honorific2, defaultHonorific);	// デフォルトの敬称セット (連名2)
        setTextViewValue(R.id.pulldown_join_honorific3, defaultHonorific);	// デフォルトの敬称セット (連名3)
        setTextViewValue(R.id.pulldown_join_honorific4, defaultHonorific);	// デフォルトの敬称セット (連名4)

        // The prefecture field gets the default built by PrefectureOptions.build from the
        // prefecture id and option arrays.
        setViewText(R.id.pulldown_prefecture, PrefectureOptions.build(getResources(), 13, R.array.prefecture_ids, R.array.prefecture_options));
        // All sections start hidden. The visibility of button_add_company and button_add_join is
        // not changed here, so fillForm sets both afterwards.
        findViewById(R.id.layout_company_container).setVisibility(View.GONE);
        findViewById(R.id.layout_join_container1).setVisibility(View.GONE);
        findViewById(R.id.layout_join_container2).setVisibility(View.GONE);
        findViewById(R.id.layout_join_container3).setVisibility(View.GONE);
        findViewById(R.id.layout_join_container4).setVisibility(View.GONE);
    }


    /**
     * フォームに指定の送り先情報の値をセットします.
     * 送り先に敬称がない場合は、デフォルトの敬称(strings.xmlで設定した敬称)のままとなります.
     *
     * @param addressee 送り先
     */
    private void fillForm(OrderAddressee addressee) {
        // Resetting first puts the default honorifics in place, so a record without an honorific
        // keeps the strings.xml default.
        resetFormFields();

        setViewText(R.id.edittext_last_name, addressee.getLastName());
        setViewText(R.id.edittext_first_name, addressee.getFirstName());
        setViewText(R.id.edittext_last_name_ruby, addressee.getLastNameRuby());
        setViewText(R.id.edittext_first_name_ruby, addressee.getFirstNameRuby());

        // 敬称指定がなければデフォルトの敬称 (strings.xml値) のまま
        if (!TextUtils.isEmpty(addressee.getHonorific())) {
            setTextViewValue(R.id.pulldown_honorific, addressee.getHonorific());
        }
        // The two stored postal code parts are joined into the single text the postal code field
        // and its validation pattern expect.
        setViewText(R.id.edittext_postal_code, AddressFormatter.join(addressee.getPostalCode1(), addressee.getPostalCode2()));
        // The stored prefecture value is converted to its display name, because saveAddressee
        // checks the field against R.array.prefecture_options.
        setViewText(R.id.pulldown_prefecture, PrefectureNameMapper.getDisplayName(getResources(), addressee.getAddressPrefecture()));
        setViewText(R.id.edittext_address1, addressee.getAddress1());
        setViewText(R.id.edittext_address2, addressee.getAddress2());
        setViewText(R.id.edittext_address3, addressee.getAddress3());

        String companyName = addressee.getCompanyName();
        String companyDepartment = addressee.getCompanyDepartment();
        String companyPost = addressee.getCompanyPost();
        // The company section is shown if any one of name, department or post is non-empty, and
        // the add-company button is hidden while the section is shown.
        if (TextUtils.isEmpty(companyName) && TextUtils.isEmpty(companyDepartment) && TextUtils.isEmpty(companyPost)) {
            findViewById(R.id.layout_company_container).setVisibility(View.GONE);
            findViewById(R.id.button_add_company).setVisibility(View.VISIBLE);
        } else {
            setViewText(R.id.edittext_company_name, companyName);
            setViewText(R.id.edittext_company_department, companyDepartment);
            setViewText(R.id.edittext_company_post, companyPost);
            findViewById(R.id.layout_company_container).setVisibility(View.VISIBLE);
            findViewById(R.id.button_add_company).setVisibility(View.GONE);
        }

        // Counts the join slots that hold data, and decides below whether more slots can still be
        // added.
        int joinCount = 0;

        // 連名入力欄1
        String joinLastName1 = addressee.getJoinLastName1();
        String joinFirstName1 = addressee.getJoinFirstName1();
        String joinHonorific1 = addressee.getJoinHonorific1();
        String joinCompanyPost1 = addressee.getJoinCompanyPost1();
        // A slot is shown when its last name, first name or company post is non-empty. A stored
        // honorific alone does not make the slot visible.
        if (TextUtils.isEmpty(joinLastName1) && TextUtils.isEmpty(joinFirstName1) && TextUtils.isEmpty(joinCompanyPost1)) {
            findViewById(R.id.layout_join_container1).setVisibility(View.GONE);
        } else {
            setViewText(R.id.edittext_join_last_name1, joinLastName1);
            setViewText(R.id.edittext_join_first_name1, joinFirstName1);
            // 敬称指定がなければデフォルトの敬称 (strings.xml値) のまま
            if (!TextUtils.isEmpty(joinHonorific1)) {
                setTextViewValue(R.id.pulldown_join_honorific1, joinHonorific1);
            }
            setViewText(R.id.edittext_join_company_post1, joinCompanyPost1);
            findViewById(R.id.layout_join_container1).setVisibility(View.VISIBLE);
            joinCount++;
        }

        // 連名入力欄2
        String joinLastName2 = addressee.getJoinLastName2();
        String joinFirstName2 = addressee.getJoinFirstName2();
        String joinHonorific2 = addressee.getJoinHonorific2();
        String joinCompanyPost2 = addressee.getJoinCompanyPost2();
        // Slot 2 follows the same rule as slot 1. Slots may be filled out of order; for example,
        // slots 1 and 3 shown leave a gap that showNextJoinContainer later fills with slot 2.
        if (TextUtils.isEmpty(joinLastName2) && TextUtils.isEmpty(joinFirstName2) && TextUtils.isEmpty(joinCompanyPost2)) {
            findViewById(R.id.layout_join_container2).setVisibility(View.GONE);
        } else {
            setViewText(R.id.edittext_join_last_name2, joinLastName2);
            setViewText(R.id.edittext_join_first_name2, joinFirstName2);
            if (!TextUtils.isEmpty(joinHonorific2)) {
                setTextViewValue(R.id.pulldown_join_honorific2, joinHonorific2);
            }
            setViewText(R.id.edittext_join_company_post2, joinCompanyPost2);
            findViewById(R.id.layout_join_container2).setVisibility(View.VISIBLE);
            joinCount++;
        }

        // 連名入力欄3
        String joinLastName3 = addressee.getJoinLastName3();
        String joinFirstName3 = addressee.getJoinFirstName3();
        String joinHonorific3 = addressee.getJoinHonorific3();
        String joinCompanyPost3 = addressee.getJoinCompanyPost3();
        if (TextUtils.isEmpty(joinLastName3) && TextUtils.isEmpty(joinFirstName3) && TextUtils.isEmpty(joinCompanyPost3)) {
            findViewById(R.id.layout_join_container3).setVisibility(View.GONE);
        } else {
            setViewText(R.id.edittext_join_last_name3, joinLastName3);
            setViewText(R.id.edittext_join_first_name3, joinFirstName3);

            // 敬称指定がなければデフォルトの敬称 (strings.xml値) のまま
            if (!TextUtils.isEmpty(joinHonorific3)) {
                setTextViewValue(R.id.pulldown_join_honorific3, joinHonorific3);
            }

            setViewText(R.id.edittext_join_company_post3, joinCompanyPost3);
            findViewById(R.id.layout_join_container3).setVisibility(View.VISIBLE);
            joinCount++;
        }

        // 連名入力欄4
        String joinLastName4 = addressee.getJoinLastName4();
        String joinFirstName4 = addressee.getJoinFirstName4();
        String joinHonorific4 = addressee.getJoinHonorific4();
        String joinCompanyPost4 = addressee.getJoinCompanyPost4();
        if (TextUtils.isEmpty(joinLastName4) && TextUtils.isEmpty(joinFirstName4) && TextUtils.isEmpty(joinCompanyPost4)) {
            findViewById(R.id.layout_join_container4).setVisibility(View.GONE);
        } else {
            setViewText(R.id.edittext_join_last_name4, joinLastName4);
            setViewText(R.id.edittext_join_first_name4, joinFirstName4);
            if (!TextUtils.isEmpty(joinHonorific4)) {
                setTextViewValue(R.id.pulldown_join_honorific4, joinHonorific4);
            }
            setViewText(R.id.edittext_join_company_post4, joinCompanyPost4);
            findViewById(R.id.layout_join_container4).setVisibility(View.VISIBLE);
            joinCount++;
        }

        // With joinCount below 4, at least one slot is hidden and the add-join button stays
        // available.
        if (joinCount < 4) {
            findViewById(R.id.button_add_join).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.button_add_join).setVisibility(View.GONE);
        }

        // Status code 2 makes the record's status message show above the form. saveAddressee later
        // resets the status to 1 and clears the message.
        if (addressee.getStatusCode() == 2) {
            TextView text = (TextView) findViewById(R.id.text_error_message);
            text.setText(addressee.getStatusMessage());
            text.setVisibility(View.VISIBLE);
        }
    }


    /**
     * フォームの郵便番号から住所検索します.
     */
    private void loadAddressFromPostalCode() {
        // The field is read as typed, for example "123-4567", and must pass the same postal code
        // rules that saveAddressee applies.
        String postalCode = getViewText(R.id.edittext_postal_code);

        FormValidator validator = new FormValidator(this);
        validator.validate(
                R.string.form_field_postal_code,
                postalCode,
                ValidationRules.required(),
                ValidationRules.pattern("^\\d{3}\\-\\d{4}$").message(R.string.form_error_postal_code_pattern)
        );
        // Lookup errors appear in a dialog, not in the inline error area that saveAddressee uses.
        if (validator.hasErrors()) {
            showValidationErrors(validator.getErrorMessages());
            return;
        }

        // The pattern check guarantees exactly one hyphen between three and four digits, so
        // "123-4567" splits into "123" and "4567" and index 1 exists.
        String[] postalCodes = postalCode.split("-", 2);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("post_code1", postalCodes[0])); // 郵便番号1
        params.add(new BasicNameValuePair("post_code2", postalCodes[1])); // 郵便番号2
        // ApiPostTask is given the path and the two postal code parameters, and calls back onError
        // or onSuccess.
        new ApiPostTask<Void>(this, getSupportFragmentManager()) {
            @Override
            protected void onError(WebAPIException e) {
                // Any WebAPIException shows the same invalid-postal-code message, whatever the
                // server returned.
                showValidationErrors(getString(R.string.form_error_postal_code_invalid));
            }

            @Override
            protected void onSuccess(JSONObject result) {
                try {
                    if (result.has("address1")) {
                        setViewText(R.id.pulldown_prefecture, result.getString("address1"));
                    }
                    if (result.has("address2")) {
                        setViewText(R.id.edittext_address1, result.getString("address2"));
                    }
                    if (result.has("address3")) {
                        setViewText(R.id.edittext_address2, result.getString("address3"));
                    }
                } catch (JSONException e) {
                    // A malformed value is only logged, and fields already set by earlier keys
                    // keep their new text.
                    AppLog.error("EditAddresseeActivity", e.getMessage(), e);
                }
            }
        }.setPath(APIConstants.APIPath.POSTCODE)
                .setParams(params)
                .execute();
    }


    /**
     * 任意のViewに指定のテキストを設定します.
     * TextView, EditText以外の場合は何もしません
     *
     * @param viewId 対象のView の id
     * @param text   設定するテキスト
     */
    private void setViewText(int viewId, String text) {
        View view = findViewById(viewId);
        if (view == null) {
            throw new IllegalArgumentException("viewId not found in view.");
        }

        // EditText is a TextView subclass, so this one check covers both kinds of field.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }


    /**
     * 会社名入力欄を表示します.
     */
    private void showCompanyContainer() {
        // Showing the section and hiding its button go together, which keeps the one-way reveal:
        // nothing here hides the section again.
        findViewById(R.id.layout_company_container).setVisibility(View.VISIBLE);
        findViewById(R.id.button_add_company).setVisibility(View.GONE);
    }


    /**
     * 都道府県選択ダイアログを表示します.
     */
    private void showPrefectureDialog() {
        // The choice comes back as a PrefectureSelectedEvent through onEntrySelectPrefecture, not
        // as a return value.
        SelectPrefectureDialog dialog = new SelectPrefectureDialog();
        dialog.show(getSupportFragmentManager(), "SelectPrefectureDialog");
    }



    /**
     * バリデーションエラーが発生した場合のダイアログを表示します.
     */
    private void showValidationErrors(String... errorMessages) {
        ValidationErrorDialog dialog = new ValidationErrorDialog();
        Bundle bundle = new Bundle();
        // The messages are handed to the dialog under the "errorMessages" argument key, which the
        // dialog reads back.
        bundle.putStringArray("errorMessages", errorMessages);
        dialog.setArguments(bundle);
        dialog.showDialog(getSupportFragmentManager(), "ValidationErrorDialog");
    }


    /**
     * 任意のTextViewに指定のテキストをセットします.
     *
     * @param viewId 対象のTextViewのid
     * @param text   設定するテキスト
     */
    private void setTextViewValue(int viewId, String text) {
        TextView view = (TextView) findViewById(viewId);
        if (view == null) {
            throw new IllegalArgumentException("viewId not found.");
        }
        // Empty text is set as null, so an empty honorific clears the field instead of storing an
        // empty string.
        view.setText((TextUtils.isEmpty(text)) ? null : text);
    }


    /**
     * データ保存処理を行います.
     */
    private void saveAddressee() {
        // All values are read before validation, so the checks below see exactly what is on screen
        // at the time of the tap.
        String lastName = getViewText(R.id.edittext_last_name);
        String firstName = getViewText(R.id.edittext_first_name);
        String lastNameRuby = getViewText(R.id.edittext_last_name_ruby);
        String firstNameRuby = getViewText(R.id.edittext_first_name_ruby);
        String honorific = getViewText(R.id.pulldown_honorific);
        String postalCode = getViewText(R.id.edittext_postal_code);
        String addressPrefecture = getViewText(R.id.pulldown_prefecture);
        String address1 = getViewText(R.id.edittext_address1);
        String address2 = getViewText(R.id.edittext_address2);
        String address3 = getViewText(R.id.edittext_address3);

        String companyName = null;
        String companyDepartment = null;
        String companyPost = null;
        // Company and join values stay null unless their container is visible. Hidden sections are
        // therefore saved as null, which clears them on the record.
        if (findViewById(R.id.layout_company_container).getVisibility() == View.VISIBLE) {
            companyName = getViewText(R.id.edittext_company_name);
            companyDepartment = getViewText(R.id.edittext_company_department);
            companyPost = getViewText(R.id.edittext_company_post);
        }

        String joinLastName1 = null;
        String joinFirstName1 = null;
        String joinHonorific1 = null;
        String joinCompanyPost1 = null;
        // Join slot 1 is read only while shown, and slots 2 to 4 follow the same rule below.
        if (findViewById(R.id.layout_join_container1).getVisibility() == View.VISIBLE) {
            joinLastName1 = getViewText(R.id.edittext_join_last_name1);
            joinFirstName1 = getViewText(R.id.edittext_join_first_name1);
            joinHonorific1 = getViewText(R.id.pulldown_join_honorific1);
            joinCompanyPost1 = getViewText(R.id.edittext_join_company_post1);
        }

        String joinLastName2 = null;
        String joinFirstName2 = null;
        String joinHonorific2 = null;
        String joinCompanyPost2 = null;
        if (findViewById(R.id.layout_join_container2).getVisibility() == View.VISIBLE) {
            joinLastName2 = getViewText(R.id.edittext_join_last_name2);
            joinFirstName2 = getViewText(R.id.edittext_join_first_name2);
            joinHonorific2 = getViewText(R.id.pulldown_join_honorific2);
            joinCompanyPost2 = getViewText(R.id.edittext_join_company_post2);
        }

        String joinLastName3 = null;
        String joinFirstName3 = null;
        String joinHonorific3 = null;
        String joinCompanyPost3 = null;
        if (findViewById(R.id.layout_join_container3).getVisibility() == View.VISIBLE) {
            joinLastName3 = getViewText(R.id.edittext_join_last_name3);
            joinFirstName3 = getViewText(R.id.edittext_join_first_name3);
            joinHonorific3 = getViewText(R.id.pulldown_join_honorific3);
            joinCompanyPost3 = getViewText(R.id.edittext_join_company_post3);
        }

        String joinLastName4 = null;
        String joinFirstName4 = null;
        String joinHonorific4 = null;
        String joinCompanyPost4 = null;
        if (findViewById(R.id.layout_join_container4).getVisibility() == View.VISIBLE) {
            joinLastName4 = getViewText(R.id.edittext_join_last_name4);
            joinFirstName4 = getViewText(R.id.edittext_join_first_name4);
            joinHonorific4 = getViewText(R.id.pulldown_join_honorific4);
            joinCompanyPost4 = getViewText(R.id.edittext_join_company_post4);
        }

        // The validator gathers every error before reporting, so a single tap shows all failing
        // fields at once.
        FormValidator validator = new FormValidator(this);
        // The control-character rule is added through addRules before any field is validated.
        validator.addRules(ValidationRules.noControlChars());
        validator.validate(R.string.form_field_last_name, lastName, ValidationRules.required());
        validator.validate(R.string.form_field_first_name, firstName, ValidationRules.required());

        // The combined name is checked as a whole, so each part can pass alone while the pair
        // still fails when the joined text is longer than 15 characters.
        if (AddressFormatter.join(lastName, firstName).length() > 15) {
            validator.addError(R.string.form_field_last_first_name, getString(R.string.form_error_last_first_name_length));
        }

        // The ruby fields are optional: no required rule, only katakana and a 32-character limit.
        validator.validate(R.string.form_field_last_name_ruby, lastNameRuby, ValidationRules.katakana(), ValidationRules.maxLength(32));
        validator.validate(R.string.form_field_first_name_ruby, firstNameRuby, ValidationRules.katakana(), ValidationRules.maxLength(32));
        validator.validate(R.string.form_field_honorific, honorific, ValidationRules.honorific());
        validator.validate(
                R.string.form_field_postal_code,
                postalCode,
                ValidationRules.required(),
                ValidationRules.pattern("^\\d{3}\\-\\d{4}$").message(R.string.form_error_postal_code_pattern)
        );
        // The prefecture must be one of the entries in R.array.prefecture_options, the same array
        // the dialog and reset default draw from.
        validator.validate(R.string.form_field_address_prefecture, addressPrefecture, ValidationRules.required(), ValidationRules.inArray(R.array.prefecture_options));
        validator.validate(R.string.form_field_address1, address1, ValidationRules.required(), ValidationRules.maxLength(23));
        validator.validate(R.string.form_field_address2, address2, ValidationRules.required(), ValidationRules.maxLength(12));
        validator.validate(R.string.form_field_address3, address3, ValidationRules.maxLength(25));
        // Company values are null while the section is hidden, and only a length limit is applied
        // to them.
        validator.validate(R.string.form_field_company_name, companyName, ValidationRules.maxLength(20));
        validator.validate(R.string.form_field_company_department, companyDepartment, ValidationRules.maxLength(20));
        validator.validate(R.string.form_field_company_post, companyPost, ValidationRules.maxLength(20));

        // Join name pairs get the same 15-character combined limit as the main name, applied to
        // each slot whether it is shown or not.
        if (AddressFormatter.join(joinLastName1, joinFirstName1).length() > 15) {
            validator.addError(R.string.form_field_join_last_first_name1, getString(R.string.form_error_join_last_first_name_length));
        }
        validator.validate(R.string.form_field_join_company_post1, joinCompanyPost1, ValidationRules.maxLength(20));

        if (AddressFormatter.join(joinLastName2, joinFirstName2).length() > 15) {
            validator.addError(R.string.form_field_join_last_first_name2, getString(R.string.form_error_join_last_first_name_length));
        }
        validator.validate(R.string.form_field_join_company_post2, joinCompanyPost2, ValidationRules.maxLength(20));

        if (AddressFormatter.join(joinLastName3, joinFirstName3).length() > 15) {
            validator.addError(R.string.form_field_join_last_first_name3, getString(R.string.form_error_join_last_first_name_length));
        }
        validator.validate(R.string.form_field_join_company_post3, joinCompanyPost3, ValidationRules.maxLength(20));

        if (AddressFormatter.join(joinLastName4, joinFirstName4).length() > 15) {
            validator.addError(R.string.form_field_join_last_first_name4, getString(R.string.form_error_join_last_first_name_length));
        }
        validator.validate(R.string.form_field_join_company_post4, joinCompanyPost4, ValidationRules.maxLength(20));

        // On any error the messages go to the inline error view, the scroll view is passed along
        // with them, and nothing is changed on editedAddressee.
        if (validator.hasErrors()) {
            FormErrorDisplay.showErrors(validator.getErrorMessages(),
                    findViewById(R.id.text_form_error_message),
                    findViewById(R.id.scrollview));
            return;
        }

        // A new record is created only when no addressee was passed in or created by an earlier
        // tap. Later taps edit the same instance again.
        if (editedAddressee == null) {
            this.editedAddressee = new OrderAddressee();
        } else {
            // Resetting the status to 1 and clearing the message removes the warning that fillForm
            // showed for status 2.
            editedAddressee.setStatusCode(1);	// 変更/追加時は警告は外す
            editedAddressee.setStatusMessage(null); // 変更/追加時は警告は外す
        }
        editedAddressee.setLastName(lastName);
        editedAddressee.setFirstName(firstName);
        editedAddressee.setLastNameRuby(lastNameRuby);
        editedAddressee.setFirstNameRuby(firstNameRuby);
        editedAddressee.setHonorific(honorific);

        // The postal code already passed the three-digit, four-digit pattern above, so both parts
        // exist.
        String[] postalCodes = postalCode.split("-", 2);
        editedAddressee.setPostalCode1(postalCodes[0]);
        editedAddressee.setPostalCode2(postalCodes[1]);
        editedAddressee.setAddressPrefecture(addressPrefecture);
        editedAddressee.setAddress1(address1);
        editedAddressee.setAddress2(address2);
        editedAddressee.setAddress3(address3);
        editedAddressee.setCompanyName(companyName);
        editedAddressee.setCompanyDepartment(companyDepartment);
        editedAddressee.setCompanyPost(companyPost);

        editedAddressee.setJoinLastName1(joinLastName1);
        editedAddressee.setJoinFirstName1(joinFirstName1);
        editedAddressee.setJoinHonorific1(joinHonorific1);
        editedAddressee.setJoinCompanyPost1(joinCompanyPost1);

        editedAddressee.setJoinLastName2(joinLastName2);
        editedAddressee.setJoinFirstName2(joinFirstName2);
        editedAddressee.setJoinHonorific2(joinHonorific2);
        editedAddressee.setJoinCompanyPost2(joinCompanyPost2);

        editedAddressee.setJoinLastName3(joinLastName3);
        editedAddressee.setJoinFirstName3(joinFirstName3);
        editedAddressee.setJoinHonorific3(joinHonorific3);
        editedAddressee.setJoinCompanyPost3(joinCompanyPost3);

        editedAddressee.setJoinLastName4(joinLastName4);
        editedAddressee.setJoinFirstName4(joinFirstName4);
        editedAddressee.setJoinHonorific4(joinHonorific4);
        editedAddressee.setJoinCompanyPost4(joinCompanyPost4);

        // 苗字のみの連名があれば、同じ内容で初回の保存時に確認ダイアログを表示する
        if (hasIncompleteJoinName(editedAddressee) && (previousAddressee == null || !editedAddressee.equals(previousAddressee))) {
            // A clone of this content is kept. A second tap whose record equals it passes this
            // check and saves; any change to the form makes the dialog appear again.
            previousAddressee = editedAddressee.clone();
            (new AlertJoinLastNameOnlyDialog()).show(getSupportFragmentManager(), "AlertJoinLastNameOnlyDialog");
            // Nothing is sent while the confirmation dialog is shown; the user must save again for
            // the request to go out.
            return;
        }

        // editedAddressee is passed to execute and arrives as the first element of orderAddresses.
        new ApiPostTask<OrderAddressee>(this, getSupportFragmentManager()) {

            @Override
            protected JSONObject requestApi(OrderAddressee... orderAddresses) {
                OrderAddressee orderAddressee = orderAddresses[0];
                OrderAddresseeUpdateApi api = new OrderAddresseeUpdateApi(getContext(), getToken());
                // An address list number of -1 sends the record through api.add. Any other number
                // updates the existing entry with the "ADDRESS" and "edit" arguments.
                if (orderAddressee.getAddressListNo() == -1) {
                    return api.add(EditAddresseeActivity.this.getSessionToken(), orderAddressee);
                } else {
                    return api.update(EditAddresseeActivity.this.getSessionToken(), "ADDRESS", orderAddresses[0], "edit");
                }
            }

            @Override
            protected void onSuccess(JSONObject result) {
                Intent intent = new Intent();
                // RESULT_OK is returned with an empty Intent, so the caller learns only that the
                // save succeeded, not the saved data.
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }

            @Override
            protected void onError(WebAPIException e) {
                // Server-side messages go to the same inline error area as the local validation
                // errors.
                FormErrorDisplay.showServerErrors(e.getMessages(),
                        findViewById(R.id.text_form_error_message),
                        findViewById(R.id.scrollview));
            }
        }.execute(editedAddressee);
    }


    /**
     * 「戻る」処理を行います. 下へスライドするアニメーションで閉じます.
     */
    @Override
    public void onBackPressed() {
        // The slide-down transition must follow the super call that finishes the screen, matching
        // the cancel and save paths.
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }


    /**
     * クリック時の処理を行います.
     */
    @Override
    public void onClick(View view) {
        // Each branch uses the clicked view's id. button_decide and button_do_decide both run
        // saveAddressee.
        switch (view.getId()) {
            case R.id.button_back:
                // This branch finishes without the slide-down transition that the cancel button
                // uses.
                finish();
                break;

            case R.id.pulldown_honorific:
            case R.id.pulldown_join_honorific1:
            case R.id.pulldown_join_honorific2:
            case R.id.pulldown_join_honorific3:
            // All five honorific fields share one dialog type and differ only in the target id
            // passed to it.
            case R.id.pulldown_join_honorific4: {
                SelectHonorificDialog dialog = new SelectHonorificDialog();
                Bundle args = new Bundle();
                // The id comes back in HonorificSelectedEvent.viewId, and
                // onEnterSelectHonorificDialog uses it to decide which field to update.
                args.putInt("targetViewId", view.getId()); // 敬称を表示するテキスト用の id
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "SelectHonorificDialog");
                break;
            }

            case R.id.pulldown_prefecture:
                showPrefectureDialog();
                break;

            case R.id.button_add_company:
                showCompanyContainer();
                break;

            case R.id.button_load_address:
                loadAddressFromPostalCode();
                break;

            // Cancelling discards changes: finish is called without setResult, so no RESULT_OK
            // reaches the caller.
            case R.id.button_cancel:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;

            case R.id.button_decide:
                saveAddressee();
                break;

            case R.id.button_add_join:
                showNextJoinContainer();
                break;

            case R.id.button_do_decide:
                saveAddressee();
                break;

            default:
                // do nothing.
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before any findViewById, and every helper below depends on these views
        // existing.
        super.onCreate(savedInstanceState);

        // 画面表示時にソフトウェアキーボードを表示しない
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_order_edit_addressee);

        // The phone input type brings up a numeric keyboard that can also enter the hyphen the
        // postal code pattern requires.
        EditText postalCodeEditText = (EditText) findViewById(R.id.edittext_postal_code);
        postalCodeEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
        // The filter is constructed with the field and the instance is not kept.
        new PostalCodeInputFilter(postalCodeEditText);

        Intent intent = getIntent();
        if (intent != null) {
            // The "orderAddressee" extra decides the mode: a record means editing, and null means
            // adding. If the Intent itself is null, neither branch runs.
            OrderAddressee addressee = (OrderAddressee) intent.getSerializableExtra("orderAddressee");
            this.editedAddressee = addressee;

            // Whichever branch runs, the title bars are switched so that exactly one of add or
            // edit is visible.
            if (addressee != null) {
                // 編集時
                fillForm(addressee);
                findViewById(R.id.titlebar_modal_add).setVisibility(View.GONE);
                findViewById(R.id.titlebar_modal_edit).setVisibility(View.VISIBLE);
            } else {
                // 新規作成時
                resetFormFields();
                findViewById(R.id.titlebar_modal_add).setVisibility(View.VISIBLE);
                findViewById(R.id.titlebar_modal_edit).setVisibility(View.GONE);
            }
        }

        // Click Events setup
        findViewById(R.id.button_load_address).setOnClickListener(this);
        findViewById(R.id.pulldown_prefecture).setOnClickListener(this);
        findViewById(R.id.button_add_company).setOnClickListener(this);
        findViewById(R.id.button_add_join).setOnClickListener(this);

        findViewById(R.id.pulldown_honorific).setOnClickListener(this);
        findViewById(R.id.pulldown_join_honorific1).setOnClickListener(this);
        findViewById(R.id.pulldown_join_honorific2).setOnClickListener(this);
        findViewById(R.id.pulldown_join_honorific3).setOnClickListener(this);
        findViewById(R.id.pulldown_join_honorific4).setOnClickListener(this);

        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_decide).setOnClickListener(this);
        findViewById(R.id.button_do_decide).setOnClickListener(this);
    }

    @Subscribe
    public void onEnterSelectHonorificDialog(SelectHonorificDialog.HonorificSelectedEvent event) {
        // The event carries both the target field id and the chosen honorific, so one handler
        // serves the main honorific and all four join honorifics.
        setTextViewValue(event.viewId, event.honorific);
    }

    @Subscribe
    public void onEntrySelectPrefecture(SelectPrefectureDialog.PrefectureSelectedEvent event) {
        // The chosen prefecture replaces the field text directly, and saveAddressee later
        // validates it against the prefecture options.
        setViewText(R.id.pulldown_prefecture, event.prefecture);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the register call in onResume, so events are handled only
        // while the screen is in the foreground.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume, so dialog results posted after this point reach
        // the @Subscribe handlers.
        EventBus.getDefault().register(this);
    }
}
