/*
 * Shows the FAQ page in a WebView, under a header whose menu button opens the drawer. onCreate
 * applies insets and builds the drawer menu. It then configures a WebViewHelper (progress view,
 * HTTP auth, JavaScript, error handler) and loads the FAQ URL path with no query. The default
 * EventBus delivers drawer actions only while the activity is between onResume and onPause, and
 * onEnterDrawerMenuAction maps them to drawer open, close or home.
 */
package jp.dradetro.designkit.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.BasicAuthCredentials;
import unnamed.ErrorHandler;
import unnamed.WebViewHelper;
import org.greenrobot.eventbus.Subscribe;
import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import org.greenrobot.eventbus.EventBus;
import unnamed.CryptoLogger;

//FAQ時の画面コントローラ
//FAQは、FAQページをWebViewに表示するだけの最小限の実装とする
public final class FaqActivity extends DrawerMenuActivity
		implements View.OnClickListener {
	//ハンバーガーメニューボタン
	@Override
	public void onClick(View view) {
		// A click on any view other than the header menu button is ignored.
		final int id = view.getId();
		if (id == R.id.common_header_menuButton) {
			//メニューボタン
			openDrawer();
		}
	}

	//画面作成時
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		ActivityViewUtils.applyInsets(this, findViewById(R.id.common_container));
		showMenuFragment();
		WebViewHelper wc = new WebViewHelper((WebView)findViewById(R.id.common_webView));
		wc.setProgressView(findViewById(R.id.common_progressBar));
		wc.addHttpAuth("", BasicAuthCredentials.defaultCredential);
		wc.javaScriptEnabled = true;
		wc.errorHandler = new ErrorHandler(4);
		// The helper receives every setting first and the page load is requested last, with no
		// extra query string.
		wc.load(APIConstants.WebViewURLPath.FAQ, null);

		findViewById(R.id.common_header_menuButton).setOnClickListener(this);
	}

	//画面が非表示になった
	@Override
	public final void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	//画面が表示された
	@Override
	public final void onResume() {
		super.onResume();
		// The paired unregister in onPause keeps the subscription limited to the time the screen
		// is in front.
		EventBus.getDefault().register(this);
		// Called on each resume so the badge is recalculated whenever this screen returns to the
		// front.
		refreshBadgeCount();
	}

	//ドロワーメニュー選択処理。イベントバスで通知されてくる
	@Subscribe
	@Override
	public void onEnterDrawerMenuAction(
			final DrawerMenuActivity.DrawerMenuAction action) {

		// Actions other than OPEN_MENU, CLOSE_MENU and GOTO_HOME fall to default and are ignored.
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

	public static final int UNSET = 0;

	@Override
	public final String getScreenName() {
		// The constant screen path returned for this page has the same form as the about screen's
		// path.
		return "/apps/sdn/faq/";
	}
}
