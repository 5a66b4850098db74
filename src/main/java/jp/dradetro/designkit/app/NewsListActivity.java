/*
 * Lists the stored news items beside a drawer menu and opens a detail screen for the tapped item.
 * The adapter's list starts empty and is refilled from the local database only through its
 * overridden notifyDataSetChanged. onResume calls that method each time the screen returns, so
 * read flags changed on the detail screen show up. Rows use one of two layouts chosen by the
 * item's type, and unread items are drawn bold on a highlighted background. The row id from the
 * adapter becomes the "newsId" extra that the detail screen reads.
 */
package jp.dradetro.designkit.app;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.R;

import l4.h_2;

import database.AppDatabaseHelper;

import news.NewsItem;
import news.NewsRepository;

import bus.EventBus;

public class NewsListActivity extends DrawerMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Kept in a field so onResume can reload the list; it is set in onCreate, which runs before
     * any resume.
     */
    private NewsListAdapter adapter;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_menu:
                openDrawerMenu();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        addDrawerFragment();

        ListView listView = (ListView)findViewById(R.id.listview);
        listView.setAdapter(adapter = new NewsListAdapter(this));
        listView.setOnItemClickListener(this);
        this.findViewById(R.id.button_menu).setOnClickListener(this);
    }

    @Override
    @h_2
    public void onEnterDrawerMenuAction(DrawerMenuAction action) {
        switch (action) {
            case OPEN_MENU:
                openDrawerMenu();
                break;
            case CLOSE_MENU:
                closeDrawerMenu();
                break;
            case GOTO_HOME:
                goToHome();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NewsDetailActivity.class);
        // id is what the adapter's getItemId returned for this row, that is, the NewsItem id.
        intent.putExtra("newsId", id);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getInstance().l(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().j(this);
        // The overridden notifyDataSetChanged queries the database before redrawing, so this call
        // is what fills the list, including the first time.
        adapter.notifyDataSetChanged();
        updateNewsBadge();
    }

    /**
     * Holds a row's child views in the view's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        ImageView thumbnail;
        TextView subjectView;
        TextView publishDateView;
        View rowContainer;
    }

    private static class NewsListAdapter extends BaseAdapter {
        private final Context context;
        private final LayoutInflater inflater;
        private final DateFormat dateFormat;
        /**
         * Replaced as a whole on each reload, never edited in place; it stays empty until the
         * first reload.
         */
        private List<NewsItem> items;
        private static int TYPE_NORMAL = 0;
        private static int TYPE_FIXED = 1;

        NewsListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // Built once and reused for every row: four-digit year, two-digit month and two-digit
            // day, separated by dots.
            this.dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.JAPAN);
            this.items = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            if (position >= 0 && position < this.items.size()) {
                return this.items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Out-of-range positions return -1, the same value NewsDetailActivity treats as "no
            // id".
            if (position >= 0 && position < this.items.size()) {
                return this.items.get(position).getId();
            }
            return -1;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns (0 and 1), so
            // ListView keeps a separate recycle pool for each layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= 0 && position < this.items.size()) {
                // Type 1 marks a fixed item and selects the fixed layout; any other type, such as
                // 0 or 2, gives TYPE_NORMAL.
                return this.items.get(position).getType() == 1 ? TYPE_FIXED : TYPE_NORMAL;
            }
            return TYPE_NORMAL;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewsItem item = (NewsItem) getItem(position);
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                // A convertView is only reused within its own view type, so the layout chosen here
                // at inflation still fits any item bound to this view later.
                if (item.getType() == 1) {
                    view = this.inflater.inflate(R.layout.listitem_news_list_fixed, parent, false);
                } else {
                    view = this.inflater.inflate(R.layout.listitem_news_list, parent, false);
                }
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) view.findViewById(R.id.image_news);
                holder.subjectView = (TextView)view.findViewById(R.id.text_subject);
                holder.publishDateView = (TextView)view.findViewById(R.id.text_publish_date);
                holder.rowContainer = view.findViewById(R.id.layout_row_container);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
                // Clears any pending or finished Glide load on the recycled image view, so the
                // previous item's image cannot land on this row.
                Glide.with(context).clear(holder.thumbnail);
            }

            holder.subjectView.setText(item.getSubject());
            if (item.getPublishDate() != null) {
                holder.publishDateView.setText(dateFormat.format(item.getPublishDate().getTime()));
            } else {
                holder.publishDateView.setText(null);
            }
            // Cleared before any new load, so an item without an image URL shows no picture rather
            // than the old one.
            holder.thumbnail.setImageDrawable(null);
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                // The id is appended as a query; for example, URL ".../a.jpg" with id 7 loads
                // ".../a.jpg?_id=7", so items that share an image URL still request distinct URLs.
                Glide.with(context).load(item.getImageUrl() + "?_id=" + item.getId())
                        .transition(o1.c_2.h(200))
                        .into(holder.thumbnail);
            }

            if (!item.isRead()) {
                // 未読
                holder.subjectView.setTypeface(null, Typeface.BOLD);
                // Fixed rows keep the text color from their own layout; only normal rows are
                // recolored here.
                if (item.getType() != 1) {
                    holder.subjectView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                }
                holder.publishDateView.setTypeface(null, Typeface.BOLD);
                // Both branches set typeface, background and (for normal rows) color, so a
                // recycled row never keeps the read or unread style of the item it showed before.
                holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.common_background_write));
            } else {
                // 既読
                holder.subjectView.setTypeface(null, Typeface.NORMAL);
                if (item.getType() != 1) {
                    holder.subjectView.setTextColor(context.getResources().getColor(R.color.text_color_default));
                }
                holder.publishDateView.setTypeface(null, Typeface.NORMAL);
                holder.rowContainer.setBackgroundColor(Color.TRANSPARENT);
            }

            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Runs a full query on the calling thread each time, so the list matches the database
            // only as of the latest call.
            SQLiteDatabase db = AppDatabaseHelper.getInstance(this.context).getReadableDatabase();
            this.items = new NewsRepository().findAll(db);
            super.notifyDataSetChanged();
        }
    }
}
