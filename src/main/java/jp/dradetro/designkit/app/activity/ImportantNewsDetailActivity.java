/*
 * Shows one important news item, chosen by the newsId extra, in a WebView, and marks it confirmed
 * in the database as soon as it opens. A missing extra or an unknown id finishes the activity
 * before the WebView is set up. Direct links are not handled here. A TextHolder event over
 * EventBus stores its text under directLinkUri in the default shared preferences and closes the
 * screen. HomeActivity.onResume checks that key when it decides whether to show help and start the
 * version check.
 */
package jp.dradetro.designkit.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.webapi.APIConstants;

import unnamed.BasicAuthCredentials;
import unnamed.ErrorHandler;
import unnamed.MainDatabaseHelper;
import unnamed.WebViewHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.News;
import unnamed.ActionCallback;
import unnamed.ErrorLogger;
import jp.dradetro.designkit.app.activity.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import unnamed.TextHolder;
import unnamed.EntityTable;

//アプリの重要なお知らせ
public final class ImportantNewsDetailActivity extends BaseActivity
		implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		final int id = view.getId();
		if (id == R.id.importantNews_closeButton) {
			// The closing animation slides down, the reverse of slide_from_bottom_to_top used when
			// HomeActivity opens this screen.
			finish();
			overridePendingTransition(R.anim.wait, R.anim.slide_from_top_to_bottom);
		}
	}

	//画面作成時
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_important_news_detail);
		ActivityViewUtils.applyInsets(this, findViewById(R.id.common_container));

		//intentからnewsのエントリIDを取得
		Intent intent = getIntent();
		long newsId = -1L;
		if (intent != null) {
			newsId = intent.getLongExtra("newsId", -1L);
		}
		// -1 marks both a null intent and a missing extra, and either case closes the screen at
		// once.
		if (newsId == -1L) {
			finish();
			return;
		}

		// A writable database is opened because the record is updated below.
		SQLiteDatabase db = MainDatabaseHelper.getInstance(this).getWritableDatabase();
		News news = (News)new EntityTable(6).findById(db, newsId);
		if (news == null) {
			finish();
			return;
		}
		// The change is recorded with the old value read from news.confirmed before the field is
		// overwritten, then saved; swapping these two lines would record true as the old value.
		news.trackBooleanChange("confirmed", news.confirmed, true);
		news.confirmed = true;
		news.save(db);

		WebViewHelper wc = new WebViewHelper((WebView)findViewById(R.id.common_webView));
		wc.setProgressView(findViewById(R.id.common_progressBar));
		wc.addHttpAuth("", BasicAuthCredentials.defaultCredential);
		wc.javaScriptEnabled = true;
		wc.errorHandler = new ErrorHandler(1);
		// The news id is passed to the detail page as a news_id query string, for example
		// ?news_id=15.
		wc.load(APIConstants.WebViewURLPath.NEWS_DETAIL, "?news_id=" + newsId);

		findViewById(R.id.importantNews_closeButton).setOnClickListener(this);
		// The back press goes to an ActionCallback registered against this activity's lifecycle.
		getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 21));
	}

	//画面が表示された
	@Override
	public final void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	//画面が非表示になった
	@Override
	public final void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	//ダイレクトリンクは処理しない
	@Override
	public final boolean handleDirectLink(Uri uri) {
		// Returning false for every uri leaves direct links unhandled while this screen is shown.
		return false;
	}

	//ダイレクトリンクを保存して画面を閉じる
	@Subscribe
	public final void onEnterDirectLink(final TextHolder t) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		// apply writes asynchronously, so finish is not delayed by the disk write.
		editor.putString("directLinkUri", t.text);
		editor.apply();

		finish();
		overridePendingTransition(R.anim.wait, R.anim.slide_from_top_to_bottom);
	}

	public static final int UNSET = 0;
}
