/*
 * Lets the user enter, apply or clear a coupon code for the cart whose ID comes in the "cartId"
 * extra. Typing is shaped by HyphenatedCodeWatcher into 4-digit groups separated by hyphens.
 * applyCoupon strips those hyphens again, validates the digits and posts them to the APPLY_COUPON
 * API. clearCoupon posts an empty code to the same endpoint. After either request succeeds a
 * dialog is shown, and the dialog's selection comes back through the EventBus. The matching
 * handler then finishes with RESULT_OK, but only while the activity is resumed and registered.
 */
package jp.dradetro.designkit.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import task.ApiPostTask;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.order.ApplyCouponSuccessDialog;
import jp.dradetro.designkit.app.dialog.order.ClearCouponSuccessDialog;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;

import event.Subscribe;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

import activity.BaseActivity;

import bus.EventBus;

import util.FormErrorDisplay;

import validation.FormValidator;
import validation.ValidationRules;

/**
 * クーポンコード入力画面のアクティビティ。
 */
public class InputCouponCodeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept as a field so the TextWatcher set up in onCreate can enable or disable it as the text
	 * changes.
	 */
	private View setButton;

	private void clearCoupon() {
		Intent intent = getIntent();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cart_id", intent.getStringExtra("cartId")));
		// Clearing reuses the apply endpoint with an empty coupon_code rather than calling a
		// separate API.
		params.add(new BasicNameValuePair("coupon_code", ""));
		ApiPostTask<Void> clearCouponTask = new ApiPostTask<Void>(this, getSupportFragmentManager()) {
			@Override
			protected void onSuccess(JSONObject json) {
				// Nothing finishes here. The activity closes only after the dialog's selection
				// reaches onEnterClearCouponSuccess.
				new ClearCouponSuccessDialog().showDialog(InputCouponCodeActivity.this.getSupportFragmentManager(), "ClearCouponSuccessDialog");
			}
		};
		clearCouponTask.setApiPath(APIConstants.APIPath.APPLY_COUPON).setParams(params).execute();
	}

	/**
	 * 画面内に配置された特定のIDから、入力文字列を取得する。
	 * 対応しているのは、TextView系のウィジェットのみ。
	 * @param viewId ビューID
	 * @return 入力文字列
	 */
	private String readText(int viewId) {
		// An ID missing from the current layout throws. A view that is not a TextView yields null.
		View view = findViewById(viewId);
		if (view == null) {
			throw new IllegalArgumentException("viewId not found in view.");
		}
		if (view instanceof EditText) {
			return ((EditText)view).getText().toString();
		} else if (view instanceof TextView) {
			return ((TextView)view).getText().toString();
		} else {
			return null;
		}
	}

	private void applyCoupon() {
		String couponCode = readText(R.id.edittext_coupon_code);
		if (couponCode != null) {
			// Removes every non-digit, including the hyphens the watcher inserted. For example,
			// "1234-5678-9012" becomes "123456789012", which is 12 digits and so passes
			// maxLength(12).
			couponCode = couponCode.replaceAll("\\D", "");
		}
		FormValidator val = new FormValidator(this);
		val.validate(R.string.form_field_coupon_code, couponCode,
			ValidationRules.required(),
			ValidationRules.maxLength(12));
		// On any validation failure the messages are shown next to the form and the API is not
		// called.
		if (val.hasErrors()) {
			FormErrorDisplay.showValidationErrors(val.getErrorMessages(),
				findViewById(R.id.text_form_error_message), findViewById(R.id.scrollview));
			return;
		}
		Intent intent = getIntent();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cart_id", intent.getStringExtra("cartId")));
		params.add(new BasicNameValuePair("coupon_code", couponCode));
		ApiPostTask<Void> applyCouponTask = new ApiPostTask<Void>(this, getSupportFragmentManager()) {
			@Override
			protected void onApiError(WebAPIException wae) {
				FormErrorDisplay.showApiErrors(wae.getMessages(),
					InputCouponCodeActivity.this.findViewById(R.id.text_form_error_message),
					InputCouponCodeActivity.this.findViewById(R.id.scrollview));
			}
			@Override
			protected void onSuccess(JSONObject json) {
				new ApplyCouponSuccessDialog().showDialog(InputCouponCodeActivity.this.getSupportFragmentManager(), "ApplyCouponSuccessDialog");
			}
		};
		applyCouponTask.setApiPath(APIConstants.APIPath.APPLY_COUPON).setParams(params).execute();
	}

    /**
     * Called first in onCreate, so a launch without a cart ID fails before any view is built.
     */
    private void requireCartId() {
        String cartId = getIntent().getStringExtra("cartId");
        if (cartId == null) {
            throw new IllegalArgumentException("extra cartId is null");
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_set:
			applyCoupon();
			break;
		case R.id.button_clear:
			clearCoupon();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requireCartId();
        // Keeps the soft keyboard hidden when the screen opens, even though the field can be
        // prefilled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_order_input_coupon_code);

		setButton = findViewById(R.id.button_set);
		View clearButton = findViewById(R.id.button_clear);
		EditText codeEdit = (EditText)findViewById(R.id.edittext_coupon_code);
		// Sets only the raw input type to the phone class, which asks for a phone-style keypad.
		codeEdit.setRawInputType(InputType.TYPE_CLASS_PHONE);
		// Starts disabled. The watcher below enables it only while the field holds at least one
		// character.
		setButton.setEnabled(false);
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					setButton.setEnabled(false);
				} else {
					setButton.setEnabled(true);
				}
			}
		});
		// The constructor attaches itself to codeEdit, so the returned object need not be stored.
		new HyphenatedCodeWatcher(codeEdit);
		String couponCode = getIntent().getStringExtra("couponCode");
		if (!TextUtils.isEmpty(couponCode)) {
			// Prefilling triggers both watchers. That enables the set button and reformats the
			// existing code into hyphenated groups.
			codeEdit.setText(couponCode);
			// The clear button appears only when a coupon code was passed in, meaning a coupon is
			// already set.
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
		findViewById(R.id.button_back).setOnClickListener(this);
		setButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}

	@Subscribe
	public void onEnterApplyCouponSuccess(ApplyCouponSuccessDialog.ApplyCouponSuccessSelection selection) {
		// Reached when the success dialog's selection is posted on the bus. RESULT_OK tells the
		// caller that the coupon state changed.
		setResult(RESULT_OK);
		finish();
	}

	@Subscribe
	public void onEnterClearCouponSuccess(ClearCouponSuccessDialog.ClearCouponSuccessSelection selection) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getInstance().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getInstance().register(this);
	}

	/**
	 * Rewrites the field's text into 4-digit groups separated by hyphens while keeping the cursor
	 * near where the user typed.
	 */
	public class HyphenatedCodeWatcher implements TextWatcher {

		private EditText editText;
		/**
		 * The last text this watcher produced. It is compared with the new text to skip callbacks
		 * caused by its own edits.
		 */
		private String previousText = "";

		/**
		 * 1234-5678-…形式のコードが入力される欄に自動的にハイフンを挿入するTextWatcher。
		 *
		 * @param editText 対象の入力欄
		 */
		public HyphenatedCodeWatcher(EditText editText) {
			this.editText = editText;
			this.editText.addTextChangedListener(this);
		}

		@Override
		public void afterTextChanged(Editable s) {
			String newText = s.toString();
			if (previousText.equals(newText)) {
				return;
			} else {
				int origLength = s.length();
				// 1234-の末尾のハイフンをバックスペースで消した場合。
				if (previousText.matches("^\\d{4}\\-$") && newText.matches("^\\d{4}$")) {
					return;
				// 1234-5678-の末尾のハイフンをバックスペースで消した場合。
				} else if (previousText.matches("^\\d{4}\\-\\d{4}\\-$") && newText.matches("^\\d{4}\\-\\d{4}$")) {
					return;
				}
				// 入力された文字列に対してフォーマットを適用する。
				String formattedText = newText.replaceAll("[^0-9]", "");
				if (formattedText.length() >= 4) {
					// 1234-、1234-5、...、1234-5678-90のようなパターンに自動的にハイフンを挿入。
					formattedText = formattedText.replaceFirst("^(\\d{4})(\\d{4})", "$1-$2-")
						.replaceFirst("^(\\d{4})(\\d|$)", "$1-$2");
				}
				previousText = formattedText;
				if (!newText.equals(formattedText)) {
					// The listener is detached during setText so that replacing the text does not
					// call this method again recursively.
					editText.removeTextChangedListener(this);
					int selectPosNew = editText.getSelectionStart();
					editText.setText(formattedText);
					// The cursor shifts by how much the formatting changed the length. For
					// example, typing the fifth digit gives "12345" with the cursor at 5, which
					// becomes "1234-5" with the cursor at 6. The result is clamped to the text
					// bounds.
					selectPosNew += formattedText.length() - origLength;
					if (selectPosNew < 0) {
						selectPosNew = 0;
					} else if (selectPosNew > formattedText.length()) {
						selectPosNew = formattedText.length();
					}
					editText.setSelection(selectPosNew);
					editText.addTextChangedListener(this);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}
}
