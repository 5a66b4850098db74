/*
 * Shows the scan help page in a WebView through WebViewLoader, with a loading layer and progress,
 * and plain AlertDialog builders for any dialogs it needs. The intent's "anchor" extra picks a
 * section of the page. Both the back key and the cancel button close the screen with the same stay
 * / slide-down transition.
 */
package jp.dradetro.designkit.app.scan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import q4.ServerConfig;
import r4.BaseActivity;
import u5.WebViewLoader;

public class HelpActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_help);
		Intent intent = getIntent();
		String anchor = "";
		if (null != intent) {
			// 1 maps to #result, 2 to #pending and 3 to #history. A missing extra (-1) or any
			// other value loads the page with an empty anchor.
			int id = intent.getIntExtra("anchor",-1);
			switch(id) {
				case 1:
					anchor = "#result";
					break;
				case 2:
					anchor = "#pending";
					break;
				case 3:
					anchor = "#history";
					break;
			}
		}
		new WebViewLoader((WebView) findViewById(R.id.webview))
				.setLoadingLayer(findViewById(R.id.layout_loading_layer))
				.setServerInfo(ServerConfig.BASE_URL, "", "")
				.setShowProgress(true)
				.setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
					@Override
					public AlertDialog.Builder create(Context context) {
						return new AlertDialog.Builder(context);
					}
				}).load(APIConstants.WebViewURLPath.SCAN_HELP, anchor);

		findViewById(R.id.button_cancel).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after finishing so this screen slides down while the one below stays in place.
		overridePendingTransition(R.anim.stay, R.anim.slide_down);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_cancel) {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.slide_down);
		}
	}
}
