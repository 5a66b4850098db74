/*
 * Shows one news item in a web view. It takes the item's id from the launching intent, loads the
 * row from the local database, marks it confirmed, then loads the detail page with the id as a
 * query. It listens on the EventBus only while resumed; a TextHolder event stores its text as a
 * pending direct link and returns to HomeActivity.
 */
package jp.dradetro.designkit.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.webapi.APIConstants;

import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.ErrorHandler;
import unnamed.BasicAuthCredentials;
import unnamed.EntityTable;
import unnamed.ErrorLogger;
import org.greenrobot.eventbus.EventBus;
import unnamed.MainDatabaseHelper;
import unnamed.News;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TextHolder;
import unnamed.WebViewHelper;

/**
 * おしらせの詳細を表示するActivity
 */
public final class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        {
            View actionbarLayout = findViewById(R.id.actionbar_layout);
            ActivityViewUtils.adjustActionBar(this, actionbarLayout);
        }

        // -1 is both the default and the "no id" marker: a null intent or a missing extra leaves
        // it at -1, and the activity closes before touching the database.
        long newsId = -1;
        {
            Intent intent = getIntent();
            if (intent != null) {
                newsId = intent.getLongExtra("newsId", newsId);
            }
        }
        if (newsId == -1) {
            finish();
            return;
        }

        final SQLiteDatabase database = MainDatabaseHelper.getInstance(this).getWritableDatabase();

        // An id with no matching row gives null, and the screen closes instead of loading an empty
        // page.
        final News news = (News) new EntityTable(6).findById(database, newsId);
        if (news == null) {
            finish();
            return;
        }

        // The change is tracked before the field is assigned so the old value is recorded. The
        // save then persists the confirmed flag as soon as the item is opened, even if the page
        // later fails to load.
        news.trackBooleanChange("confirmed", news.confirmed, true);
        news.confirmed = true;
        news.save(database);

        WebViewHelper helper = new WebViewHelper((WebView) findViewById(R.id.web_view));
        helper.setProgressView(findViewById(R.id.progress_bar));
        helper.addHttpAuth("", BasicAuthCredentials.defaultCredential);
        helper.javaScriptEnabled = true;
        helper.errorHandler = new ErrorHandler(8);

        APIConstants.WebViewURLPath path = APIConstants.WebViewURLPath.NEWS_DETAIL;
        // For newsId 42 the query is "?news_id=42", passed together with the NEWS_DETAIL path.
        String query = "?news_id=" + newsId;
        helper.load(path, query);

        findViewById(R.id.button_back).setOnClickListener(this);
    }

    @Subscribe
    public final void onEnterDirectLink(TextHolder e) {
        e.getClass();

        // The link is stored rather than opened here. apply writes asynchronously but updates the
        // in-memory preferences at once, so the value is visible when HomeActivity starts.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putString("directLinkUri", e.text);
        edit.apply();

        // CLEAR_TOP with NEW_TASK brings an existing HomeActivity forward and drops the activities
        // above it. This screen also finishes itself, so it is not left in the back stack.
        Intent intent = new Intent(this, HomeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Mirrors the register call in onResume so events arrive only while in the foreground.
        // EventBus throws if an object is registered twice, so the two calls must stay paired.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        view.getClass();
        int id = view.getId();
        int i = R.id.button_back;
        if (id == i)
            finish();
    }
}
