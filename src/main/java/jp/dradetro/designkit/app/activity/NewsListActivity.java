/*
 * Lists news items on a drawer-menu screen through a ModeListAdapter, and opens NewsDetailActivity
 * with the tapped row's id. Drawer actions arrive as EventBus events only between onResume and
 * onPause. Each resume also tells the adapter to redraw and refreshes the badge count, so the list
 * is refreshed on returning from the detail screen.
 */
package jp.dradetro.designkit.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.utils.ActivityViewUtils;

import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import org.greenrobot.eventbus.EventBus;
import unnamed.ModeListAdapter;
import org.greenrobot.eventbus.Subscribe;

/**
 * おしらせ一覧を表示するActivity
 */
public final class NewsListActivity extends DrawerMenuActivity implements
        View.OnClickListener
        , AdapterView.OnItemClickListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        View actionbarLayout = findViewById(R.id.actionbar_layout);
        View listLayout = findViewById(R.id.list_view);
        {
            // The drawer variant of the action bar adjustment is used here, together with a
            // content adjustment for the list.
            ActivityViewUtils.adjustDrawerActionBar(this, actionbarLayout);
            ActivityViewUtils.adjustContentView(this, listLayout);
        }

        showMenuFragment();

        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ModeListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        findViewById(R.id.button_menu).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Fails fast with a NullPointerException on a null view.
        view.getClass();
        if (view.getId() == R.id.button_menu) {
            openDrawer();
        }
    }

    @Subscribe
    @Override
    public void onEnterDrawerMenuAction(DrawerMenuActivity.DrawerMenuAction action) {
        action.getClass();

        // Only the three listed actions do anything; any other value leaves the screen unchanged.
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
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        view.getClass();
        // The adapter's row id is sent as the news id; NewsDetailActivity closes itself if the id
        // is -1 or has no stored row.
        long newsId = id;
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("newsId", newsId);
        startActivity(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // mAdapter is set in onCreate, which always runs before onResume, so it is not null here.
        mAdapter.notifyDataSetChanged();

        refreshBadgeCount();
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Kept as a field so onResume can ask the adapter to redraw; it is null until onCreate runs.
     */
    public ModeListAdapter mAdapter;
}
