/*
 * Opens a printer app introduction page from the "printerAppUrl" extra in a WebView, with a
 * loading view and HTTP auth handled through a WebViewHelper. The reported screen name depends on
 * the "printer" extra. The done button returns RESULT_OK, and back presses go to a
 * BackNavigationAction.
 */
package jp.dradetro.designkit.app.activity.design;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.utils.ActivityViewUtils;

import unnamed.BackNavigationAction;
import unnamed.ErrorHandler;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.CustomWebViewClient;
import unnamed.ErrorLogger;
import unnamed.JsDialogChromeClient;
import unnamed.BasicAuthCredentials;
import unnamed.WebViewHelper;

public final class PrinterAppIntroduceActivity extends BaseActivity
		implements View.OnClickListener {
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Maps "canon", "epson" and "brother" to their page paths. Any other value, a missing extra or
	 * a missing intent returns null; calling equals on the constant handles a null printer.
	 */
	@Override
	public final String getScreenName() {
		Intent intent = getIntent();
		if (intent == null) {
			return null;
		}
		String printer = intent.getStringExtra("printer");
		if ("canon".equals(printer)) {
			return "/apps/hdk/printer/canon.php";
		}
		if ("epson".equals(printer)) {
			return "/apps/hdk/printer/epson.php";
		}
		if ("brother".equals(printer)) {
			return "/apps/hdk/printer/brother.php";
		}
		return null;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer_app_introduce);
		View savePanel = findViewById(R.id.global_save_panel);
		ActivityViewUtils.setupRootView(this, savePanel);
		Intent intent = getIntent();
		// A missing intent or an empty or null URL finishes the activity before the WebView is set
		// up.
		if (intent == null) {
			finish();
			return;
		}
		String printerAppUrl = intent.getStringExtra("printerAppUrl");
		if (TextUtils.isEmpty(printerAppUrl)) {
			finish();
			return;
		}

		WebView webView = findViewById(R.id.web_view);

		WebViewHelper helper = new WebViewHelper(webView);
		// The helper receives the loading panel through setProgressView.
		helper.setProgressView(findViewById(R.id.loading_panel));
		helper.addHttpAuth("", BasicAuthCredentials.defaultCredential);
		helper.errorHandler = new ErrorHandler(13);

		// Both clients wrap the same helper, so page events and JavaScript dialogs go through it.
		webView.setWebViewClient(new CustomWebViewClient(helper));
		webView.setWebChromeClient(new JsDialogChromeClient(helper));

		// javaScriptEnabled is never assigned here, so it stays false.
		webView.getSettings().setJavaScriptEnabled(helper.javaScriptEnabled);

		webView.loadUrl(printerAppUrl);
		findViewById(R.id.done_button).setOnClickListener(this);
		// Back presses are handed to a BackNavigationAction bound to this activity.
		getOnBackPressedDispatcher().addCallback(PrinterAppIntroduceActivity.this, new BackNavigationAction(PrinterAppIntroduceActivity.this, 0));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.done_button: {
				setResult(RESULT_OK);
				finish();
				// Slides the screen out as it closes.
				overridePendingTransition(R.anim.activity_slide_out_to_right, R.anim.activity_slide_out_to_bottom);
				break;
			}
		}
	}
}
