/*
 * Edits one order addressee: the main recipient's name, reading, honorific, postal address and
 * optional company fields, plus up to four joint recipients in blocks that open one at a time.
 * onCreate fills the form from an OrderAddressee passed in the intent, or shows clearFields'
 * defaults when none is passed. onClick opens the selection dialogs, expands blocks, looks up an
 * address by postcode and saves; saving validates the fields with FormValidator, copies the form
 * into orderAddressee and starts AddresseeSaveTask. Selected honorifics and prefectures come back
 * as EventBus events, received only between onResume and onPause.
 */
package jp.dradetro.designkit.app.activity.order;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.AlertJoinLastNameOnlyDialog;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.webapi.APIConstants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ActionCallback;
import unnamed.AddresseeSaveTask;
import unnamed.BaseOrderActivity;
import unnamed.ChoiceDialogFragment;
import unnamed.FormErrorDisplay;
import unnamed.Checks;
import unnamed.ErrorDialog;
import unnamed.EntityDao;
import org.greenrobot.eventbus.EventBus;
import unnamed.FormValidator;
import unnamed.SelectHonorificDialog;
import unnamed.HonorificSelectedEvent;
import unnamed.PrefectureSelectedEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TextInputFormatter;
import unnamed.TextJoiner;
import unnamed.ValidationCheck;
import unnamed.ValidationRule;

public class EditAddresseeActivity extends BaseOrderActivity implements View.OnClickListener {

    /**
     * The addressee under edit. It comes from the intent extra in onCreate, or is created on the
     * first save that passes validation when the intent carried none; later saves overwrite its
     * fields and reuse the same instance.
     */
    public OrderAddressee orderAddressee;
    /**
     * Snapshot cloned when the last-name-only warning is shown. A later save whose orderAddressee
     * equals it skips the warning and saves, so pressing save twice without changes confirms the
     * entry.
     */
    public OrderAddressee editedAddressee;

    /**
     * viewIdのテキストを返す<br>
     * viewIdがEditTextまたはTextViewで当てはまらない場合はnullを返す
     * @param viewId
     * @return viewからのテキスト
     */
    public final String getViewText(final int viewId) {
        final View view = findViewById(viewId);
        if (view == null) {
            Checks.report("viewId not found in view.");
            return null;
        }

        // Both branches read getText().toString(), so an empty field gives an empty string, not
        // null; null comes only from a missing id or from a view that is not a TextView, and the
        // missing id is also reported through Checks.
        if (view instanceof EditText) {
            return ((EditText) view).getText().toString();
        } else if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }

