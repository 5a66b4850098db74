package unnamed;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import jp.dradetro.designkit.app.activity.NewsDetailActivity;
import jp.dradetro.designkit.app.activity.order.HistoryDetailActivity;

import org.json.JSONObject;

/**
 * A push message about one order (kind 1: orderId is the order) or one news item (kind 0: orderId
 * holds the news id). Its action opens that order's history or that news; without an id there is
 * none.
 */
public final class OrderMessage extends ParsedMessage {
  public final int kind;
  public long orderId;

  public OrderMessage(JSONObject jsonObject, int kind) {
    super(jsonObject);
    this.kind = kind;
  }

  @Override
  public final boolean shouldShow() {
    return this.orderId != -1;
  }

  @Override
  public final void performAction(FragmentActivity activity) {
    if (this.kind == 1) {
      activity.startActivity(new Intent(activity, HistoryDetailActivity.class).putExtra("orderId", this.orderId));
    } else {
      activity.startActivity(new Intent(activity, NewsDetailActivity.class).putExtra("newsId", this.orderId));
    }
  }
}
