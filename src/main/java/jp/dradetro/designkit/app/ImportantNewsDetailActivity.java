/*
 * Shows one news item full-screen in a web view and marks it as read. onCreate takes the id from
 * the newsId extra, loads the item through NewsRepository and flags it read in the database. It
 * then loads the news-detail page with that id as a query. Each close pairs finish or back with a
 * slide-down transition, the reverse of the slide-up used when HomeActivity opens it. While
 * resumed, it stores any DirectLink event's URI under directLinkUri, a key that
 * HomeActivity.onResume also reads.
 */
package jp.dradetro.designkit.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import eventbus.Subscribe;

import event.DirectLinkEvent;

import config.AppConfig;

import data.NewsItem;
import data.NewsRepository;

import util.WebViewLoader;

import database.AppDatabaseHelper;

import base.BaseActivity;

import bus.EventBus;

public class ImportantNewsDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected boolean handleDeepLink(Uri data) {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_cancel){
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_news_detail);

        long newsId = -1L;
        Intent intent = getIntent();
        if (intent != null) {
            newsId = intent.getLongExtra("newsId", -1L);
        }
        // -1 means no intent or no newsId extra. Such a launch closes at once, and so does an id
        // with no stored item.
        if (newsId == -1L) {
            finish();
            return;
        }

        SQLiteDatabase wdb = AppDatabaseHelper.getInstance(this).getWritableDatabase();
        NewsRepository newsFinder = new NewsRepository();
        NewsItem newsItem = newsFinder.findById(wdb, newsId);
        if (newsItem == null) {
            finish();
            return;
        }
        // The item is marked read and written back before the page starts loading, so it counts as
        // read even if the load fails.
        newsItem.setRead(true);
        newsItem.update(wdb);

        WebViewLoader loader = new WebViewLoader((WebView)findViewById(R.id.webview));
        loader.setLoadingLayer(findViewById(R.id.layout_loading_layer))
            .setBaseUrl(AppConfig.BASE_URL, "", "")
            .setShowLoading(true)
            .setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
                @Override
                public AlertDialog.Builder create(Context context) {
                    return new AlertDialog.Builder(context);
                }
            })
            .loadWithQuery(APIConstants.WebViewURLPath.NEWS_DETAIL, "?news_id=" + newsId);

        findViewById(R.id.button_cancel).setOnClickListener(this);
    }

    @Subscribe
    public void onEnterDirectLink(DirectLinkEvent e) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // apply writes in the background, and the key stays set until something else overwrites or
        // removes it.
        editor.putString("directLinkUri", e.uri);
        editor.apply();

        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