        return null;
    }

    /**
     * すべての項目をクリア・非表示にする
     */
    public final void clearFields() {
        // Resets only the five honorific selectors, the prefecture selector and the visibility of
        // the company and joint-recipient blocks; the name, address and company text inputs keep
        // whatever they hold. onCreate calls it before filling the form, so these become the
        // defaults for values the saved addressee leaves empty.
        final String notChoice = getString(R.string.not_selected);

        // 敬称
        setTextViewOrEmpty(R.id.dest_honorific_select, notChoice);
        setTextViewOrEmpty(R.id.share_dest_1_honorific_select, notChoice);
        setTextViewOrEmpty(R.id.share_dest_2_honorific_select, notChoice);
        setTextViewOrEmpty(R.id.share_dest_3_honorific_select, notChoice);
        setTextViewOrEmpty(R.id.share_dest_4_honorific_select, notChoice);

        // 都道府県はコード13の名前を初期値にする
        setViewText(R.id.dest_pref_select,
                EntityDao.findNameByValue(getResources(), 13, R.array.pref_code, R.array.pref_name));

        // 企業名
        findViewById(R.id.header_company).setVisibility(View.GONE);
        // The four joint-recipient blocks are hidden as well; header_company_open_switch_btn is
        // not touched, so its visibility is left to the layout or to onCreate.
        findViewById(R.id.userDefinedInfo1).setVisibility(View.GONE);
        findViewById(R.id.userDefinedInfo2).setVisibility(View.GONE);
        findViewById(R.id.userDefinedInfo3).setVisibility(View.GONE);
        findViewById(R.id.userDefinedInfo4).setVisibility(View.GONE);
    }

    /**
     * viewIdのtextとして設定
     * viewIdがTextViewで当てはまらない場合は何もしない
     * @param viewId
     */
    public final void setViewText(final int viewId, final String text) {
        // A missing id is reported through Checks and ignored. Views that are not TextViews are
        // skipped without a report, and a null text clears the view, which covers null values
        // onCreate may pass for unset addressee fields.
        final View view = findViewById(viewId);
        if (view == null) {
            Checks.report("viewId not found in view.");
            return;
        }

        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Sets a selector's text, writing null instead of an empty string, so null and "" both leave
     * the view empty. The view is cast to TextView before the null check, so an id of another view
     * type throws ClassCastException; a missing id is reported and skipped. Used for the honorific
     * selectors, including from the HonorificSelectedEvent handler.
     */
    public final void setTextViewOrEmpty(final int viewId, final String text) {
        final TextView textView = (TextView) findViewById(viewId);
        if (textView == null) {
            Checks.report("viewId not found.");
            return;
        }

        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText(null);
        }
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // Dispatches on the clicked view's id; ids not listed here do nothing. The save branch may
        // return or break before starting a task, depending on validation and the last-name-only
        // check.
        switch (v.getId()) {
        case R.id.dest_honorific_select:
        case R.id.share_dest_1_honorific_select:
        case R.id.share_dest_2_honorific_select:
        case R.id.share_dest_3_honorific_select:
        case R.id.share_dest_4_honorific_select:
            //選択ダイアログのセットアップ
            final SelectHonorificDialog honorificDialog = new SelectHonorificDialog();
            final Bundle honorificArg = new Bundle();
            // The clicked selector's id goes in as targetViewId so one dialog class can serve all
            // five selectors; the result is applied by onEnterSelectHonorificDialog to the view id
            // its event carries.
            honorificArg.putInt("targetViewId", v.getId());
            honorificDialog.setArguments(honorificArg);

            //選択ダイアログの表示
            honorificDialog.show(getSupportFragmentManager(), "SelectHonorificDialog");
            break;
        case R.id.dest_pref_select:
            // No result is read here; the selector text changes only when onEntrySelectPrefecture
            // receives a PrefectureSelectedEvent while the activity is resumed.
            final ChoiceDialogFragment pref = new ChoiceDialogFragment();
            pref.show(getSupportFragmentManager(), "SelectPrefectureDialog");
            break;
        case R.id.header_company_open_switch_btn:
            // Opening the company block also hides its open button. The save branch checks this
            // block's visibility before reading the three company fields, so a closed block saves
            // null for all of them.
            findViewById(R.id.header_company).setVisibility(View.VISIBLE);
            findViewById(R.id.header_company_open_switch_btn).setVisibility(View.GONE);
            break;
        case R.id.userDefinedInsert:
            final int[] pxDefinedLayoutIds =
                    new int[] { R.id.userDefinedInfo1, R.id.userDefinedInfo2, R.id.userDefinedInfo3, R.id.userDefinedInfo4 };

            // rawCount ends as the number of visible blocks after this click: each visible block
            // counts, and only the first hidden block is shown and counted. Example: blocks 1 and
            // 3 visible, 2 and 4 hidden gives block 2 shown and rawCount 3, so the insert button
            // stays; one more click shows block 4 and gives 4.
            int rawCount = 0;
            boolean isFound = false;
            for (final int pxLayoutId : pxDefinedLayoutIds) {
                // findViewById is used without a null check, so all four block ids must exist in
                // the inflated layout.
                final View pxLayout = findViewById(pxLayoutId);
                // Any visibility other than VISIBLE counts as hidden, so INVISIBLE and GONE blocks
                // are treated alike.
                if (pxLayout.getVisibility() != View.VISIBLE) {
                    if (!isFound) {
                        pxLayout.setVisibility(View.VISIBLE);
                        isFound = true;
                        rawCount++;
                    }
                } else {
                    rawCount++;
                }
            }

            // The insert button hides only once all four blocks are visible; onCreate applies the
            // same rule with openCollapseCount.
            if (rawCount < pxDefinedLayoutIds.length) {
                findViewById(R.id.userDefinedInsert).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.userDefinedInsert).setVisibility(View.GONE);
            }
            break;
        case R.id.addrFromPostButton:
            //郵便番号から住所取得
            final String postZipCode = getViewText(R.id.dest_postal_code_input);

            //validationチェック　郵便番号が未入力のとき、エラー表示する
            FormValidator validatePost = new FormValidator(this);

            // The postcode must be present and match three digits, a hyphen and four digits, such
            // as 123-4567; the pattern rule's message is replaced by a resource id.
            final ValidationRule zipRequired = ValidationRule.required();
            final ValidationRule zipFormat = ValidationRule.pattern("^\\d{3}\\-\\d{4}$");
            zipFormat.messageResId = 2131820877;
            validatePost.addField(
                    R.string.address_zipcode_hint,
                    postZipCode,
                    new ValidationRule[] {
                        zipRequired,
                        zipFormat,
                    });

                     // エラーチェックを行いチェック結果に応じてエラーを表示する
                    if (validatePost.hasErrors()) {
                        // An invalid postcode stops the lookup before any request and lists the
                        // messages in an ErrorDialog; the save branch shows its errors inline
                        // instead.
                        final String[] ret = validatePost.getErrors();
                        final ErrorDialog dialog = new ErrorDialog();
                        final Bundle errorArg = new Bundle();
                        errorArg.putStringArray("errorMessages", ret);
                        dialog.setArguments(errorArg);
                        // 1つでもエラーなら、エラーダイアログを表示する
                        dialog.show(getSupportFragmentManager(), "ValidationErrorDialog");
                        return;
                    }

            // For a value in the checked form, split with limit 2 gives two parts, e.g. "123-4567"
            // gives "123" and "4567", sent as post_code1 and post_code2.
            final String[] postArray = postZipCode.split("-", 2);

            final List<NameValuePair> addressUserData = new ArrayList<NameValuePair>();
            addressUserData.add(new BasicNameValuePair("post_code1", postArray[0]));
            addressUserData.add(new BasicNameValuePair("post_code2", postArray[1]));


            //validationチェック　validatePostのエラーがないとき、AddresseeSaveTaskでAPIを使う
            AddresseeSaveTask getAddressAPItask = new AddresseeSaveTask(this, this, getSupportFragmentManager(), 0);
            getAddressAPItask.apiPath = APIConstants.APIPath.POSTCODE;
            getAddressAPItask.params = addressUserData;
            getAddressAPItask.execute();

            break;
        case R.id.header_title_image:
            // Closing from the header replaces the default exit transition with hold and
            // push_up_out, the same pair AboutOrderTypeActivity uses.
            finish();
            overridePendingTransition(R.anim.hold, R.anim.push_up_out);
            break;
        case R.id.close:
            finish();
            break;
        // Both the common-list register button and the update button run this save: read the form,
        // validate, copy into orderAddressee, possibly warn about last-name-only joint recipients,
        // then start AddresseeSaveTask.
        case R.id.regist_common_destlist:
        case R.id.update_address:
            final String destLastName = getViewText(R.id.dest_last_name_input);
            final String destFirstName = getViewText(R.id.dest_first_name_input);
            final String destLastNameRuby = getViewText(R.id.dest_last_name_ruby_input);
            final String destFirstNameRuby = getViewText(R.id.dest_first_name_ruby_input);
            final String destHonorific = getViewText(R.id.dest_honorific_select);
            final String addrPostCode = getViewText(R.id.dest_postal_code_input);
            final String addrPrefecture = getViewText(R.id.dest_pref_select);
            final String addrAddress1 = getViewText(R.id.dest_address_1_input);
            final String addrAddress2 = getViewText(R.id.dest_address_2_input);
            final String addrAddress3 = getViewText(R.id.dest_address_3_input);

            // Company fields start as null and are read only when the company block is visible, so
            // a closed block gives null even if its inputs still hold text.
            String addrCompanyName = null;
            String addrCompanyDepartment = null;
            String addrCompanyPost = null;
            final View headerCompany = findViewById(R.id.header_company);
            if (headerCompany.getVisibility() == View.VISIBLE) {
                addrCompanyName = getViewText(R.id.dest_company_name_input);
                addrCompanyDepartment = getViewText(R.id.dest_company_department_input);
                addrCompanyPost = getViewText(R.id.dest_company_post_input);
            }

            // Each joint-recipient block works the same way: its four values stay null unless the
            // block is visible. These values feed both the validation below and the setters, so a
            // hidden block saves no values for that recipient.
            String otherLastName1 = null;
            String otherFirstName1 = null;
            String otherHonorific1 = null;
            String otherCompanyPost1 = null;
            final View userDefinedInfo1 = findViewById(R.id.userDefinedInfo1);
            if (userDefinedInfo1.getVisibility() == View.VISIBLE) {
                otherLastName1 = getViewText(R.id.share_dest_1_last_name_input);
                otherFirstName1 = getViewText(R.id.share_dest_1_first_name_input);
                otherHonorific1 = getViewText(R.id.share_dest_1_honorific_select);
                otherCompanyPost1 = getViewText(R.id.share_dest_1_company_post_input);
            }
            String otherLastName2 = null;
            String otherFirstName2 = null;
            String otherHonorific2 = null;
            String otherCompanyPost2 = null;
            final View userDefinedInfo2 = findViewById(R.id.userDefinedInfo2);
            if (userDefinedInfo2.getVisibility() == View.VISIBLE) {
                otherLastName2 = getViewText(R.id.share_dest_2_last_name_input);
                otherFirstName2 = getViewText(R.id.share_dest_2_first_name_input);
                otherHonorific2 = getViewText(R.id.share_dest_2_honorific_select);
                otherCompanyPost2 = getViewText(R.id.share_dest_2_company_post_input);
            }
            String otherLastName3 = null;
            String otherFirstName3 = null;
            String otherHonorific3 = null;
            String otherCompanyPost3 = null;
            final View userDefinedInfo3 = findViewById(R.id.userDefinedInfo3);
            if (userDefinedInfo3.getVisibility() == View.VISIBLE) {
                otherLastName3 = getViewText(R.id.share_dest_3_last_name_input);
                otherFirstName3 = getViewText(R.id.share_dest_3_first_name_input);
                otherHonorific3 = getViewText(R.id.share_dest_3_honorific_select);
                otherCompanyPost3 = getViewText(R.id.share_dest_3_company_post_input);
            }
            String otherLastName4 = null;
            String otherFirstName4 = null;
            String otherHonorific4 = null;
            String otherCompanyPost4 = null;
            final View userDefinedInfo4 = findViewById(R.id.userDefinedInfo4);
            if (userDefinedInfo4.getVisibility() == View.VISIBLE) {
                otherLastName4 = getViewText(R.id.share_dest_4_last_name_input);
                otherFirstName4 = getViewText(R.id.share_dest_4_first_name_input);
                otherHonorific4 = getViewText(R.id.share_dest_4_honorific_select);
                otherCompanyPost4 = getViewText(R.id.share_dest_4_company_post_input);
            }

            final FormValidator validator = new FormValidator(this);
            // 全項目に共通で適用するルール
            validator.rules =
                new ValidationRule[] {
                    ValidationRule.defaultRule(),
                };
            // 宛先情報入力
            // 姓
            validator.addField(
                R.string.dest_vcard_title_name,
                destLastName,
                new ValidationRule[] {
                    ValidationRule.required(),
                });

            // 名
            validator.addField(
                R.string.dest_vcard_title_first_name,
                destFirstName,
                new ValidationRule[] {
                    ValidationRule.required(),
                });

            // 姓＋名
            final int destNameCount = TextJoiner.join(destLastName, destFirstName).length();
            // The limit is on the joined text, so last and first names can fail together although
            // neither has its own length rule here; the error is added directly instead of through
            // a field rule.
            if (destNameCount > 15) {
                validator.addError(
                    R.string.error_325_destination_names_length,
                    getString(R.string.string_length_99));
            }

            // セイカナ
            validator.addField(
                R.string.dest_vcard_title_last_name_ruby,
                destLastNameRuby,
                new ValidationRule[] {
                    ValidationRule.kana(),
                    ValidationRule.maxLength(32),
                });

            // メイカナ
            validator.addField(
                R.string.dest_vcard_title_first_name_ruby,
                destFirstNameRuby,
                new ValidationRule[] {
                    ValidationRule.kana(),
                    ValidationRule.maxLength(32),
                });

            // 敬称
            validator.addField(
                R.string.dest_vcard_title_honorific,
                destHonorific,
                new ValidationCheck(R.string.need_not_select, 2, new String[0]));

            // 住所情報入力
            // 郵便番号
            // 形式チェック/nnn-nnnn
            final ValidationRule postRequired = ValidationRule.required();
            // Same postcode rules as the lookup branch; they must pass before the hyphen split
            // further down reads two parts.
            final ValidationRule postFormat = ValidationRule.pattern("^\\d{3}\\-\\d{4}$");
            postFormat.messageResId = 2131820877;
            validator.addField(
                R.string.address_zipcode_hint,
                addrPostCode,
                new ValidationRule[] {
                    postRequired,
                    postFormat,
                });

            // 都道府県
            validator.addField(
                R.string.address_pref_hint,
                addrPrefecture,
                new ValidationRule[] {
                    ValidationRule.required(),
                    ValidationRule.prefecture(),
                });

            // 市区町村
            validator.addField(
                R.string.address_addr1_hint,
                addrAddress1,
                new ValidationRule[] {
                    ValidationRule.required(),
                    ValidationRule.maxLength(23),
                });

            // 町名番地
            validator.addField(
                R.string.address_addr2_hint,
                addrAddress2,
                new ValidationRule[] {
                    ValidationRule.required(),
                    ValidationRule.maxLength(12),
                });

            // ビル名
            validator.addField(
                R.string.address_addr3_hint,
                addrAddress3,
                new ValidationRule[] {
                    ValidationRule.maxLength(25),
                });

            // 企業名
            validator.addField(
                R.string.dest_company_name_hint,
                addrCompanyName,
                new ValidationRule[] {
                    ValidationRule.maxLength(20),
                });

            // 部課名
            validator.addField(
                R.string.dest_company_department_hint,
                addrCompanyDepartment,
                new ValidationRule[] {
                    ValidationRule.maxLength(20),
                });

            // 役職
            validator.addField(
                R.string.dest_company_post_hint,
                addrCompanyPost,
                new ValidationRule[] {
                    ValidationRule.maxLength(20),
                });

            // その他の宛先 名前欄1、姓＋名
            final int otherPreUserNameCount1 = TextJoiner.join(otherLastName1, otherFirstName1).length();
            // Each joint recipient gets the same 15-character joined-name limit with its own error
            // resource, plus a 20-character limit on its company post; a hidden block contributes
            // null values to these checks.
            if (otherPreUserNameCount1 > 15) {
                validator.addError(
                    R.string.error_326_destination_names_length,
                    getString(R.string.string_length_14));
            }

            //その他の宛先 企業名欄1
            validator.addField(
                2131820896,
                otherCompanyPost1,
                new ValidationRule[] {
                    ValidationRule.maxLength(20),
                });

            // その他の宛先 名前欄2、姓＋名
            final int otherPreUserNameCount2 = TextJoiner.join(otherLastName2, otherFirstName2).length();
            if (otherPreUserNameCount2 > 15) {
                validator.addError(
                    R.string.error_327_destination_names_length,
                    getString(R.string.string_length_14));
            }

            // その他の宛先 企業名欄2
            validator.addField(
                2131820897,
                otherCompanyPost2,
                new ValidationRule[] {
                    ValidationRule.maxLength(20),
                });

            // その他の宛先 名前欄3、姓＋名
            final int otherPreUserNameCount3 = TextJoiner.join(otherLastName3, otherFirstName3).length();
            if (otherPreUserNameCount3 > 15) {
                validator.addError(
                    R.string.error_328_destination_names_length,
                    getString(R.string.string_length_14));
            }

            // その他の宛先 企業名欄3
            validator.addField(
                2131820898,
                otherCompanyPost3,
                new ValidationRule[] {
                    ValidationRule.maxLength(20),
                });

            // その他の宛先 名前欄4、姓＋名
            final int otherPreUserNameCount4 = TextJoiner.join(otherLastName4, otherFirstName4).length();
            if (otherPreUserNameCount4 > 15) {
                validator.addError(
                    R.string.error_329_destination_names_length,
                    getString(R.string.string_length_14));
            }

            // その他の宛先 企業名欄4
            validator.addField(
                2131820899,
                otherCompanyPost4,
                new ValidationRule[] {
                    ValidationRule.maxLength(20),
                });

            // エラーチェックを行いチェック結果に応じてエラーを表示する
            if (validator.hasErrors()) {
                // Errors are shown inline through FormErrorDisplay using the error scroll view and
                // the edit area, and the save stops; unlike the postcode lookup, no dialog is
                // used.
                final String[] ret = validator.getErrors();
                final View anchor = findViewById(R.id.errorScrollView);
                final View targetView = findViewById(R.id.edit_destination_area);
                FormErrorDisplay.showErrors(ret, anchor, targetView);
                return;
            }

            // A new addressee is created only when none came from the intent. An existing one gets
            // status code 1 and no message before its fields are overwritten, so the status 2
            // message that onCreate displays is not carried into the save.
            if (orderAddressee == null) {
                orderAddressee = new OrderAddressee();
            } else {
                // 既存の宛先はステータスをリセットする
                orderAddressee.setStatusCode(1);
                orderAddressee.setStatusMessage(null);
            }
            orderAddressee.setLastName(destLastName);
            orderAddressee.setFirstName(destFirstName);
            orderAddressee.setLastNameRuby(destLastNameRuby);
            orderAddressee.setFirstNameRuby(destFirstNameRuby);
            orderAddressee.setHonorific(destHonorific);
            // 郵便番号欄はハイフン入りなので分解する
            final String[] addrPostCodeArray = addrPostCode.split("-", 2);
            // The validator reported no errors, so the postcode passed the pattern rule and the
            // split yields two parts, e.g. "123-4567" stores "123" and "4567".
            orderAddressee.setPostalCode1(addrPostCodeArray[0]);
            orderAddressee.setPostalCode2(addrPostCodeArray[1]);
            orderAddressee.setAddressPrefecture(addrPrefecture);
            orderAddressee.setAddress1(addrAddress1);
            orderAddressee.setAddress2(addrAddress2);
            orderAddressee.setAddress3(addrAddress3);
            orderAddressee.setCompanyName(addrCompanyName);
            orderAddressee.setCompanyDepartment(addrCompanyDepartment);
            orderAddressee.setCompanyPost(addrCompanyPost);
            // Joint values from hidden blocks are null at this point and are written through
            // unchanged.
            orderAddressee.setJoinLastName1(otherLastName1);
            orderAddressee.setJoinFirstName1(otherFirstName1);
            orderAddressee.setJoinHonorific1(otherHonorific1);
            orderAddressee.setJoinCompanyPost1(otherCompanyPost1);
            orderAddressee.setJoinLastName2(otherLastName2);
            orderAddressee.setJoinFirstName2(otherFirstName2);
            orderAddressee.setJoinHonorific2(otherHonorific2);
            orderAddressee.setJoinCompanyPost2(otherCompanyPost2);
            orderAddressee.setJoinLastName3(otherLastName3);
            orderAddressee.setJoinFirstName3(otherFirstName3);
            orderAddressee.setJoinHonorific3(otherHonorific3);
            orderAddressee.setJoinCompanyPost3(otherCompanyPost3);
            orderAddressee.setJoinLastName4(otherLastName4);
            orderAddressee.setJoinFirstName4(otherFirstName4);
            orderAddressee.setJoinHonorific4(otherHonorific4);
            orderAddressee.setJoinCompanyPost4(otherCompanyPost4);

            // その他宛先に姓が入っているが名が入っていない場合
            if ((!TextUtils.isEmpty(orderAddressee.getJoinLastName1()) && TextUtils.isEmpty(orderAddressee.getJoinFirstName1()))
                    || (!TextUtils.isEmpty(orderAddressee.getJoinLastName2())
                            && TextUtils.isEmpty(orderAddressee.getJoinFirstName2()))
                    || (!TextUtils.isEmpty(orderAddressee.getJoinLastName3())
                            && TextUtils.isEmpty(orderAddressee.getJoinFirstName3()))
                    || (!TextUtils.isEmpty(orderAddressee.getJoinLastName4())
                            && TextUtils.isEmpty(orderAddressee.getJoinFirstName4()))) {
                // 同じ内容で２回目以降のときはsaveする
                if (editedAddressee == null || !orderAddressee.equals(editedAddressee)) {
                    // A joint recipient with a last name but no first name triggers the warning on
                    // the first save and stores a clone. Saving again with content equal to that
                    // clone skips the dialog and saves; any change makes them differ, so the
                    // warning shows again.
                    editedAddressee = orderAddressee.clone();
                    final AlertJoinLastNameOnlyDialog dialog = new AlertJoinLastNameOnlyDialog();
                    dialog.show(getSupportFragmentManager(), "AlertJoinLastNameOnlyDialog");
                    // break leaves the switch, so this click starts no save task.
                    break;
                }
            }
            // The addressee is passed to execute() itself, and the last constructor argument is 1,
            // where the postcode lookup uses 0 with apiPath and params.
            final AddresseeSaveTask task = new AddresseeSaveTask(this, this, getSupportFragmentManager(), 1);
            task.execute(orderAddressee);

            break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画面表示モードのセット
        getWindow().setSoftInputMode(3);

        setContentView(R.layout.edit_address_fragment);

        final EditText codeEdit = (EditText) findViewById(R.id.dest_postal_code_input);
        // The phone input class allows digits and a hyphen for the nnn-nnnn postcode;
        // TextInputFormatter is constructed for its effect on this EditText and no reference to it
        // is kept.
        codeEdit.setRawInputType(InputType.TYPE_CLASS_PHONE);
        new TextInputFormatter(codeEdit);

        final Intent intent = getIntent();
        if (intent != null) {
            // When the extra is present the form is filled from it; otherwise clearFields'
            // defaults are shown and orderAddressee stays null until the first successful save. A
            // null intent skips both branches, leaving the scroll view and progress container as
            // the layout defines them.
            orderAddressee = (OrderAddressee) intent.getSerializableExtra("orderAddressee");
            if (orderAddressee != null) {
                // clearFields runs first so selectors and blocks that the saved data leaves empty
                // show their defaults.
                clearFields();

                setViewText(R.id.dest_last_name_input, orderAddressee.getLastName());
                setViewText(R.id.dest_first_name_input, orderAddressee.getFirstName());
                setViewText(R.id.dest_last_name_ruby_input, orderAddressee.getLastNameRuby());
                setViewText(R.id.dest_first_name_ruby_input, orderAddressee.getFirstNameRuby());
                // An empty saved honorific keeps the not-selected label from clearFields; the same
                // rule applies to each joint recipient's honorific below.
                if (!TextUtils.isEmpty(orderAddressee.getHonorific())) {
                    setTextViewOrEmpty(R.id.dest_honorific_select, orderAddressee.getHonorific());
                }

                // 郵便番号は2つに分かれているので連結して表示する
                setViewText(R.id.dest_postal_code_input,
                        TextJoiner.join(orderAddressee.getPostalCode1(), orderAddressee.getPostalCode2()));

                // 都道府県がコードの場合は名前に変換する
                final Resources resources = getResources();
                String prefecture = orderAddressee.getAddressPrefecture();
                if (prefecture != null) {
                    // A prefecture stored as digits is turned into its name through pref_code and
                    // pref_name; any other value is shown as is. A digit string too long for an
                    // int, such as "99999999999", throws NumberFormatException and leaves the
                    // selector empty.
                    if (prefecture.matches("^\\d+$")) {
                        try {
                            prefecture =
                                    EntityDao.findNameByValue(
                                        resources,
                                        Integer.parseInt(prefecture),
                                        R.array.pref_code,
                                        R.array.pref_name);
                        } catch (final NumberFormatException e) {
                            prefecture = null;
                        }
                    }
                } else {
                    // A null prefecture clears the selector, replacing the preset that clearFields
                    // wrote.
                    prefecture = null;
                }
                setViewText(R.id.dest_pref_select, prefecture);

                setViewText(R.id.dest_address_1_input, orderAddressee.getAddress1());
                setViewText(R.id.dest_address_2_input, orderAddressee.getAddress2());
                setViewText(R.id.dest_address_3_input, orderAddressee.getAddress3());

                final String companyName = orderAddressee.getCompanyName();
                final String companyDepartment = orderAddressee.getCompanyDepartment();
                final String companyPost = orderAddressee.getCompanyPost();
                // The company block opens when any of its three values is non-empty; since save
                // reads company fields only from a visible block, this keeps saved company data
                // from being dropped on the next save.
                if (TextUtils.isEmpty(companyName) && TextUtils.isEmpty(companyDepartment) && TextUtils.isEmpty(companyPost)) {
                    // 企業情報に何もなければOPENボタンを表示
                    findViewById(R.id.header_company).setVisibility(View.GONE);
                    findViewById(R.id.header_company_open_switch_btn).setVisibility(View.VISIBLE);
                } else {
                    // ある場合は最初から開いておく。
                    setViewText(R.id.dest_company_name_input, companyName);
                    setViewText(R.id.dest_company_department_input, companyDepartment);
                    setViewText(R.id.dest_company_post_input, companyPost);
                    findViewById(R.id.header_company).setVisibility(View.VISIBLE);
                    findViewById(R.id.header_company_open_switch_btn).setVisibility(View.GONE);
                }

                // openCollapseCount counts joint blocks opened from saved data. A block opens when
                // its last name, first name or company post is non-empty; an honorific alone does
                // not open it.
                int openCollapseCount = 0;

                final String lastName1 = orderAddressee.getJoinLastName1();
                final String firstName1 = orderAddressee.getJoinFirstName1();
                final String honorific1 = orderAddressee.getJoinHonorific1();
                final String companyPost1 = orderAddressee.getJoinCompanyPost1();
                if (TextUtils.isEmpty(lastName1) && TextUtils.isEmpty(firstName1) && TextUtils.isEmpty(companyPost1)) {
                    // その他の宛先に何もなければ非表示
                    findViewById(R.id.userDefinedInfo1).setVisibility(View.GONE);
                } else {
                    // ある場合は最初から開いておく。
                    setViewText(R.id.share_dest_1_last_name_input, lastName1);
                    setViewText(R.id.share_dest_1_first_name_input, firstName1);
                    if (!TextUtils.isEmpty(honorific1)) {
                        setTextViewOrEmpty(R.id.share_dest_1_honorific_select, honorific1);
                    }
                    setViewText(R.id.share_dest_1_company_post_input, companyPost1);
                    findViewById(R.id.userDefinedInfo1).setVisibility(View.VISIBLE);
                    openCollapseCount++;
                }

                final String lastName2 = orderAddressee.getJoinLastName2();
                final String firstName2 = orderAddressee.getJoinFirstName2();
                final String honorific2 = orderAddressee.getJoinHonorific2();
                final String companyPost2 = orderAddressee.getJoinCompanyPost2();
                if (TextUtils.isEmpty(lastName2) && TextUtils.isEmpty(firstName2) && TextUtils.isEmpty(companyPost2)) {
                    // その他の宛先に何もなければ非表示
                    findViewById(R.id.userDefinedInfo2).setVisibility(View.GONE);
                } else {
                    // ある場合は最初から開いておく。
                    setViewText(R.id.share_dest_2_last_name_input, lastName2);
                    setViewText(R.id.share_dest_2_first_name_input, firstName2);
                    if (!TextUtils.isEmpty(honorific2)) {
                        setTextViewOrEmpty(R.id.share_dest_2_honorific_select, honorific2);
                    }
                    setViewText(R.id.share_dest_2_company_post_input, companyPost2);
                    findViewById(R.id.userDefinedInfo2).setVisibility(View.VISIBLE);
                    openCollapseCount++;
                }

                final String lastName3 = orderAddressee.getJoinLastName3();
                final String firstName3 = orderAddressee.getJoinFirstName3();
                final String honorific3 = orderAddressee.getJoinHonorific3();
                final String companyPost3 = orderAddressee.getJoinCompanyPost3();
                if (TextUtils.isEmpty(lastName3) && TextUtils.isEmpty(firstName3) && TextUtils.isEmpty(companyPost3)) {
                    // その他の宛先に何もなければ非表示
                    findViewById(R.id.userDefinedInfo3).setVisibility(View.GONE);
                } else {
                    // ある場合は最初から開いておく。
                    setViewText(R.id.share_dest_3_last_name_input, lastName3);
                    setViewText(R.id.share_dest_3_first_name_input, firstName3);
                    if (!TextUtils.isEmpty(honorific3)) {
                        setTextViewOrEmpty(R.id.share_dest_3_honorific_select, honorific3);
                    }
                    setViewText(R.id.share_dest_3_company_post_input, companyPost3);
                    findViewById(R.id.userDefinedInfo3).setVisibility(View.VISIBLE);
                    openCollapseCount++;
                }

                final String lastName4 = orderAddressee.getJoinLastName4();
                final String firstName4 = orderAddressee.getJoinFirstName4();
                final String honorific4 = orderAddressee.getJoinHonorific4();
                final String companyPost4 = orderAddressee.getJoinCompanyPost4();
                if (TextUtils.isEmpty(lastName4) && TextUtils.isEmpty(firstName4) && TextUtils.isEmpty(companyPost4)) {
                    // その他の宛先に何もなければ非表示
                    findViewById(R.id.userDefinedInfo4).setVisibility(View.GONE);
                } else {
                    // ある場合は最初から開いておく。
                    setViewText(R.id.share_dest_4_last_name_input, lastName4);
                    setViewText(R.id.share_dest_4_first_name_input, firstName4);
                    if (!TextUtils.isEmpty(honorific4)) {
                        setTextViewOrEmpty(R.id.share_dest_4_honorific_select, honorific4);
                    }
                    setViewText(R.id.share_dest_4_company_post_input, companyPost4);
                    findViewById(R.id.userDefinedInfo4).setVisibility(View.VISIBLE);
                    openCollapseCount++;
                }

                // Same rule as rawCount in onClick: with all four blocks open there is nothing
                // left to insert.
                if (openCollapseCount < 4) { // 4つ未満なら追加ボタンを表示
                    findViewById(R.id.userDefinedInsert).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.userDefinedInsert).setVisibility(View.GONE);
                }

                // Status code 2 shows the addressee's status message; a later save resets the code
                // to 1 and clears the message.
                if (orderAddressee.getStatusCode() == 2) {
                    final TextView textView = (TextView) this.findViewById(R.id.error_user_data);
                    textView.setText(orderAddressee.getStatusMessage());
                    textView.setVisibility(View.VISIBLE);
                }
                // For an existing addressee the form is filled above, so it is shown directly.
                findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
                findViewById(R.id.progressContainer).setVisibility(View.GONE);
            } else {
                // With no addressee the form shows clearFields' defaults, including the preset
                // prefecture, with all joint blocks hidden.
                clearFields();
                findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
                findViewById(R.id.progressContainer).setVisibility(View.GONE);
            }

        }

        // イベントハンドラ登録
        findViewById(R.id.addrFromPostButton).setOnClickListener(this);
        findViewById(R.id.dest_pref_select).setOnClickListener(this);
        findViewById(R.id.header_company_open_switch_btn).setOnClickListener(this);
        findViewById(R.id.userDefinedInsert).setOnClickListener(this);
        findViewById(R.id.dest_honorific_select).setOnClickListener(this);
        findViewById(R.id.share_dest_1_honorific_select).setOnClickListener(this);
        findViewById(R.id.share_dest_2_honorific_select).setOnClickListener(this);
        findViewById(R.id.share_dest_3_honorific_select).setOnClickListener(this);
        findViewById(R.id.share_dest_4_honorific_select).setOnClickListener(this);
        findViewById(R.id.header_title_image).setOnClickListener(this);
        findViewById(R.id.regist_common_destlist).setOnClickListener(this);
        findViewById(R.id.update_address).setOnClickListener(this);

        // 戻るキー押下時のコールバックを登録
        getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 6));
    }

    /**
     * The prefecture arrives as a name, so the selector keeps the name form that onCreate converts
     * stored codes into.
     */
    @Subscribe
    public void onEntrySelectPrefecture(final PrefectureSelectedEvent event) {
        // 都道府県はnameで返す
        setViewText(R.id.dest_pref_select, event.prefectureName);
    }

    @Subscribe
    public void onEnterSelectHonorificDialog(final HonorificSelectedEvent event) {
        // Writes to the view id carried by the event; an empty honorific clears that view's text
        // instead of restoring the not-selected label.
        setTextViewOrEmpty(event.targetViewId, event.honorific);
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    public final void onPause() {
        // Registration lasts only from onResume to onPause, so selection events posted while the
        // activity is paused are not received here and the selectors do not change.
        super.onPause();
        final EventBus eventBus = EventBus.getDefault();
        eventBus.unregister(this);
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    public final void onResume() {
        super.onResume();
        final EventBus eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

}
