/*
 * Deletes one cart line on the server in the background, then brings the locally stored cart
 * record into line with the server's copy and notifies a listener. run sends the delete request
 * and then looks up the local cart row. If that row belongs to the same cart, run fetches the cart
 * again and either clears the local cart table or saves the new header id and detail count.
 * onResult calls the listener's onChanged whatever value run returned.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.Cart;
import jp.veltevo.nengacore.model.gson.CartHeader;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebApiClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class DeleteCartItemTask extends BackgroundTask {

  public final Callback3 listener;

  public DeleteCartItemTask(BaseOrderActivity activity, FragmentManager task,
      Callback3 listener) {
    super(activity, task);
    this.listener = listener;
  }

  @Override
  public final Object run(Object[] params) {
    CartItem item = (CartItem) params[0];

    List<NameValuePair> nvps = new ArrayList<>();
    nvps.add(new BasicNameValuePair("cart_id", item.getCartId()));
    // The sub id is sent as a plain decimal string, so a sub id of 3 becomes "3".
    nvps.add(new BasicNameValuePair("cart_subid", Long.toString(item.getCartSubId())));

    // The request's result is not checked. Every path returns 1, so the listener runs once the
    // request went through.
    getApiClient().request(
        APIConstants.APIPath.DELETE_CART_DETAIL,
        nvps, -1, -1);

    final String cartId = item.getCartId();
    // Without a cart id no local row can match, so local data is left untouched.
    if (cartId == null) return 1;
    Activity context = this.activity;
    SQLiteDatabase db =
        MainDatabaseHelper.getInstance(context).getWritableDatabase();
    EntityTable entity = new EntityTable(0);
    CartEntry cart = entity.findCart(db);
    // Only a local cart with the same id is refreshed; a missing or different local cart is kept
    // as it is.
    if (cart == null || !cartId.equals(cart.cartId)) return 1;

    WebApiClient client =
        new WebApiClient(context, getApiClient());
    Cart newData = client.getCart(cartId);
    if (newData == null) {
      // A delete with null where clause and args removes every row, so a failed refetch clears the
      // whole local cart.
      db.delete("cart", null, null);
      return 1;
    }

    CartHeader header = newData.getCartHeader();
    // A header that is missing or has an empty cart id is treated as a cart that no longer exists,
    // so the table is cleared the same way.
    if (header == null || TextUtils.isEmpty(header.getCartId())) {
      db.delete("cart", null, null);
    } else {
      int count = newData.getCartDetailsCount();
      entity.saveCartEntry(db, header.getCartId(), count);
    }

    return 1;
  }

  @Override
  public final void onResult(Object result) {
    listener.onChanged();
  }
}
