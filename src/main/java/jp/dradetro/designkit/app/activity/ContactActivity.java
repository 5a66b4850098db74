/*
 * Shows the contact page in a WebView with DOM storage enabled, under a header whose menu button
 * opens the drawer. onCreate turns DOM storage on in the raw WebView settings, then wraps the view
 * in a WebViewHelper and sets this activity as the helper's callback. The helper then loads the
 * contact URL path. Navigation is checked in shouldOverrideUrlLoading: a URL starting with one of
 * the external prefixes is sent to another app with an ACTION_VIEW intent, and every other URL
 * stays in the WebView. Drawer actions arrive over the default EventBus only while the activity is
 * resumed.
 */
package jp.dradetro.designkit.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.BasicAuthCredentials;
import unnamed.ErrorHandler;
import unnamed.Logger3;
import unnamed.WebViewCallback;
import kotlin.text.StringsKt;
import unnamed.WebViewHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UrlPrefixes;
import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import org.greenrobot.eventbus.EventBus;

//お問い合わせコントローラ
//DOMストレージを有効にしたWebViewでお問い合わせページを表示する
public final class ContactActivity extends DrawerMenuActivity
		implements View.OnClickListener, WebViewCallback {
	//ハンバーガーメニューボタン
	@Override
	public void onClick(View view) {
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
		setContentView(R.layout.activity_contact);
		ActivityViewUtils.applyInsets(this, findViewById(R.id.common_container));
		showMenuFragment();
		WebView wv = (WebView)findViewById(R.id.common_webView);
		WebSettings settings = wv.getSettings();
		// DOM storage is set on the WebView's own settings, not through the helper, and before the
		// helper wraps the view.
		settings.setDomStorageEnabled(true);
		WebViewHelper wc = new WebViewHelper(wv);
		wc.setProgressView(findViewById(R.id.common_progressBar));
		wc.addHttpAuth("", BasicAuthCredentials.defaultCredential);
		wc.javaScriptEnabled = true;
		wc.errorHandler = new ErrorHandler(24);
		// This activity is the controller's WebViewCallback; the listener methods are below.
		wc.callback = this;
		wc.load(APIConstants.WebViewURLPath.CONTACT, null);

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
		// Registered only while resumed; the matching unregister is in onPause, and a second
		// register without it would make EventBus throw.
		EventBus.getDefault().register(this);
		refreshBadgeCount();
	}

	//ドロワーメニュー選択処理。イベントバスで通知されてくる
	@Subscribe
	@Override
	public void onEnterDrawerMenuAction(
			final DrawerMenuActivity.DrawerMenuAction action) {

		// OPEN_MENU, CLOSE_MENU and GOTO_HOME are handled; any other drawer action is ignored
		// here.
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

	//WebView側のイベントを捕まえる
	@Override
	public final boolean shouldOverrideUrlLoading(
			final WebView view,
			final String url) {
		// Returns true only when the url matched an external prefix, which keeps the WebView from
		// loading it; false lets the WebView load it itself. A null url is never handed off.
		boolean ret = false;

		//urlがnullになることもあるのか？
		if (url != null) {
			// The bound is fixed at 2, so only the first two entries of EXTERNAL_URL_PREFIXES are
			// checked, and the array must hold at least two entries or this loop throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < 2; i++) {
				final String prefix = UrlPrefixes.EXTERNAL_URL_PREFIXES[i];
				// The false argument is ignoreCase, so the prefix must match with the same letter
				// case as in the array.
				if (StringsKt.startsWith(url, prefix, false)) {
					//外部アプリで開く
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						//開けるアプリがない
					}
					// ret becomes true even when no app could take the intent, so a matched URL is
					// never loaded in the WebView, whether or not another app opened it.
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	//ここから下はWebViewCallbackとしてのIF実装。何もしない
	@Override
	public final void onPageStarted(
			final WebView view,
			final String url) {
	}

	@Override
	public final void onPageFinished(
			final WebView view,
			final String url) {
	}

	public static final int UNSET = 0;
}
