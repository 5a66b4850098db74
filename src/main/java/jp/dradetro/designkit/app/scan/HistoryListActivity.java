/*
 * Lists the logged-in user's scan histories and opens HistoryDetailActivity with the tapped row's
 * file id. onCreate leaves at once when there is no logged-in user; otherwise it wires the list
 * and empty view and calls loadHistory. loadHistory creates HistoryAdapter on the first result and
 * swaps its items on later ones. While resumed, the activity is registered on the EventBus, so an
 * EnterDataSetChangedEvent triggers a reload. HistoryAdapter binds each row through a
 * HistoryViewHolder kept in the row's tag.
 */
package jp.dradetro.designkit.app.scan;

import android.content.Context;
import android.content.Intent;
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

import c5.EnterDataSetChangedEvent;

import com.bumptech.glide.Glide;

import e5.ApiListTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.gson.ScanHistory;
import jp.veltevo.nengacore.webapi.ApiSession;
import jp.veltevo.nengacore.webapi.CartWebApi;

import l4.Subscribe;
import q5.UserInfo;
import r4.BaseActivity;
import r5.EventBus;

public class HistoryListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Null until the first load completes; onResult uses it to choose between creating and
	 * updating, so the list view's adapter is set only once.
	 */
	private HistoryAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scan_history_list);

		final UserInfo user = new ApiSession(this).getUserInfo();
		if (user == null || !user.isLoggedIn()) {
			finish();
			return;
		}

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// The list view shows listview_empty by itself whenever the adapter reports no items.
		listView.setEmptyView(findViewById(R.id.listview_empty));

		loadHistory();

		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_help).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registration is paired with unregister in onPause, so change events are handled only
		// while the screen is in the foreground.
		EventBus.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		EventBus.getInstance().unregister(this);
	}

	private void loadHistory() {
		new ApiListTask<Integer, List<ScanHistory>>(this, getSupportFragmentManager(), findViewById(R.id.layout_loading_layer)) {

			@Override
			protected List<ScanHistory> request(Integer... params) {
				// Passes 0 and 10 * 1000, that is 10000, to getScanHistories; the execute call
				// supplies no params and none are read.
				return new CartWebApi(getContext(), getManager()).getScanHistories(0, 10 * 1000);
			}

			@Override
			protected void onResult(List<ScanHistory> result) {
				if (adapter != null) {
					adapter.updateItems(result);
				} else {
					adapter = new HistoryAdapter(getContext(), result);
					listView.setAdapter(adapter);
				}
			}
		}.execute();
	}

	/**
	 * Any change event reloads the whole list from the API.
	 */
	@Subscribe
	public void onEnterDataSetChanged(EnterDataSetChangedEvent event) {
		loadHistory();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem returns null for an out-of-range position, and the null check then skips it.
		ScanHistory history = (ScanHistory) adapter.getItem(position);
		if (history != null) {
			final Intent intent = new Intent(this, HistoryDetailActivity.class);
			intent.putExtra("fileId", history.getFileId());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_help:
				final Intent i = new Intent(this, HelpActivity.class);
				i.putExtra("anchor", 3);
				startActivity(i);
				overridePendingTransition(R.anim.slide_up, R.anim.stay);
				break;

			case R.id.button_back:
				finish();
				break;
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private static class HistoryViewHolder {

		public ImageView image;
		public TextView statusText;
		public TextView sendDateText;
		public TextView fileIdText;

	}

	private static class HistoryAdapter extends BaseAdapter {

		private final Context context;
		private final LayoutInflater inflater;
		private final DateFormat sendDateParser;
		private final DateFormat sendDateFormatter;

		/**
		 * Replaced as a whole by updateItems, which then asks the list view to redraw; getCount,
		 * getItem and getView all read this list.
		 */
		private List<ScanHistory> items;

		public HistoryAdapter(Context context, List<ScanHistory> items) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.items = items;
			this.sendDateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
			this.sendDateFormatter = new SimpleDateFormat(context.getString(R.string.format_date_yyyy_mm_dd_hh_mm), Locale.JAPAN);
		}

		/**
		 * アイテムを更新する。
		 */
		public void updateItems(List<ScanHistory> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions outside 0 to size - 1 give null; for example, position 3 in a three-item
			// list.
			if (position >= 0 && position < items.size()) {
				return items.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			if (position >= 0 && position < items.size()) {
				// The file id doubles as the row id; out-of-range positions give -1.
				return items.get(position).getFileId();
			} else {
				return -1;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ScanHistory item = items.get(position);

			HistoryViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_scan_history_list, parent, false);

				holder = new HistoryViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image_scanned);
				holder.statusText = (TextView) convertView.findViewById(R.id.text_status_message);
				holder.sendDateText = (TextView) convertView.findViewById(R.id.text_send_date);
				holder.fileIdText = (TextView) convertView.findViewById(R.id.text_file_id);

				convertView.setTag(holder);
			} else {
				holder = (HistoryViewHolder) convertView.getTag();
				// A recycled row may still have a pending Glide load for its previous item;
				// clearing it keeps the old image from arriving after the new one is set.
				Glide.with(context).clear(holder.image);
			}

			// Blanks the image first, so a row without a URL shows nothing rather than the
			// previous item's picture.
			holder.image.setImageBitmap(null);
			if (!TextUtils.isEmpty(item.getFileUrl())) {
				Glide.with(context)
						.load(item.getFileUrl())
						.into(holder.image);
			}

			String sendDate = item.getSendDate();
			if (!TextUtils.isEmpty(sendDate)) {
				try {
					final Date parsed = sendDateParser.parse(sendDate);
					holder.sendDateText.setText(context.getString(R.string.label_send_date) + sendDateFormatter.format(parsed));
				} catch (ParseException e) {
					// なし
				}
			} else {
				holder.sendDateText.setText(null);
			}

			// Pads the file id to seven digits; for example, 42 becomes 0000042.
			holder.fileIdText.setText(context.getString(R.string.label_scan_file_id) + String.format("%1$07d", item.getFileId()));
			holder.statusText.setText(item.getStatusMessage());

			// Both branches set a color, because a recycled row would otherwise keep the red from
			// an earlier item with code 2 or 9.
			if (item.getStatusCode() == 2
					|| item.getStatusCode() == 9) {
				holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_red));
			} else {
				holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_default));
			}

			return convertView;
		}

	}

}
