/*
 * Lists the user's scans that are awaiting input, and shows the image of a tapped one in
 * ServerScannedImageDialog rather than a detail screen. A logged-in user is required.
 * cacheTimestamp comes from saved state, then from the intent, and otherwise defaults to -1; it is
 * saved again on each state save. Every onResume registers on the EventBus and calls
 * loadHistories, which sends cacheTimestamp to the API, creates or updates InputWaitingAdapter,
 * and toggles the list container against the empty view. Change events received while resumed
 * reload the list the same way.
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
import jp.dradetro.designkit.app.dialog.scan.ServerScannedImageDialog;
import jp.veltevo.nengacore.model.gson.InputWaitingScanHistories;
import jp.veltevo.nengacore.model.gson.ScanHistory;
import jp.veltevo.nengacore.webapi.ApiSession;
import jp.veltevo.nengacore.webapi.CartWebApi;

import l4.Subscribe;
import q5.UserInfo;
import r4.BaseActivity;
import r5.EventBus;

public class InputWaitingListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private InputWaitingAdapter adapter = null;

	/**
	 * キャッシュしているタイムスタンプ。
	 */
	private long cacheTimestamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scan_input_waiting_list);

		final UserInfo user = new ApiSession(this).getUserInfo();
		if (user == null || !user.isLoggedIn()) {
			finish();
			return;
		}

		// Saved state wins over the intent, so a recreated activity keeps the value it had; -1 is
		// used when neither holds one.
		cacheTimestamp = -1;
		if (savedInstanceState != null) {
			cacheTimestamp = savedInstanceState.getLong("cacheTimestamp", -1);
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				cacheTimestamp = intent.getLongExtra("cacheTimestamp", -1);
			}
		}

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_help).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		EventBus.getInstance().register(this);

		// Loading here rather than in onCreate refreshes the list each time the screen returns to
		// the foreground.
		loadHistories();
	}

	@Override
	protected void onPause() {
		super.onPause();

		EventBus.getInstance().unregister(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads back.
		outState.putLong("cacheTimestamp", cacheTimestamp);
	}

	private void loadHistories() {
		new ApiListTask<Long, InputWaitingScanHistories>(this, getSupportFragmentManager(), findViewById(R.id.layout_loading_layer)) {

			@Override
			protected InputWaitingScanHistories request(Long... params) {
				// The only execute call passes cacheTimestamp, but an empty params array would
				// still fall back to -1.
				long cacheTimestamp = params.length > 0 ? params[0] : -1;
				return new CartWebApi(getContext(), getManager()).getInputWaitingScanHistories(cacheTimestamp);
			}

			@Override
			protected void onResult(InputWaitingScanHistories result) {
				if (adapter != null) {
					adapter.updateItems(result.getScanHistories());
				} else {
					adapter = new InputWaitingAdapter(getContext(), result.getScanHistories());
					listView.setAdapter(adapter);
				}

				// 一覧にアイテムがない場合
				if (adapter.isEmpty()) {
					// No empty view is set on this list, so the container and listview_empty are
					// switched by hand after every result; for example, zero histories hide the
					// container and show the empty message.
					findViewById(R.id.layout_listview_container).setVisibility(View.GONE);
					findViewById(R.id.listview_empty).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.layout_listview_container).setVisibility(View.VISIBLE);
					findViewById(R.id.listview_empty).setVisibility(View.GONE);
				}
			}
		}.execute(cacheTimestamp);
	}

	@Subscribe
	public void onEnterDataSetChanged(EnterDataSetChangedEvent event) {
		loadHistories();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Out-of-range positions yield null from getItem and are ignored.
		ScanHistory history = (ScanHistory) adapter.getItem(position);
		if (history != null) {
			// 詳細画面ではなく、画像を表示する
			final ServerScannedImageDialog imageDialog = new ServerScannedImageDialog();
			final Bundle args = new Bundle();
			args.putInt("fileId", history.getFileId());
			args.putString("fileUrl", history.getFileUrl());
			// The dialog is told the image may be deleted only for status code 9.
			args.putBoolean("deletable", history.getStatusCode() == 9);
			imageDialog.setArguments(args);
			imageDialog.show(getSupportFragmentManager(), "ServerScannedImageDialog");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_help:
				final Intent i = new Intent(this, HelpActivity.class);
				// Help opens at anchor 2, while both history screens use 3.
				i.putExtra("anchor", 2);
				startActivity(i);
				overridePendingTransition(R.anim.slide_up, R.anim.stay);
				break;

			case R.id.button_back:
				finish();
				break;
		}
	}

	/**
	 * Holds a row's views; unlike the history list, no file id text is shown.
	 */
	private static class InputWaitingViewHolder {

		public ImageView image;
		public TextView statusText;
		public TextView sendDateText;

	}

	private static class InputWaitingAdapter extends BaseAdapter {

		private final Context context;
		private final LayoutInflater inflater;
		private final DateFormat sendDateParser;
		private final DateFormat sendDateFormatter;

		/**
		 * Swapped as a whole by updateItems, which then tells the list view to redraw.
		 */
		private List<ScanHistory> items;

		public InputWaitingAdapter(Context context, List<ScanHistory> items) {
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
			if (position >= 0 && position < items.size()) {
				return items.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			if (position >= 0 && position < items.size()) {
				// Returns the file id as the row id, or -1 outside the list.
				return items.get(position).getFileId();
			} else {
				return -1;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ScanHistory item = items.get(position);

			InputWaitingViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_scan_input_waiting_list, parent, false);

				holder = new InputWaitingViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image_scanned);
				holder.statusText = (TextView) convertView.findViewById(R.id.text_status_message);
				holder.sendDateText = (TextView) convertView.findViewById(R.id.text_send_date);

				convertView.setTag(holder);
			} else {
				holder = (InputWaitingViewHolder) convertView.getTag();
				// Cancels any Glide load still pending for the row's previous item.
				Glide.with(context).clear(holder.image);
			}

			// Blanks the recycled image before the new load, so the previous item's picture is not
			// shown meanwhile.
			holder.image.setImageBitmap(null);
			Glide.with(context)
					.load(item.getFileUrl())
					.into(holder.image);

			String sendDate = item.getSendDate();
			if (!TextUtils.isEmpty(sendDate)) {
				// Server dates must match yyyy-MM-dd HH:mm:ss; an unparseable value is dropped
				// without logging.
				try {
					final Date parsed = sendDateParser.parse(sendDate);
					holder.sendDateText.setText(context.getString(R.string.label_send_date) + sendDateFormatter.format(parsed));
				} catch (ParseException e) {
					// なし
				}
			} else {
				holder.sendDateText.setText(null);
			}

			holder.statusText.setText(item.getStatusMessage());

			// Only status code 9 is red here; the else branch resets the color for recycled rows.
			if (item.getStatusCode() == 9) {
				holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_red));
			} else {
				holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_default));
			}

			return convertView;
		}

	}
}
