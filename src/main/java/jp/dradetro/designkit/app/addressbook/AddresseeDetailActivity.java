/*
 * Shows the details of one Addressee, which must arrive as the serializable "addressee" intent
 * extra; without it the screen closes at once. bindAddressee fills every field. Names and the
 * honorific are always shown, while the optional fields go through setTextOrHide, which hides
 * their containers when empty. Any shown text that contains an entry of ForbiddenWords.words is
 * painted red. The edit button opens EditAddresseeActivity with request code 1, and an OK result
 * from it is passed back to this screen's caller before this screen finishes.
 */
package jp.dradetro.designkit.app.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.gson.Addressee;

import r4.BaseActivity;

import s5.ForbiddenWords;

import u5.AddressFormatter;

public class AddresseeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate from the intent and handed unchanged to the edit screen.
     */
    private Addressee addressee;

    /**
     * テキストを設定し、禁止用語を含む場合に赤字で表示する
     *
     * @param textViewId TextView ID
     * @param text テキスト
     */
    private void setTextWithHighlight(int textViewId, String text) {
        // 禁止用語チェック
        boolean containsForbiddenWord = false;
        // Plain substring test that stops at the first hit; a null text never matches, so it ends
        // up in the default colour.
        if (text != null) {
            for (String word : ForbiddenWords.words) {
                if (text.contains(word)) {
                    containsForbiddenWord = true;
                    break;
                }
            }
        }

        TextView textView = (TextView) findViewById(textViewId);
        textView.setText(text);

        // A colour is set in both branches, so the view never keeps a red colour from an earlier
        // bind.
        if (containsForbiddenWord) {
            // 赤字にする
            textView.setTextColor(getResources().getColor(R.color.text_color_red));
        } else {
            // デフォルトの色に戻す
            textView.setTextColor(getResources().getColor(R.color.text_color_default));
        }
    }

    /**
     * 引数のテキストをセットする。
     * テキストが空の場合はViewをGONEにするだけで表示しない。
     *
     * @param textViewId TextView id
     * @param text テキスト
     * @param containerViewId Viewのid
     */
    private void setTextOrHide(int textViewId, String text, int containerViewId) {
        // TextUtils.isEmpty is true for both null and "", so either one hides the whole container
        // and leaves the TextView untouched.
        if (!TextUtils.isEmpty(text)) {
            setTextWithHighlight(textViewId, text);
        } else {
            findViewById(containerViewId).setVisibility(View.GONE);
        }
    }

    /**
     * Every value reaches the screen through setTextWithHighlight, so the forbidden-word colouring
     * applies to each field.
     */
    private void bindAddressee(final Addressee addressee) {
        setTextWithHighlight(R.id.text_addressee_name,
                AddressFormatter.join(2, addressee.getLastName(), addressee.getFirstName()));
        setTextWithHighlight(R.id.text_addressee_name_ruby,
                AddressFormatter.join(2, addressee.getLastNameRuby(), addressee.getFirstNameRuby()));
        setTextWithHighlight(R.id.text_addressee_honorific, addressee.getHonorific());

        // postalCodeが空の場合は、領域を非表示にする
        if (TextUtils.isEmpty(addressee.getPostalCode1()) && TextUtils.isEmpty(addressee.getPostalCode2())) {
            // The section is hidden only when both postal code parts are empty; if just one is
            // set, the other still goes into format_postal_code as it is.
            findViewById(R.id.layout_addressee_postal_code).setVisibility(View.GONE);
        } else {
            setTextWithHighlight(R.id.text_addressee_postal_code,
                    getString(R.string.format_postal_code,
                            addressee.getPostalCode1(),
                            addressee.getPostalCode2()));
        }

        // Prefecture and the three address lines are combined into one string, and the address row
        // is hidden when that string is empty.
        String addressText = AddressFormatter.formatAddress(addressee.getAddressPrefecture(),
                addressee.getAddress1(), addressee.getAddress2(), addressee.getAddress3());
        setTextOrHide(R.id.text_addressee_address, addressText, R.id.layout_addressee_address);

        setTextOrHide(R.id.text_addressee_company_name, addressee.getCompanyName(),
                R.id.layout_addressee_company_name);

        setTextOrHide(R.id.text_addressee_company_department, addressee.getCompanyDepartment(),
                R.id.layout_addressee_company_department);

        setTextOrHide(R.id.text_addressee_company_post, addressee.getCompanyPost(),
                R.id.layout_addressee_company_post);

        // Each of the four joint-name rows combines post, last name, first name and honorific; a
        // row is hidden when the joined text is empty.
        setTextOrHide(R.id.text_addressee_join1, AddressFormatter.join(2,
                addressee.getJoinCompanyPost1(), addressee.getJoinLastName1(),
                addressee.getJoinFirstName1(), addressee.getJoinHonorific1()), R.id.layout_addressee_join1);

        setTextOrHide(R.id.text_addressee_join2, AddressFormatter.join(2,
                addressee.getJoinCompanyPost2(), addressee.getJoinLastName2(),
                addressee.getJoinFirstName2(), addressee.getJoinHonorific2()), R.id.layout_addressee_join2);

        setTextOrHide(R.id.text_addressee_join3, AddressFormatter.join(2,
                addressee.getJoinCompanyPost3(), addressee.getJoinLastName3(),
                addressee.getJoinFirstName3(), addressee.getJoinHonorific3()), R.id.layout_addressee_join3);

        setTextOrHide(R.id.text_addressee_join4, AddressFormatter.join(2,
                addressee.getJoinCompanyPost4(), addressee.getJoinLastName4(),
                addressee.getJoinFirstName4(), addressee.getJoinHonorific4()), R.id.layout_addressee_join4);

        // 宛先のエラー状態を表示
        if (addressee.getStatusCode() == 2) {
            // Only status code 2 shows the status message; for any other code the error view stays
            // as the layout defines it.
            TextView errorMessage = (TextView) findViewById(R.id.text_error_message);
            errorMessage.setText(addressee.getStatusMessage());
            errorMessage.setVisibility(View.VISIBLE);
        }

        // The detail container is made visible only after every field has been bound.
        View containerLayout = findViewById(R.id.layout_addressee_detail_container);
        containerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one the edit button uses in onClick.
        if (requestCode == 1) {
            // A cancelled edit leaves this screen open, still showing the data it received.
            if (resultCode == RESULT_OK) {
                // 呼び出し元に戻る
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.button_edit:
                Intent intent = new Intent(AddresseeDetailActivity.this, EditAddresseeActivity.class);
                // The same Addressee received in onCreate is forwarded as a serializable extra.
                intent.putExtra("addressee", addressee);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressbook_addressee_detail);

        // Extra: Addressee
        addressee = null;
        Intent intent = getIntent();
        if (intent != null) {
            addressee = (Addressee) intent.getSerializableExtra("addressee");
        }

        // Finishing and returning here keeps bindAddressee from running on a null addressee.
        if (addressee == null) {
            finish();
            return;
        }
        bindAddressee(addressee);

        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.button_edit).setOnClickListener(this);
    }
}
