/*
 * Shows the scan how-to page in a WebView and closes with a slide-down exit animation. onCreate
 * configures a WebViewLoader with the loading overlay, authentication for AppConfig.HOST,
 * JavaScript, and a plain AlertDialog builder for page dialogs. It then loads the SCAN_HOWTO path.
 */
package jp.dradetro.designkit.app.scan;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import q4.AppConfig;
import r4.BaseActivity;
import u5.WebViewLoader;

public class HowToUseActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected String getScreenPath() {
		// Override of BaseActivity's getScreenPath, returning the fixed path for this screen.
		return "/apps/sdn/scan/howto/";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scan_how_to_use);

		WebView webView = (WebView) findViewById(R.id.webview);

		final WebViewLoader loader = new WebViewLoader(webView);
		loader
				.setLoadingView(findViewById(R.id.layout_loading_layer))
				.setAuthentication(AppConfig.HOST, "", "")
				.setJavaScriptEnabled(true)
				.setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
					@Override
					public AlertDialog.Builder createBuilder(Context context) {
						return new AlertDialog.Builder(context);
					}
				});

		loader.load(APIConstants.WebViewURLPath.SCAN_HOWTO);

		findViewById(R.id.button_cancel).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the back press, so the exit uses the same stay and slide-down pair as the
		// close button.
		overridePendingTransition(R.anim.stay, R.anim.slide_down);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 閉じる
			case R.id.button_cancel:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.slide_down);
				break;
		}
	}
}
