package jp.dradetro.designkit.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.DrawerMenuActivity;

import unnamed.ApiLoadTask;
import unnamed.DrawerActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.HistoryListAdapter;

/**
 * List of past orders; tapping a row opens its detail page.
 */
public class HistoryListActivity extends DrawerActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public HistoryListAdapter historyAdapter;

    /**
     * Drawer actions arrive through EventBus2, and only while resumed, because registration is
     * tied to onResume and onPause.
     */
    @Override
    @Subscribe
    public void onEnterDrawerMenuAction(DrawerMenuActivity.DrawerMenuAction action) {
        switch (action) {
            case OPEN_MENU:
                openDrawerMenu();
                break;
            case CLOSE_MENU:
                closeDrawerMenu();
                break;
            case GOTO_HOME:
                goHome();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textHistoryList:
                openDrawerMenu();
                break;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(HistoryListActivity.this, HistoryDetailActivity.class);
        // The row id is passed as a long under "orderId", matching getLongExtra in
        // HistoryDetailActivity.
        intent.putExtra("orderId", id);
        startActivity(intent);
        overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_history_list);

        setupDrawerMenu();

        ListView listView = (ListView) findViewById(R.id.historyList);

        historyAdapter = new HistoryListAdapter(this);

        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(this);

        findViewById(R.id.textHistoryList).setOnClickListener(this);

        new ApiLoadTask(
                this, this, getScreenFragmentManager(), findViewById(R.id.progressView),
                7
        ).execute();
    }

    @Override
    public final void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registration pairs with unregister in onPause, so events reach only the visible screen.
        // refreshDrawerMenu runs on each return.
        EventBus.getDefault().register(this);
        refreshDrawerMenu();
    }

}
