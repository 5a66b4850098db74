/*
 * Shows the details of one addressee that arrives as the Serializable "addressee" extra of the
 * launching Intent. onCreate reads the extra and closes the screen at once if it is absent. It
 * then fills each field through setTextOrHide or setTextHighlighted, which colour text that
 * contains either of the first two placeholder strings in a weak colour. The edit button opens the
 * edit screen for a result with the same addressee. A RESULT_OK from that screen is passed on to
 * this screen's caller and closes this screen.
 */
package jp.dradetro.designkit.app.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import jp.dradetro.designkit.app.R;
import jp.veltevo.nengacore.model.gson.Addressee;

import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.PlaceholderStrings;
import unnamed.TextJoiner;

/**
 * 宛先詳細画面
 */
@SuppressWarnings("ConstantConditions")
public class AddresseeDetailActivity extends BaseActivity implements View.OnClickListener {
    /** 宛先編集画面を開く際のリクエストコード */
    private static final int REQUEST_CODE_EDIT_ADDRESSEE = 1;
    /** 渡された宛先情報 */
    public Addressee addressee;

    /**
     * テキストが空でなければ設定し、空の場合は格納領域を非表示にする
     *
     * @param textViewId 対象view
     * @param contentId view格納領域
     * @param content テキスト内容
     */
    public final void setTextOrHide(int textViewId, int contentId, String content) {
        // TextUtils.isEmpty treats null and "" the same, so either one hides the whole container
        // row named by contentId, not just the text view.
        if (!TextUtils.isEmpty(content)) {
            // テキスト設定処理
            setTextHighlighted(textViewId, content);
        } else {
            findViewById(contentId).setVisibility(View.GONE);
        }
    }

    /**
     * 指定のViewに文字列を設定（外字が含まれる場合は文字色を切り替える）
     *
     * @param textViewId 対象view
     * @param str 設定文字列
     */
    public final void setTextHighlighted(int textViewId, String str) {
        // The flag stays false when str is null, so null text gets the normal lead colour.
        boolean isOuterText = false;
        // 指定の文字列に外字が含まれるかを検出
        if (str != null) {
            // Only the first two entries of PlaceholderStrings.placeholders are checked, so the array
            // must hold at least two entries or this throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 2; i++) {
                if (str.contains(PlaceholderStrings.placeholders[i])) {
                    isOuterText = true;
                    break;
                }
            }
        }

        // 該当のtext viewに指定の文字列を設定
        TextView textView = (TextView) findViewById(textViewId);
        textView.setText(str);

