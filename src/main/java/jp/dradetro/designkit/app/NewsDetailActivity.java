/*
 * Shows one news item in a WebView and marks it read. onCreate takes the item id from the
 * launching intent and loads the item from the local database. It saves the item back with its
 * read flag set, then loads the detail page with the id as a query string. While resumed it takes
 * part in the EventBus, and a direct-link event stores the link in shared preferences and returns
 * to the home screen.
 */
package jp.dradetro.designkit.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.webapi.APIConstants;

import l4.h_2;

import database.AppDatabaseHelper;

import news.NewsItem;
import news.NewsRepository;

import base.BaseActivity;

import bus.EventBus;

import config.AppConfig;

import event.DirectLinkEvent;

import util.WebViewLoader;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        Intent intent = getIntent();
        // -1 means "no id": it is also the default of getLongExtra, so a null intent and a missing
        // extra both end in finish before any database work.
        long newsId = -1;
        if (intent != null) {
            newsId = intent.getLongExtra("newsId", -1);
        }
        if (newsId == -1) {
            finish();
            return;
        }
        SQLiteDatabase db = AppDatabaseHelper.getInstance(this).getWritableDatabase();
        NewsItem newsItem = new NewsRepository().findById(db, newsId);
        // An id that matches no stored item also closes the screen, so the steps below always have
        // a non-null item.
        if (newsItem == null) {
            finish();
            return;
        }
        // The read flag is written back through the writable database before the page loads, so
        // the list screen shows the item as read once it reloads on resume.
        newsItem.setRead(true);
        newsItem.save(db);
        WebView webView = (WebView)findViewById(R.id.webview);
        // The id is passed as a query; for example, id 42 appends "?news_id=42" to the NEWS_DETAIL
        // path.
        new WebViewLoader(webView).setLoadingLayer(findViewById(R.id.layout_loading_layer))
                .setAuthorization(AppConfig.AUTHORIZATION, "", "").setJavaScriptEnabled(true)
                .setDialogBuilderFactory(new WebViewLoader.DialogBuilderFactory() {
                    @Override
                    public AlertDialog.Builder create(Context context) {
                        return new AlertDialog.Builder(context);
                    }
                }).loadWithQuery(APIConstants.WebViewURLPath.NEWS_DETAIL, "?news_id=" + newsId);

        this.findViewById(R.id.button_back).setOnClickListener(this);
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP with NEW_TASK brings an existing HomeActivity forward and removes the
        // activities above it, and finish closes this screen too.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @h_2
    public void onEnterDirectLink(DirectLinkEvent event) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the uri is readable under "directLinkUri" by the time the home screen starts.
        editor.putString("directLinkUri", event.uri);
        editor.apply();
        openHome();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().l(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with l(this) in onPause, so the direct-link handler runs only while this screen
        // is resumed.
        EventBus.getInstance().j(this);
    }
}
