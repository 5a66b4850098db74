/*
 * Shows the scan history entries of a logged-in account and opens an entry's image in a viewer
 * dialog when it is tapped. onCreate first looks for the account held by the application. If there
 * is none, it reads the account from the database and stores it on the application. If no account
 * is logged in, the screen finishes at once. Data is requested through ApiLoadTask with
 * cacheTimestamp on every resume, and again whenever a DataSetChangedEvent arrives while the
 * screen is in the foreground. cacheTimestamp is kept across recreation through the saved instance
 * state.
 */
package jp.dradetro.designkit.app.activity.scan;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.scan.ScanImageViewerDialog;
import jp.veltevo.nengacore.model.gson.ScanHistory;

import unnamed.AccountDao;
import unnamed.AccountEntity;
import unnamed.ApiLoadTask;
import unnamed.AppContext;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.CipherHolder;
import unnamed.CipherFactory;
import unnamed.DataSetChangedEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.HistoryListAdapter;
import unnamed.MainDatabaseHelper;
import org.greenrobot.eventbus.Subscribe;

/**
 * スキャン画像待ち一覧画面のActivity
 *
 */
public class InputWaitingListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * リスト
     */
    public ListView listView;

    /**
     * history list adapter
     */
    public HistoryListAdapter adapter = null;

    /**
     * キャッシュタイムスタンプ
     */
    public long cacheTimestamp;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load layout
        setContentView(R.layout.activity_scan_input_waiting_list);

        // ログイン確認
        AppContext appContext = (AppContext) getApplication();
        // Reusing the account cached on the application means the database is read only when no
        // earlier screen has filled it. The queried result is written back even when it is null.
        AccountEntity tempAccount = appContext.account;
        if (tempAccount == null) {
            // load the account from the database and keep it in the application
            SQLiteOpenHelper helper = MainDatabaseHelper.getInstance(appContext);
            CipherHolder cipherHolder = CipherFactory.getCipher(appContext);
            SQLiteDatabase database = helper.getReadableDatabase();
            tempAccount = new AccountDao(cipherHolder).queryAccount(database);
            appContext.account = tempAccount;
        }
        // A missing account and an account with loggedIn false are handled the same way: finish()
        // is called and no click listeners are attached.
        if (tempAccount == null || !tempAccount.loggedIn) {
            finish(); // not logged in
        } else {
            // Get timestamp for caching data
            cacheTimestamp = -1L;
            // Saved state takes priority over the launch intent, and -1 is the fallback on both
            // paths. For example, an intent extra of 500 gives 500 on the first start; after
            // recreation the saved 500 is used even if the intent carries another value.
            if (savedInstanceState != null) {
                cacheTimestamp = savedInstanceState.getLong("cacheTimestamp", -1L);
            } else {
                Intent intent = getIntent();
                if (intent != null) {
                    cacheTimestamp = intent.getLongExtra("cacheTimestamp", -1L);
                }
            }

            // add event listener
            listView = (ListView) findViewById(R.id.list_view);
            listView.setOnItemClickListener(this);
            findViewById(R.id.back_button).setOnClickListener(this);
            findViewById(R.id.help_button).setOnClickListener(this);
        }
    }

    /**
     * Called when the data set changed event is posted
     */
    @Subscribe
    public void onEnterDataSetChanged(DataSetChangedEvent event) {
        // reload data
        new ApiLoadTask(this, this, getSupportFragmentManager(),
                findViewById(R.id.progress_layout), 10).execute(
                cacheTimestamp);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause limits event delivery to the foreground.
        // It also keeps each register matched by one unregister, since EventBus rejects
        // registering a subscriber that is already registered. The load below runs on every
        // resume, including the first one after onCreate.
        EventBus.getDefault().register(this);

        // reload data
        new ApiLoadTask(this, this, getSupportFragmentManager(),
                findViewById(R.id.progress_layout), 10).execute(
                cacheTimestamp);
    }

    @Override
    public final void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                  final long id) {
        // The adapter item at the tapped position is cast to ScanHistory; a null item is ignored.
        ScanHistory image = (ScanHistory) adapter.getItem(position);
        if (image != null) {
            ScanImageViewerDialog dialog = new ScanImageViewerDialog();
            Bundle arguments = new Bundle();
            arguments.putInt("fileId", image.getFileId());
            arguments.putString("fileUrl", image.getFileUrl());
            // The dialog is told the entry is deletable only when its status code is exactly 9;
            // any other code passes false.
            arguments.putBoolean("deletable", image.getStatusCode() == 9);
            dialog.setArguments(arguments);
            dialog.show(getSupportFragmentManager(), "ServerScannedImageDialog");
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.help_button:
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("anchor", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.modal_push_in, R.anim.modal_push_out);
                break;
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate restores this value after recreation instead of reading the
        // intent extra again.
        outState.putLong("cacheTimestamp", cacheTimestamp);
    }
}
