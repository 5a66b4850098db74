/*
 * Shows the signed-in user's order history as a list and opens a detail screen for a tapped order.
 * onCreate builds the list and its adapter, then starts loadOrderHistory. That task fetches the
 * orders through CartWebApi, hands them to the adapter, and switches between the list and the
 * empty-state view. The nested adapter reformats each order's date and code for display and
 * reports each row's order ID as its item ID. onItemClick reads that ID back and passes it to
 * HistoryDetailActivity. Drawer-menu events arrive through the EventBus, which is registered only
 * between onResume and onPause.
 */
package jp.dradetro.designkit.app.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import task.ApiListTask;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.DrawerMenuActivity;
import jp.veltevo.nengacore.model.gson.OrderHeader;
import jp.veltevo.nengacore.webapi.CartWebApi;

import event.Subscribe;

import bus.EventBus;

import util.AppLog;

/**
 * 注文履歴一覧画面のアクティビティ
 */
public class HistoryListActivity
	extends DrawerMenuActivity
	implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Created in onCreate before loadOrderHistory runs, so the task's onSuccess can rely on it
	 * being non-null.
	 */
	private OrderHistoryAdapter adapter;

	/**
	 * 注文履歴を取得し、一覧に表示する。
	 */
	private void loadOrderHistory() {
		// The third constructor argument is the loading overlay view handed to the task. Only
		// onSuccess is overridden, so failure handling is left to ApiListTask.
		ApiListTask<Void, List<OrderHeader>> loadTask
			= new ApiListTask<Void, List<OrderHeader>>(this, getSupportFragmentManager(), findViewById(R.id.layout_loading_layer)) {
			@Override
			protected List<OrderHeader> loadInBackground(Void...params) throws IOException {
				// Uses the activity's session, so the history returned belongs to the current
				// login.
				return new CartWebApi(getContext(), getSession()).getOrderHistory();
			}
			@Override
			protected void onSuccess(List<OrderHeader> orders) {
				// Replaces the adapter's whole list rather than appending to it, so a repeated
				// load does not duplicate rows.
				adapter.setOrders(orders);
				// Must run after setOrders, because it decides visibility from adapter.getCount().
				updateEmptyState();
			}
		};
		loadTask.execute();
	}

	private void updateEmptyState() {
		// Until the first load succeeds the adapter holds an empty list, so the layout's initial
		// visibility governs what is shown.
		if (adapter.getCount() > 0) {
			findViewById(R.id.layout_listview_container).setVisibility(View.VISIBLE);
			findViewById(R.id.listview_empty).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_listview_container).setVisibility(View.GONE);
			findViewById(R.id.listview_empty).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button_menu:
			openDrawerMenu();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history_list);

		addDrawerFragment();

		ListView listView = (ListView)findViewById(R.id.listview);
		// The adapter starts with an empty list, so the ListView shows no rows until the fetch
		// completes.
		adapter = new OrderHistoryAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		findViewById(R.id.button_menu).setOnClickListener(this);

		loadOrderHistory();
	}

	@Override
	@Subscribe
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
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(this, HistoryDetailActivity.class);
		// The id here comes from OrderHistoryAdapter.getItemId, which is the order's own ID rather
		// than the row position.
		intent.putExtra("orderId", id);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_up, R.anim.stay);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getInstance().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getInstance().register(this);
		// Runs on every resume, not only the first, so the badge is refreshed after returning from
		// another screen.
		updateNewsBadge();
	}

	/**
	 * Adapts OrderHeader objects to list rows. Each row shows a formatted date and a formatted
	 * order code, and each row's item ID is its order ID.
	 */
	private static class OrderHistoryAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		private final DateFormat dateFormat;
		private final DateFormat timestampFormat;
		private final DateFormat displayFormat;
		private List<OrderHeader> orders;

		public OrderHistoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			orders = new ArrayList<OrderHeader>();
			// Parses date-only strings of 10 characters, in yyyy-MM-dd form.
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
			// Parses date-time strings, in yyyy-MM-dd HH:mm:ss form.
			timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
			// Output format for both parsed forms, for example yyyy/MM/dd.
			displayFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
		}

		public void setOrders(List<OrderHeader> orders) {
			this.orders = orders;
			notifyDataSetChanged();
		}

		/**
		 * 注文コードを表示のためにフォーマットする。
		 * @param orderCode 注文コード
		 * @return フォーマット後の文字列
		 */
		private String formatOrderCode(String orderCode) {
			if (orderCode == null) {
				return null;
			}
			// Only codes of exactly 16 characters are grouped. For example, "1234567890123456"
			// becomes "1234-5678-9012-3456"; a code of any other length is returned unchanged.
			if (orderCode.length() == 16) {
				// 16桁
				return String.format("%s-%s-%s-%s",
					orderCode.substring(0, 4), orderCode.substring(4, 8),
					orderCode.substring(8, 12), orderCode.substring(12, 16));
			} else {
				return orderCode;
			}
		}

		/**
		 * 注文日時を表示のためにフォーマットする。
		 * @param orderDate 注文日時
		 * @return フォーマット後の文字列
		 */
		private String formatOrderDate(String orderDate) {
			if (orderDate == null) {
				return null;
			}
			try {
				// The input length picks the parser. A 19-character date-time goes to
				// timestampFormat, and a 10-character date goes to dateFormat. Either way the
				// result is shown without the time.
				Date d = (orderDate.length() > 10) ? timestampFormat.parse(orderDate) : dateFormat.parse(orderDate);
				return displayFormat.format(d);
			} catch (ParseException e) {
				AppLog.warn(e.getMessage());
				// If parsing fails, the raw server string is shown instead of an empty row.
				return orderDate;
			}
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			if (0 <= position && position < orders.size()) {
				return orders.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			if (0 <= position && position < orders.size()) {
				// Yields -1 when the position is out of range. That -1 is what onItemClick would
				// then pass on as the order ID.
				return ((OrderHeader)getItem(position)).getOrderId();
			} else {
				return -1;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderHeader order = orders.get(position);
			ViewHolder holder;
			// Rows are recycled. A new row is inflated and its child views are cached in a
			// ViewHolder tag, and a reused row takes its views from that tag instead of looking
			// them up again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_order_history_list, parent, false);
				holder = new ViewHolder();
				holder.dateView = (TextView)convertView.findViewById(R.id.text_order_date);
				holder.codeView = (TextView)convertView.findViewById(R.id.text_order_code);
				holder.badgeView = convertView.findViewById(R.id.image_badge);
				holder.rightArrowView = convertView.findViewById(R.id.image_allow_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			holder.dateView.setText(formatOrderDate(order.getOrderDate()));
			holder.codeView.setText(formatOrderCode(order.getOrderCode()));
			// These are set on every bind, so a recycled row never keeps visibility from an
			// earlier position.
			holder.badgeView.setVisibility(View.GONE);
			holder.rightArrowView.setVisibility(View.VISIBLE);

			return convertView;
		}

		private static class ViewHolder {
			public TextView dateView;
			public TextView codeView;
			public View badgeView;
			public View rightArrowView;
		}
	}
}
