/*
 * Shows one scan history record, fetched from the cart web API by the file id passed in the
 * launching intent. onCreate reads the id and calls loadDetail, whose onResult stores the response
 * in detail and fills the screen through showDetail. showDetail writes each field via showText or
 * showTextOrHideLayout, and showText draws any text containing an entry of ForbiddenWords.WORDS in
 * red. The detail container is made visible only after all fields are filled. Tapping the image
 * opens a full-image dialog, but only once detail has been set.
 */
package jp.dradetro.designkit.app.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import e5.ApiTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.scan.ServerScannedImageDialog;
import jp.veltevo.nengacore.model.gson.ScanHistoryDetail;
import jp.veltevo.nengacore.webapi.CartWebApi;

import p5.ImageViewTarget;
import r4.BaseActivity;
import s5.ForbiddenWords;
import u5.AddressFormatter;
import u5.AppLog;

public class HistoryDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null until the API result arrives; onClick checks it, so taps on the image before loading
	 * finishes do nothing.
	 */
	private ScanHistoryDetail detail;

	/**
	 * Requests the detail for fileId through ApiTask: request returns the CartWebApi response, and
	 * onResult keeps it in detail before rendering, so onClick can later read its file id and URL.
	 */
	private void loadDetail(int fileId) {
		// APIから取得
		new ApiTask<Integer, ScanHistoryDetail>(this, getSupportFragmentManager()) {

			@Override
			protected ScanHistoryDetail request(Integer... params) {
				return new CartWebApi(getContext(), getManager()).getScanHistoryDetail(params[0]);
			}

			@Override
			protected void onResult(ScanHistoryDetail result) {
				detail = result;
				showDetail(result);
			}

		}.execute(fileId);
	}

	/**
	 * 指定されたテキストを表示する。
	 */
	private void showText(int viewId, String text) {
		// Stays false for null text, so a null value is shown with the default color.
		boolean invalid = false;

		if (text != null) {
			// Substring match: the first forbidden entry found anywhere in the text marks it red
			// and stops the scan.
			for (String key : ForbiddenWords.WORDS) {
				if (text.contains(key)) {
					invalid = true;
					break;
				}
			}
		}

		TextView textView = (TextView) findViewById(viewId);
		textView.setText(text);
		// Both colors are set explicitly, so the view gets the default color whenever no forbidden
		// word is found.
		textView.setTextColor(getResources().getColor(invalid ? R.color.text_color_red : R.color.text_color_default));
	}

	/**
	 * テキストを表示し、テキストがない場合はレイアウトを非表示にする。
	 */
	private void showTextOrHideLayout(int viewId, String text, int layoutId) {
		// Null and empty text both hide the whole layout; the text view itself is left untouched
		// in that case.
		if (!TextUtils.isEmpty(text)) {
			showText(viewId, text);
		} else {
			findViewById(layoutId).setVisibility(View.GONE);
		}
	}

	/**
	 * 詳細を表示する。
	 */
	private void showDetail(ScanHistoryDetail detail) {
		// 画像
		final String url = detail.getFileUrl();
		// An empty or missing URL skips loading and leaves the image view as the layout defines
		// it.
		if (!TextUtils.isEmpty(url)) {
			final ImageView imageView = (ImageView) findViewById(R.id.image_scanned);
			Glide.with(this)
					.load(url)
					.into(new ImageViewTarget(imageView));
		}

		// The parser expects the server form yyyy-MM-dd HH:mm:ss; the same parser and display
		// formatter serve both the send date and the input-complete date.
		DateFormat sendDateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
		DateFormat sendDateFormatter = new SimpleDateFormat(getString(R.string.format_date_yyyy_mm_dd_hh_mm), Locale.JAPAN);

		// 送信日時
		if (!TextUtils.isEmpty(detail.getSendDate())) {
			// A value that does not match the parser pattern throws ParseException; it is logged,
			// and the view keeps its layout text rather than being hidden.
			try {
				final Date parsed = sendDateParser.parse(detail.getSendDate());
				showText(R.id.text_send_date, getString(R.string.label_send_date) + sendDateFormatter.format(parsed));
			} catch (ParseException e) {
				AppLog.log("HistoryDetailActivity", e.getMessage());
			}
		} else {
			findViewById(R.id.text_send_date).setVisibility(View.GONE);
		}

		// 入力完了日時
		if (!TextUtils.isEmpty(detail.getInputCompleteDate())) {
			try {
				final Date parsed = sendDateParser.parse(detail.getInputCompleteDate());
				showText(R.id.text_input_complete_date, getString(R.string.label_input_complete_date) + sendDateFormatter.format(parsed));
			} catch (ParseException e) {
				AppLog.log("HistoryDetailActivity", e.getMessage());
			}
		} else {
			findViewById(R.id.text_input_complete_date).setVisibility(View.GONE);
		}

		// 処理区分
		final int statusCode = detail.getStatusCode();
		final TextView statusTextView = (TextView) findViewById(R.id.text_status_message);
		statusTextView.setText(detail.getStatusMessage());
		// Status codes 2 and 9 get the error color; other codes keep the color from the layout.
		if (statusCode == 2
				|| statusCode == 9) {
			statusTextView.setTextColor(getResources().getColor(R.color.text_color_scan_status_error));
		}

		// 宛名情報
		if (statusCode == 0
				|| statusCode == 9) {
			// For status codes 0 and 9, both addressee sections are hidden and none of the name or
			// address fields are read.
			findViewById(R.id.layout_addressee_name).setVisibility(View.GONE);
			findViewById(R.id.layout_addressee_detail).setVisibility(View.GONE);
		} else {
			showText(R.id.text_addressee_name, AddressFormatter.join(2,detail.getLastName(), detail.getFirstName()));
			showText(R.id.text_addressee_name_ruby, AddressFormatter.join(2, detail.getLastNameRuby(), detail.getFirstNameRuby()));
			showText(R.id.text_addressee_honorific, detail.getHonorific());

			// The postal code row is hidden only when both parts are empty; if either part is
			// present, the format string receives both parts.
			if (TextUtils.isEmpty(detail.getPostalCode1()) && TextUtils.isEmpty(detail.getPostalCode2())) {
				findViewById(R.id.layout_addressee_postal_code).setVisibility(View.GONE);
			} else {
				showText(R.id.text_addressee_postal_code, getString(R.string.format_postal_code, detail.getPostalCode1(), detail.getPostalCode2()));
			}
			showTextOrHideLayout(R.id.text_addressee_address, AddressFormatter.joinAddress(detail.getAddressPrefecture(), detail.getAddress1(), detail.getAddress2(), detail.getAddress3()), R.id.layout_addressee_address);
			showTextOrHideLayout(R.id.text_addressee_company_name, detail.getCompanyName(), R.id.layout_addressee_company_name);
			showTextOrHideLayout(R.id.text_addressee_company_department, detail.getCompanyDepartment(), R.id.layout_addressee_company_department);
			showTextOrHideLayout(R.id.text_addressee_company_post, detail.getCompanyPost(), R.id.layout_addressee_company_post);
			// Each of the four joint-name rows is built the same way and is hidden when the joined
			// text is empty.
			showTextOrHideLayout(R.id.text_addressee_join1, AddressFormatter.join(2, detail.getJoinCompanyPost1(), detail.getJoinLastName1(), detail.getJoinFirstName1(), detail.getJoinHonorific1()), R.id.layout_addressee_join1);
			showTextOrHideLayout(R.id.text_addressee_join2, AddressFormatter.join(2, detail.getJoinCompanyPost2(), detail.getJoinLastName2(), detail.getJoinFirstName2(), detail.getJoinHonorific2()), R.id.layout_addressee_join2);
			showTextOrHideLayout(R.id.text_addressee_join3, AddressFormatter.join(2, detail.getJoinCompanyPost3(), detail.getJoinLastName3(), detail.getJoinFirstName3(), detail.getJoinHonorific3()), R.id.layout_addressee_join3);
			showTextOrHideLayout(R.id.text_addressee_join4, AddressFormatter.join(2, detail.getJoinCompanyPost4(), detail.getJoinLastName4(), detail.getJoinFirstName4(), detail.getJoinHonorific4()), R.id.layout_addressee_join4);
		}

		// コンテンツを表示する
		findViewById(R.id.layout_addressee_detail_container).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Back finishes the screen; help opens HelpActivity at anchor 3 with a slide-up
		// transition; the scanned image opens ServerScannedImageDialog with the loaded file id and
		// URL.
		switch (v.getId()) {
			case R.id.button_help:
				final Intent i = new Intent(this, HelpActivity.class);
				i.putExtra("anchor", 3);
				startActivity(i);
				overridePendingTransition(R.anim.slide_up, R.anim.stay);
				break;

			case R.id.button_back:
				finish();
				break;

			case R.id.image_scanned:
				if (detail != null) {
					final ServerScannedImageDialog imageDialog = new ServerScannedImageDialog();
					final Bundle args = new Bundle();
					args.putInt("fileId", detail.getFileId());
					args.putString("fileUrl", detail.getFileUrl());
					imageDialog.setArguments(args);
					imageDialog.show(getSupportFragmentManager(), "ServerScannedImageDialog");
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scan_history_detail);

		final Intent intent = getIntent();
		// A missing intent and a missing fileId extra both yield -1.
		final int fileId = intent != null ? intent.getIntExtra("fileId", -1) : -1;
		if (fileId == -1) {
			finish();
		}

		loadDetail(fileId);

		// Listeners are attached after the load starts; the image listener relies on the detail
		// null check until the result arrives.
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_help).setOnClickListener(this);
		findViewById(R.id.image_scanned).setOnClickListener(this);
	}

}