        // 外字が含まれる場合は、色表示を薄文字色に切替、含まれない場合は通常の文字色に切り替え
        if (isOuterText) {
            // Both branches set the colour explicitly, so a view never keeps a colour from an
            // earlier call.
            textView.setTextColor(getResources().getColor(R.color.text_negative_weak));
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_lead));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the edit request is handled; a cancelled edit leaves this screen open, still
        // showing the addressee it was started with.
        switch (requestCode) {
            case REQUEST_CODE_EDIT_ADDRESSEE:
                // 編集した宛先の結果を親に返す。
                if (resultCode == RESULT_OK) {
                    // No data Intent is returned, so the caller learns only that an edit succeeded
                    // and has to reload the addressee itself.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // The back button finishes without setting a result, so the caller sees the default
        // cancelled result.
        switch (view.getId()) {
            case R.id.addressee_detail_button_back:
                finish();
                break;
            case R.id.addressee_detail_button_edit:
                // The same addressee object is sent under the same "addressee" key that onCreate
                // reads, so the edit screen can read it the same way.
                Intent editAddresseeIntent = new Intent(this, EditAddresseeActivity.class);
                editAddresseeIntent.putExtra("addressee", addressee);
                startActivityForResult(editAddresseeIntent, REQUEST_CODE_EDIT_ADDRESSEE);
                overridePendingTransition(R.anim.addresseedetail_option_menu_in,
                        R.anim.addresseedetail_option_menu_out);
                break;
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressee_detail);

        // Clearing the field first lets the single null check below cover both a missing Intent
        // and a missing extra.
        addressee = null;
        // 引数から宛先情報取得
        Intent intent = getIntent();
        if (intent != null) {
            // The cast requires the extra to be an Addressee; any other Serializable under this
            // key throws ClassCastException.
            addressee = (Addressee) intent.getSerializableExtra("addressee");
        }

        if (addressee == null) {
            // Returning right after finish stops the field setup below from dereferencing a null
            // addressee.
            finish();
            return;
        }

        // 名称
        setTextHighlighted(R.id.addressee_detail_text_name, TextJoiner.join(new String[]{
                addressee.getLastName(), addressee.getFirstName()
        }, 2));

        // 名称ruby
        setTextHighlighted(R.id.addressee_detail_text_name_ruby, TextJoiner.join(new String[]{
                addressee.getLastNameRuby(), addressee.getFirstNameRuby()
        }, 2));

        // 敬称
        setTextHighlighted(R.id.addressee_detail_text_honorific, addressee.getHonorific());

        // 郵便番号
        if (TextUtils.isEmpty(addressee.getPostalCode1()) && TextUtils.isEmpty(addressee.getPostalCode2())) {
            // The postal row is hidden only when both parts are empty; if just one part is present
            // the row stays visible and both parts go into the format string. The name, ruby and
            // honorific above use setTextHighlighted and are never hidden, unlike the fields that
            // use setTextOrHide.
            findViewById(R.id.addressee_detail_myaddress_postal).setVisibility(View.GONE);
        } else {
            String postal = getString(R.string.common__postal_format,
                    addressee.getPostalCode1(), addressee.getPostalCode2());
            setTextHighlighted(R.id.addressee_detail_text_postalcode, postal);
        }

        // 住所
        String[] addressArr = new String[]{
                addressee.getAddressPrefecture(),
                addressee.getAddress1(),
                addressee.getAddress2(),
                addressee.getAddress3()
        };

        setTextOrHide(R.id.addressee_detail_text_address,
                R.id.addressee_detail_myaddress_address,
                TextJoiner.join(addressArr, 1));

        // 会社名
        setTextOrHide(R.id.addressee_detail_text_company,
                R.id.addressee_detail_myaddress_company_name,
                addressee.getCompanyName());

        // 会社部署
        setTextOrHide(R.id.addressee_detail_text_division,
                R.id.addressee_detail_myaddress_company_division,
                addressee.getCompanyDepartment());
        // 会社職位
        setTextOrHide(R.id.addressee_detail_text_position,
                R.id.addressee_detail_myaddress_company_position,
                addressee.getCompanyPost());

        // 連名1
        setTextOrHide(R.id.addressee_detail_text_senderlist_name1,
                R.id.addressee_detail_myaddress_senderlist_name1,
                TextJoiner.join(new String[]{
                        addressee.getJoinCompanyPost1(),
                        addressee.getJoinLastName1(),
                        addressee.getJoinFirstName1(),
                        addressee.getJoinHonorific1()},
                        2));

        // 連名2
        setTextOrHide(R.id.addressee_detail_text_senderlist_name2,
                R.id.addressee_detail_myaddress_senderlist_name2,
                TextJoiner.join(new String[]{
                        addressee.getJoinCompanyPost2(),
                        addressee.getJoinLastName2(),
                        addressee.getJoinFirstName2(),
                        addressee.getJoinHonorific2()},
                        2));

        // 連名3
        setTextOrHide(R.id.addressee_detail_text_senderlist_name3,
                R.id.addressee_detail_myaddress_senderlist_name3,
                TextJoiner.join(new String[]{
                        addressee.getJoinCompanyPost3(),
                        addressee.getJoinLastName3(),
                        addressee.getJoinFirstName3(),
                        addressee.getJoinHonorific3()},
                        2));

        // 連名4
        setTextOrHide(R.id.addressee_detail_text_senderlist_name4,
                R.id.addressee_detail_myaddress_senderlist_name4,
                TextJoiner.join(new String[]{
                        addressee.getJoinCompanyPost4(),
                        addressee.getJoinLastName4(),
                        addressee.getJoinFirstName4(),
                        addressee.getJoinHonorific4()},
                        2));

        // ステータスコードが2のときにステータスメッセージを表示
        if (addressee.getStatusCode() == 2) {
            // The status message is shown only when the status code equals 2; for any other code
            // the view keeps the visibility set in the layout.
            TextView errorMessage = (TextView) findViewById(R.id.addressee_detail_text_error_message);
            errorMessage.setText(addressee.getStatusMessage());
            errorMessage.setVisibility(View.VISIBLE);
        }

        // 領域を表示状態にする
        findViewById(2131296818).setVisibility(View.VISIBLE);

        // リスナーの登録
        findViewById(R.id.addressee_detail_button_back).setOnClickListener(this);
        // Listeners are registered last, after the early return, so a screen closed for lack of an
        // addressee never receives clicks.
        findViewById(R.id.addressee_detail_button_edit).setOnClickListener(this);
    }
}
