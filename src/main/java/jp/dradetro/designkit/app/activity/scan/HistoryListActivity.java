/*
 * Lists scan history for a logged-in account, loading entries with ApiLoadTask and opening
 * HistoryDetailActivity with the tapped entry's file id. The account comes from the application
 * object, or is read from the database through AccountDao and cached there. With no account, or
 * one that is not logged in, the screen finishes at once. While the screen is resumed, a
 * DataSetChangedEvent reloads the list.
 */
package jp.dradetro.designkit.app.activity.scan;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.veltevo.nengacore.model.gson.ScanHistory;

import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.AppContext;
import unnamed.ApiLoadTask;
import unnamed.DataSetChangedEvent;
import unnamed.AccountEntity;
import unnamed.MainDatabaseHelper;
import unnamed.AccountDao;
import org.greenrobot.eventbus.EventBus;
import unnamed.HistoryListAdapter;
import unnamed.EntityDao;
import unnamed.CipherHolder;
import org.greenrobot.eventbus.Subscribe;

public class HistoryListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public ListView listView;
    /**
     * Starts null and is not assigned in this class; onItemClick reads entries from it.
     */
    public HistoryListAdapter adapter = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296389:
                this.finish();
                break;
            case 2131296453:
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("anchor", 3);
                this.startActivity(intent);
                this.overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131492953);

        // アプリ情報
        AppContext app = (AppContext) this.getApplication();
        AccountEntity data = app.account;
        // The result is cached on the application so later screens skip the query; a null result
        // is stored too, so the query runs again next time.
        if (data == null) {
            SQLiteOpenHelper helper = MainDatabaseHelper.getInstance(app);
            CipherHolder repository = EntityDao.createEncryptionKeys(app);
            // データベースからデータ取得
            SQLiteDatabase db = helper.getReadableDatabase();
            data = (new AccountDao(repository)).queryAccount(db);
            app.account = data;
        }

        // A null or logged-out account finishes the activity, and no listeners or load are set up.
        if (data != null && data.loggedIn) {
            this.listView = (ListView) this.findViewById(2131296931);
            this.listView.setOnItemClickListener(this);
            // The empty view shows while the list has no rows.
            this.listView.setEmptyView(this.findViewById(2131296932));

            // データ読み込み
            (new ApiLoadTask(this, this, this.getSupportFragmentManager(), this.findViewById(2131296874), 6)).execute();

            // View取得
            this.findViewById(2131296389).setOnClickListener(this);
            this.findViewById(2131296453).setOnClickListener(this);
        } else {
            this.finish();
        }
    }

    @Subscribe
    public void onEnterDataSetChanged(DataSetChangedEvent event) {
        (new ApiLoadTask(this, this, this.getSupportFragmentManager(), this.findViewById(2131296874), 6)).execute();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScanHistory data = (ScanHistory) this.adapter.getItem(position);
        // A null item is ignored; otherwise its file id goes out as the fileId extra, which
        // HistoryDetailActivity reads with -1 as its default.
        if (data != null) {
            Intent intent = new Intent(this, HistoryDetailActivity.class);
            intent.putExtra("fileId", data.getFileId());
            this.startActivity(intent);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registration lasts only while the screen is resumed, so events posted while it is paused
        // are not delivered here.
        EventBus.getDefault().register(this);
    }
}
