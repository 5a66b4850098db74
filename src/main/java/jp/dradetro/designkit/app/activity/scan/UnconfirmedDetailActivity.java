/*
 * Displays one unconfirmed scanned addressee passed in the launch intent: names, postal code,
 * address, company fields, up to four related persons, dates and the scanned image. Rows with
 * nothing to show are hidden. Unless the status code is 2, creation also sends an update request
 * for the addressee's file. The showAsModal extra chooses which header is visible and is read
 * again when the edit screen is opened. An edit that returns RESULT_OK is passed back to this
 * screen's caller, and this screen closes.
 */
package jp.dradetro.designkit.app.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.activity.addressbook.EditAddresseeActivity;
import jp.dradetro.designkit.app.dialog.scan.ScanImageViewerDialog;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressee;
import jp.veltevo.nengacore.webapi.APIConstants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import jp.dradetro.designkit.app.activity.BaseActivity;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import unnamed.Logger2;
import unnamed.PlaceholderStrings;
import unnamed.TextJoiner;
import unnamed.UpdateScanTask;
import com.bumptech.glide.RequestBuilder;

/**
 * 未確認のスキャン原稿表示画面のActivity
 *
 */
public class UnconfirmedDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * unconfirmed addressee
     */
    public UnconfirmedAddressee addressee;

    /**
     * log tag
     */
    private static final String TAG = "UnconfirmedDetailActivity";

    /**
     * Set TextView contents.
     *
     * @param id   TextView id
     * @param text contents
     */
    public final void setTextAndColor(final int id, final String text) {
        // Text is highlighted when it contains either of the first two entries of
        // PlaceholderStrings.placeholders. Null text skips the check and gets the normal color.
        // Only indices 0 and 1 are checked, so the array must hold at least two entries.
        boolean colored = false;
        if (text != null) {
            for (int i = 0; i < 2; i++) {
                if (text.contains(PlaceholderStrings.placeholders[i])) {
                    colored = true;
                    break;
                }
            }
        }

        final TextView view = (TextView) findViewById(id);

        // set text
        view.setText(text);

        // set color
        if (colored) {
            // Both branches set a color explicitly, so the result depends only on the current
            // text.
            view.setTextColor(getResources().getColor(R.color.high_light));
        } else {
            view.setTextColor(getResources().getColor(R.color.text_color));
        }
    }

    /**
     * 表示用項目編集
     *
     * @param id       contents
     * @param layoutId layout id
     * @param text     contents
     */
    public final void setFieldOrHide(final int id, final int layoutId, final String text) {
        // Null and empty text both hide the whole row given by layoutId. Otherwise the text goes
        // through setTextAndColor, so placeholder highlighting still applies.
        if (!TextUtils.isEmpty(text)) {
            setTextAndColor(id, text);
        } else {
            findViewById(layoutId).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load view
        setContentView(R.layout.activity_scan_detail);

        // get argument
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, addressee stays null and the check below closes the screen.
            addressee = (UnconfirmedAddressee) intent.getSerializableExtra("unconfirmedAddressee");
        }
        // The return is needed because the rest of onCreate dereferences addressee; finish() does
        // not stop execution by itself.
        if (addressee == null) {
            finish(); // Do not show view if addressee is null
            return;
        }

        // update status code if necessary
        if (addressee.getStatusCode() != 2) {
            int fileId = addressee.getFileId();
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("file_id", Integer.toString(fileId)));
            UpdateScanTask task =
                    new UpdateScanTask(this, 0);
            task.apiPath = APIConstants.APIPath.AS_UPDATE_SCAN_UNCONFIRM_DATA;
            task.params = params;
            task.execute();
        }

        // Set show mode so as to switch to edit mode behavior
        // from the address edit modal displayed from this case
        Intent mainIntent = getIntent();
        // A missing intent or missing extra selects the standard header. onClick repeats the same
        // check for the edit buttons, so both places must read the same extra.
        boolean showAsModal = mainIntent != null && mainIntent.getBooleanExtra("showAsModal", false);
        if (showAsModal) {
            findViewById(R.id.standard_header).setVisibility(View.GONE);
            findViewById(R.id.modal_header).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.standard_header).setVisibility(View.VISIBLE);
            findViewById(R.id.modal_header).setVisibility(View.GONE);
        }

        // add listener
        findViewById(R.id.back_button).setOnClickListener(this);
        // Buttons in both headers get listeners even though only one header is visible at a time.
        findViewById(R.id.close_button).setOnClickListener(this);
        findViewById(R.id.edit_button).setOnClickListener(this);
        findViewById(R.id.edit_button_modal).setOnClickListener(this);
        findViewById(R.id.image).setOnClickListener(this);

        // 項目設定
        UnconfirmedAddressee address = addressee;
        // Joined names go straight to setTextAndColor, so an empty result leaves the row visible
        // with empty text. Fields set through setFieldOrHide behave differently: their rows are
        // hidden.
        setTextAndColor(R.id.name,
                TextJoiner.join(new String[] {
                        address.getLastName(),
                        address.getFirstName()
                }, 2));

        setTextAndColor(R.id.name_yomi,
                TextJoiner.join(new String[] {
                        address.getLastNameRuby(),
                        address.getFirstNameRuby()
                }, 2));

        setTextAndColor(R.id.honor, address.getHonorific());

        // The postal row is hidden only when both parts are empty. If just one part is present,
        // the format string still receives both parts.
        if (TextUtils.isEmpty(address.getPostalCode1()) && TextUtils.isEmpty(address.getPostalCode2())) {
            findViewById(R.id.postal_code_row).setVisibility(View.GONE);
        } else {
            setTextAndColor(R.id.postal_code, getString(R.string.postal_code_format,
                    address.getPostalCode1(),
                    address.getPostalCode2()));
        }

        // The prefecture and three address parts are joined into one string, and the row is hidden
        // only when that joined result is empty.
        setFieldOrHide(R.id.address, R.id.address_row, TextJoiner.join(new String[]{
                address.getAddressPrefecture(),
                address.getAddress1(),
                address.getAddress2(),
                address.getAddress3()
        }, 1));

        setFieldOrHide(R.id.company_name, R.id.company_name_row, address.getCompanyName());
        setFieldOrHide(R.id.company_division, R.id.company_division_row, address.getCompanyDepartment());
        setFieldOrHide(R.id.company_post, R.id.company_post_row, address.getCompanyPost());

        // Each related person hides its divider view rather than a row, so an empty person removes
        // only that divider.
        setFieldOrHide(R.id.relation_person1, R.id.relation_person1_divider,
                TextJoiner.join(new String[] {
                        address.getJoinCompanyPost1(),
                        address.getJoinLastName1(),
                        address.getJoinFirstName1(),
                        address.getJoinHonorific1()
        }, 2));

        setFieldOrHide(R.id.relation_person2, R.id.relation_person2_divider,
                TextJoiner.join(new String[] {
                        address.getJoinCompanyPost2(),
                        address.getJoinLastName2(),
                        address.getJoinFirstName2(),
                        address.getJoinHonorific2()
        }, 2));

        setFieldOrHide(R.id.relation_person3, R.id.relation_person3_divider,
                TextJoiner.join(new String[] {
                        address.getJoinCompanyPost3(),
                        address.getJoinLastName3(),
                        address.getJoinFirstName3(),
                        address.getJoinHonorific3()
        }, 2));

        setFieldOrHide(R.id.relation_person4, R.id.relation_person4_divider,
                TextJoiner.join(new String[] {
                        address.getJoinCompanyPost4(),
                        address.getJoinLastName4(),
                        address.getJoinFirstName4(),
                        address.getJoinHonorific4()
        }, 2));

        // スキャン画像取得
        String fileUrl = address.getFileUrl();
        // The image is loaded only for a non-empty URL; otherwise the ImageView keeps what the
        // layout gives it.
        if (!TextUtils.isEmpty(fileUrl)) {
            ImageView imageView = (ImageView) findViewById(R.id.image);
            RequestBuilder request = Glide.with(this).load(fileUrl);
            request.into(new DrawableImageViewTarget(imageView));
        }


        // 送信日
        SimpleDateFormat displayFormat = new SimpleDateFormat(getString(R.string.format_date), Locale.JAPAN);
        // The send date is parsed as year-month-day with hours, minutes and seconds. It is then
        // reformatted with the format_date resource after the detail_receipt_date label. Parsing
        // and display both use Locale.JAPAN.
        if (!TextUtils.isEmpty(address.getSendDate())) {
            SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
            try {
                Date sendDate = parseFormat.parse(address.getSendDate());
                setTextAndColor(R.id.date,
                        getString(R.string.detail_receipt_date) + displayFormat.format(sendDate));
            } catch (ParseException e) {
                // On a parse failure only the message is logged, and the date view keeps its
                // layout text.
                Logger2.logError(TAG, e.getMessage());
            }
        }

        // 入力完了日
        if (!TextUtils.isEmpty(address.getInputCompleteDate())) {
            // This pattern is date-only. A value with a trailing time part still parses, because
            // SimpleDateFormat.parse reads from the start and ignores text left over after the
            // match.
            SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
            try {
                Date inputDate = parseFormat.parse(address.getInputCompleteDate());
                setTextAndColor(R.id.input_date,
                        getString(R.string.detail_input_date) + displayFormat.format(inputDate));
            } catch (ParseException e) {
                Logger2.logError(TAG, e.getMessage());
            }
        }

        // ステータス
        if (address.getStatusCode() == 2) {
            // The status message is shown only for status code 2, the same value that skips the
            // update request above.
            TextView statusView = (TextView) findViewById(R.id.status);
            statusView.setText(address.getStatusMessage());
            statusView.setVisibility(View.VISIBLE);
        }

        // 画像下部フレーム表示
        findViewById(R.id.detail).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back_button:
            case R.id.close_button:
                finish();
                break;
            case R.id.edit_button:
            case R.id.edit_button_modal:
                Intent intent = new Intent(this, EditAddresseeActivity.class);
                // The whole addressee object is handed to the edit screen under the key addressee.
                intent.putExtra("addressee", addressee);

                // Set show mode so as to switch to edit mode behavior
                // from the address edit modal displayed from this case
                Intent mainIntent = getIntent();
                boolean showAsModal =
                        mainIntent != null && mainIntent.getBooleanExtra("showAsModal", false);
                // In modal mode the edit screen gets showAsFromModal, and only the non-modal path
                // overrides the transition with the modal push animation.
                if (showAsModal) {
                    intent.putExtra("showAsFromModal", true);
                }
                // Request code 1 is the value onActivityResult checks before passing the result
                // on.
                startActivityForResult(intent, 1);
                if (!showAsModal) {
                    overridePendingTransition(R.anim.modal_push_in, R.anim.modal_push_out);
                }
                break;
            // 原稿画像表示
            case R.id.image:
                if (addressee != null) {
                    ScanImageViewerDialog dialog = new ScanImageViewerDialog();
                    Bundle arguments = new Bundle();
                    // Unlike the history list's dialog, no deletable flag is put into these
                    // arguments.
                    arguments.putInt("fileId", addressee.getFileId());
                    arguments.putString("fileUrl", addressee.getFileUrl());
                    dialog.setArguments(arguments);
                    dialog.show(getSupportFragmentManager(), "ServerScannedImageDialog");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1 is passed on. A copy of the returned intent becomes this
        // screen's result, and finish() delivers it to whoever started this screen. Any other
        // result leaves the screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // pass the result back and close this detail view
            setResult(Activity.RESULT_OK, new Intent(data));
            finish();
        }
    }
}
