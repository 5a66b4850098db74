/*
 * Shows the legal page in a WebView under a header whose menu button opens the drawer. It follows
 * the same pattern as the about and FAQ screens, except that onCreate applies no window insets.
 * The helper gets a progress view, HTTP auth, JavaScript and an error handler before loading the
 * law URL path. Drawer actions arrive through the default EventBus only while the activity is
 * resumed.
 */
package jp.dradetro.designkit.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.BasicAuthCredentials;
import unnamed.WebViewHelper;
import org.greenrobot.eventbus.Subscribe;
import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import org.greenrobot.eventbus.EventBus;
import unnamed.ErrorHandler;

//法律系のページ
public class LawActivity extends DrawerMenuActivity
		implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		final int id = view.getId();
		if (id == R.id.common_header_menuButton) {
			//メニューボタン
			openDrawer();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_law);
		showMenuFragment();
		WebViewHelper wc = new WebViewHelper((WebView)findViewById(R.id.common_webView));
		wc.setProgressView(findViewById(R.id.common_progressBar));
		wc.addHttpAuth("", BasicAuthCredentials.defaultCredential);
		wc.javaScriptEnabled = true;
		wc.errorHandler = new ErrorHandler(10);
		// No query string is added for this page; the load is requested after all helper settings
		// are assigned.
		wc.load(APIConstants.WebViewURLPath.LAW, null);

		findViewById(R.id.common_header_menuButton).setOnClickListener(this);
	}

	@Override
	public final void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Registration here and unregistration in onPause must stay paired, or EventBus throws on
		// the next register.
		EventBus.getDefault().register(this);
		refreshBadgeCount();
	}

	//ドロワーメニュー選択処理。イベントバスで通知されてくる
	@Subscribe
	@Override
	public void onEnterDrawerMenuAction(DrawerMenuActivity.DrawerMenuAction action) {
		// Only OPEN_MENU, CLOSE_MENU and GOTO_HOME do anything; other drawer actions are ignored.
		switch (action) {
			case OPEN_MENU:
				openDrawer();
				break;
			case CLOSE_MENU:
				closeDrawer();
				break;
			case GOTO_HOME:
				openHome();
				break;
			default:
				break;
		}
	}
}
