/*
 * Shows the details of one scanned addressee record that is still unconfirmed, passed in through
 * the launching intent. onCreate reads the record and closes the screen if it is missing. Unless
 * the record's status code is 2, it posts the record's file id to the unconfirmed-scan update
 * endpoint. It then picks the normal or modal header from the "showAsModal" flag, wires every
 * button to onClick and fills the views through bindAddressee. The edit button opens the addressee
 * editor with request code 1. An OK result from the editor is passed back to this screen's caller,
 * and this screen closes.
 */
package jp.dradetro.designkit.app.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import e5.ApiRequestTask;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.addressbook.EditAddresseeActivity;
import jp.dradetro.designkit.app.dialog.scan.ServerScannedImageDialog;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressee;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import p5.ImageViewTarget;

import r4.BaseActivity;

import s5.ForbiddenWords;

import u5.AddressFormatter;
import u5.AppLog;

/**
 * スキャンした宛名データ(未確認)詳細画面
 */
public class UnconfirmedDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag, used only when a date string fails to parse in bindAddressee.
     */
    private static final String TAG = "UnconfirmedDetailActivity";

    /**
     * Set once in onCreate. Past the null check there, onClick and bindAddressee read it as
     * non-null, except where onClick checks it again.
     */
    private UnconfirmedAddressee addressee = null;

    /**
     * ActivityがモーダルトランジションのActivityかどうかをチェック
     */
    private boolean isShowAsModal() {
        Intent intent = getIntent();
        // A missing intent or a missing extra both count as non-modal. This is read both in
        // onCreate and on each edit click.
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra("showAsModal", false);
    }

    /**
     * 文字列表示
     *
     * @param id   ID
     * @param text 文字列の値
     */
    private void setHighlightedText(int id, String text) {
        // Text is shown in red when it contains any forbidden word as a substring. For example, if
        // the list holds "X", the text "AXB" matches and the scan stops at that first hit.
        boolean hasMatch = false;
        // Null text skips the scan and keeps the default color.
        if (text != null) {
            for (String word : ForbiddenWords.words) {
                if (text.contains(word)) {
                    hasMatch = true;
                    break;
                }
            }
        }
        // The id must refer to a TextView, or this cast throws.
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(hasMatch ? R.color.text_color_red : R.color.text_color_default));
    }

    /**
     * 文字列表示の関数を拡張（textが空の場合、そのViewのセルを表示しない）
     *
     * @param textId   ID
     * @param text     文字列の値
     * @param layoutId レイアウトのID
     */
    private void setOptionalText(final int textId, final String text, final int layoutId) {
        // TextUtils.isEmpty is true for both null and "". In either case the whole row is hidden
        // and its text view is left untouched.
        if (!TextUtils.isEmpty(text)) {
            setHighlightedText(textId, text);
        } else {
            findViewById(layoutId).setVisibility(View.GONE);
        }
    }

    /**
     * UnconfirmedAddresseeモデル用画面表示の関数
     *
     * @param addressee UnconfirmedAddresseeモデル
     */
    private void bindAddressee(final UnconfirmedAddressee addressee) {
        // The name, its reading and the honorific are always set, even when empty, because they
        // have no row to hide.
        setHighlightedText(R.id.text_addressee_name, AddressFormatter.join(2, addressee.getLastName(), addressee.getFirstName()));
        setHighlightedText(R.id.text_addressee_name_ruby, AddressFormatter.join(2, addressee.getLastNameRuby(), addressee.getFirstNameRuby()));
        setHighlightedText(R.id.text_addressee_honorific, addressee.getHonorific());

        // The postal row is hidden only when both parts are empty. If just one part is empty, the
        // format string still receives it alongside the other part.
        if (TextUtils.isEmpty(addressee.getPostalCode1()) && TextUtils.isEmpty(addressee.getPostalCode2())) {
            findViewById(R.id.layout_addressee_postal_code).setVisibility(View.GONE);
        } else {
            setHighlightedText(R.id.text_addressee_postal_code, getString(R.string.format_postal_code, addressee.getPostalCode1(), addressee.getPostalCode2()));
        }

        // The prefecture and three address parts are merged into one line. The address row is
        // hidden when the merged result is empty.
        String address = AddressFormatter.format(addressee.getAddressPrefecture(), addressee.getAddress1(), addressee.getAddress2(), addressee.getAddress3());
        setOptionalText(R.id.text_addressee_address, address, R.id.layout_addressee_address);

        setOptionalText(R.id.text_addressee_company_name, addressee.getCompanyName(), R.id.layout_addressee_company_name);
        setOptionalText(R.id.text_addressee_company_department, addressee.getCompanyDepartment(), R.id.layout_addressee_company_department);
        setOptionalText(R.id.text_addressee_company_post, addressee.getCompanyPost(), R.id.layout_addressee_company_post);

        // All four joint names are built the same way from post, last name, first name and
        // honorific. Each row is hidden on its own when its joined text is empty.
        String join1 = AddressFormatter.join(2, addressee.getJoinCompanyPost1(), addressee.getJoinLastName1(), addressee.getJoinFirstName1(), addressee.getJoinHonorific1());
        setOptionalText(R.id.text_addressee_join1, join1, R.id.layout_addressee_join1);
        String join2 = AddressFormatter.join(2, addressee.getJoinCompanyPost2(), addressee.getJoinLastName2(), addressee.getJoinFirstName2(), addressee.getJoinHonorific2());
        setOptionalText(R.id.text_addressee_join2, join2, R.id.layout_addressee_join2);
        String join3 = AddressFormatter.join(2, addressee.getJoinCompanyPost3(), addressee.getJoinLastName3(), addressee.getJoinFirstName3(), addressee.getJoinHonorific3());
        setOptionalText(R.id.text_addressee_join3, join3, R.id.layout_addressee_join3);
        String join4 = AddressFormatter.join(2, addressee.getJoinCompanyPost4(), addressee.getJoinLastName4(), addressee.getJoinFirstName4(), addressee.getJoinHonorific4());
        setOptionalText(R.id.text_addressee_join4, join4, R.id.layout_addressee_join4);

        String imageUrl = addressee.getFileUrl();
        // The image is requested only for a non-empty URL. Otherwise the image view keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView imageView = (ImageView) findViewById(R.id.image_scanned);
            Glide.with(this)
                    .load(imageUrl)
                    .into(new ImageViewTarget(imageView));
        }
        // Both dates below share this display format, but they are parsed from different inputs.
        // The send date carries a time of day, and the input-complete date is date only.
        final DateFormat df = new SimpleDateFormat(getString(R.string.format_date_yyyy_mm_dd), Locale.JAPAN);

        if (!TextUtils.isEmpty(addressee.getSendDate())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
            try {
                Date date = sdf.parse(addressee.getSendDate());
                String dateText = getString(R.string.label_send_date) + df.format(date);
                setHighlightedText(R.id.text_send_date, dateText);
            } catch (ParseException e) {
                // A parse failure is only logged, so that date's text view keeps its layout
                // default.
                AppLog.error(TAG, e.getMessage());
            }
        }

        if (!TextUtils.isEmpty(addressee.getInputCompleteDate())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
            try {
                Date date = sdf.parse(addressee.getInputCompleteDate());
                String dateText = getString(R.string.label_input_complete_date) + df.format(date);
                setHighlightedText(R.id.text_input_complete_date, dateText);
            } catch (ParseException e) {
                AppLog.error(TAG, e.getMessage());
            }
        }

        // Status code 2 shows the server's status message. The same code also stops onCreate from
        // sending the update.
        if (addressee.getStatusCode() == 2) {
            TextView errorTextView = (TextView) findViewById(R.id.text_error_message);
            errorTextView.setText(addressee.getStatusMessage());
            errorTextView.setVisibility(View.VISIBLE);
        }

        // The detail container becomes visible only after every field above has been bound.
        findViewById(R.id.layout_addressee_detail_container).setVisibility(View.VISIBLE);
    }

    /**
     * 未確認スキャンデータの更新を送信
     */
    private void sendScanUpdate(int fileId) {
        // The request carries only the file id.
        List<NameValuePair> postParam = new ArrayList<>();
        postParam.add(new BasicNameValuePair("file_id", Integer.toString(fileId)));
        // The response body is ignored. Network failures and API errors both show the same
        // network-error toast, and nothing is retried.
        new ApiRequestTask<Integer>(this) {
            @Override
            protected void onResponse(JSONObject data) {
                // 受信処理は不要
            }

            @Override
            protected void onIOError(IOException e) {
                Toast.makeText(getContext(), R.string.toast_message_network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onWebAPIError(WebAPIException e) {
                Toast.makeText(getContext(), R.string.toast_message_network_error, Toast.LENGTH_LONG).show();
            }
        }.setApiPath(APIConstants.APIPath.AS_UPDATE_SCAN_UNCONFIRM_DATA)
                .setParams(postParam)
                .execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed editor leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 1 matches the one used when the edit button starts
            // EditAddresseeActivity.
            case 1:
                // アクティビティ終了
                setResult(RESULT_OK, new Intent(data));
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
            case R.id.button_back_modal:
                finish();
                break;

            case R.id.button_edit:
            case R.id.button_edit_modal:
                Intent editIntent = new Intent(this, EditAddresseeActivity.class);
                // The editor receives the addressee. "showAsFromModal" is set only when this
                // screen itself is shown as a modal.
                editIntent.putExtra("addressee", addressee);
                boolean isModal = isShowAsModal();
                if (isModal) {
                    editIntent.putExtra("showAsFromModal", true);
                }
                startActivityForResult(editIntent, 1);
                // モーダル表示でない場合のみ遷移アニメーションを指定
                if (!isModal) {
                    // A modal screen keeps the default transition.
                    overridePendingTransition(R.anim.slide_up, R.anim.stay);
                }
                break;

            case R.id.image_scanned:
                // The dialog receives the file id and URL through its arguments bundle.
                if (addressee != null) {
                    ServerScannedImageDialog dialogFragment = new ServerScannedImageDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("fileId", addressee.getFileId());
                    bundle.putString("fileUrl", addressee.getFileUrl());
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(getSupportFragmentManager(), "ServerScannedImageDialog");
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_unconfirmed_detail);

        Intent intent = getIntent();
        if (intent != null) {
            // The record must arrive under the "unconfirmedAddressee" key. A missing intent, a
            // missing key or a missing value all lead to finish below.
            this.addressee = (UnconfirmedAddressee) intent.getSerializableExtra("unconfirmedAddressee");
        }
        if (this.addressee == null) {
            finish();
            return;
        }

        // 未確認スキャンデータの更新を送信
        if (addressee.getStatusCode() != 2) {
            sendScanUpdate(addressee.getFileId());
        }

        // Exactly one of the two headers is visible. Which one is shown decides which back and
        // edit buttons the user can reach, and both pairs go to the same onClick cases.
        if (isShowAsModal()) {
            findViewById(R.id.layout_header_normal).setVisibility(View.GONE);
            findViewById(R.id.layout_header_modal).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_header_normal).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_header_modal).setVisibility(View.GONE);
        }

        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.button_back_modal).setOnClickListener(this);
        findViewById(R.id.button_edit).setOnClickListener(this);
        findViewById(R.id.button_edit_modal).setOnClickListener(this);
        findViewById(R.id.image_scanned).setOnClickListener(this);

        // Binding runs last, after the header and listeners are set up.
        bindAddressee(addressee);
    }

}
