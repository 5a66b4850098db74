/*
 * Loads the cart for the order confirmation screen, fills in a default shipping address when the
 * cart needs one, and applies the result to the screen. The background step fetches the cart and
 * retries once after a release-cart request if the first fetch fails. It then looks for a sender
 * name among the cart details, last detail first, and for a logged-in user among the saved senders
 * as well. It returns the cart, plus the user data when logged in, in a CartLoadResult. On success
 * the activity's cart, the local cart table, a screen-view route, the view and the contact fields
 * are updated. On API error the stored cart row is deleted.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.dradetro.designkit.app.activity.order.OrderConfirmationActivity;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.Cart;
import jp.veltevo.nengacore.model.gson.CartDetail;
import jp.veltevo.nengacore.model.gson.CartHeader;
import jp.veltevo.nengacore.model.gson.CartShippingAddress;
import jp.veltevo.nengacore.model.gson.OrderSender;
import jp.veltevo.nengacore.model.gson.UserData;
import jp.veltevo.nengacore.model.gson.UserInfo;
import jp.veltevo.nengacore.model.gson.UserSender;
import jp.veltevo.nengacore.model.gson.UserSenders;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;
import jp.veltevo.nengacore.webapi.WebApiClient;

import org.apache.http.message.BasicNameValuePair;

public final class CartLoadTask
  extends BaseApiTask
{
  /**
   * Optional. When it is non-null, a successful load also shows the merged-cart dialog through the
   * owner's activity.
   */
  public final ActionRunnable2 listener;
  public final OrderConfirmationActivity activity;
  
  public CartLoadTask(OrderConfirmationActivity orderConfirmationActivity, OrderConfirmationActivity activity, FragmentManager callback, View view, ActionRunnable2 actionRunnable2)
  {
    super(activity, callback, view);
    listener = actionRunnable2;
    this.activity = orderConfirmationActivity;
  }
  
  @Override
  public final Object runInBackground(Object[] os)
  {
    // params[0] is the cart id. It is used for the fetch and as the cart id of each probe item.
    String[] params = (String[]) os;
    String headerString = params[0];
    ApiClient client = getApiClient();
    WebApiClient webApiClient = new WebApiClient(context, client);
    Cart content;
    try {
      // getCart can throw WebAPIException without declaring it
      if (false) {
        throw (WebAPIException) null;
      }
      content = webApiClient.getCart(headerString);

    } catch (WebAPIException e) {
      // On failure the cart is released through RELEASE_CART and fetched once more, and a second
      // failure propagates out of this method.
      ArrayList releaseParams = new ArrayList<>();
      releaseParams.add(new BasicNameValuePair("cart_id", headerString));
      getApiClient().request(APIConstants.APIPath.RELEASE_CART, releaseParams, -1, -1);
      content = webApiClient.getCart(headerString);
    }
    CartHeader header = content.getCartHeader();
    // The label lets a sender found among the details skip the saved-sender lookup too.
    findAddress:
    if (header.getShippingFlag() == 1)
    {
      CartShippingAddress address = header.getShippingAddress();
      OrderSender orderSender;
      // A default is looked up only when shipping is required (flag 1) and the header's address is
      // missing or has no last name.
      if ((address == null) || (TextUtils.isEmpty(address.getLastName())))
      {
        List<CartDetail> details = content.getCartDetails();
        UserSenders userSenders;
        if (details != null)
        {
          // The list is copied before reversing, so the cart's own order is untouched while the
          // last detail is tried first.
          details = new ArrayList(details);
          Collections.reverse(details);

          for (CartDetail detail : details)
          {
            if ("delivery_noaddress".equals(detail.getOrderTypeId())) {
              continue;
            }
            CartItem item = new CartItem();
            item.setCartId(params[0]);
            item.setCartSubId(detail.getCartSubId());
            item.setOrderTypeId(detail.getOrderTypeId());
            // One sender request is made per detail. The first sender with a non-empty last name
            // becomes the default and ends the whole search.
            orderSender = webApiClient.getSender(item);
            if ((orderSender != null) && (!TextUtils.isEmpty(orderSender.getLastName()))) {
              header.setDefaultShippingAddress(orderSender);
              break findAddress;
            }
          }
        }
        if (client.getUserState().loggedIn)
        {
          userSenders = webApiClient.getUserSenders();
          // Saved senders are tried by type 0, then 1, then 2, and the first with a last name
          // wins. If none has one, the header keeps its address.
          int[] senderTypes = { 0, 1, 2 };
          for (int type : senderTypes)
          {
            UserSender sender = userSenders.getUserSenderBySenderType(type);
            if ((sender != null) && (!TextUtils.isEmpty(sender.getLastName())))
            {
              header.setDefaultShippingAddress(sender);
              break;
            }
          }
        }
      }
    }
    // Null when logged out, which onSuccess treats as having no contact info to show.
    UserData userData = client.getUserState().loggedIn ? webApiClient.getUserData() : null;

    CartLoadResult result = new CartLoadResult();
    result.cart = content;
    result.userData = userData;
    return result;
  }
  
  @Override
  public final void onApiError(WebAPIException result)
  {
    // Removes the locally stored cart row, if there is one.
    SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
    BaseEntity entity = new EntityTable(0).findCart(db);
    if (entity != null) {
      entity.delete(db);
    }
  }
  
  @Override
  public final void onSuccess(Object o) {
    CartLoadResult result = (CartLoadResult) o;
    Cart cart = result.cart;
    OrderConfirmationActivity activity = this.activity;
    // Once the cart is fixed for payment (reloadPending) the result is dropped.
    if (activity.reloadPending) {
      return;
    }
    activity.currentCart = cart;

    String cartId = null;
    CartHeader h = cart.getCartHeader();
    if (h != null) {
      cartId = h.getCartId();
    }
    int detailCount = 0;
    if (activity.currentCart.getCartDetails() != null) {
      detailCount = activity.currentCart.getCartDetails().size();
    }
    SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
    EntityTable cartTable = new EntityTable(0);
    // A non-empty cart id is saved with its detail count. Otherwise the whole cart table is
    // cleared.
    if (!TextUtils.isEmpty(cartId)) {
      cartTable.saveCartEntry(db, cartId, detailCount);
    } else {
      db.delete("cart", null, null);
    }
    if (detailCount > 0) {
      // The route comes from the last detail's order type; for example, direct_email gives
      // /mail/check/. Unknown types push no screen view.
      CartDetail cd = activity.currentCart.getCartDetails().get(detailCount - 1);
      if (cd != null) {
        String route = null;
        String t = cd.getOrderTypeId();
        if ("delivery_address".equals(t))
        {
          route = "/delivery/print/check/";
        }
        else if ("delivery_noaddress".equals(t))
        {
          route = "/delivery/noprint/check/";
        }
        else if ("direct_address".equals(t))
        {
          route = "/direct/check/";
        }
        else if ("direct_twitter".equals(t))
        {
          route = "/twitter/check/";
        }
        else if ("direct_mixi".equals(t))
        {
          route = "/mixi/check/";
        }
        else if ("direct_facebook".equals(t))
        {
          route = "/facebook/check/";
        }
        else if ("direct_sms".equals(t))
        {
          route = "/tel/check/";
        }
        else if ("direct_email".equals(t))
        {
          route = "/mail/check/";
        }
        if (route != null) {
          activity.pushScreenView(route);
        }
      }
    }
    activity.updateView(result.cart);
    UserData userData = result.userData;
    if (userData != null) {
      UserInfo userInfo = userData.getUserInfo();
      if (userInfo != null) {
        String email = userInfo.getEmail();
        // Both fields get the user's email. If either view is missing the method returns early, so
        // the merged-cart dialog below is not shown.
        View orderFrom = activity.findViewById(R.id.order_confirm_from_name);
        if (orderFrom == null)
        {
          Logger3.log("viewId not found in view.");
          return;
        }
        if ((orderFrom instanceof TextView)) {
          ((TextView)orderFrom).setText(email);
        }
        email = userInfo.getEmail();
        View orderTo = activity.findViewById(R.id.order_confirm_from_mail);
        if (orderTo == null)
        {
          Logger3.log("viewId not found in view.");
          return;
        }
        if ((orderTo instanceof TextView)) {
          ((TextView)orderTo).setText(email);
        }
      }
    }
    if (listener != null)
    {
      // The cast requires the listener's owner to be a CartCheckTask.
      new CartMergedDialog().show(((CartCheckTask)listener.owner).orderActivity.getSupportFragmentManager(), "CartMergedDialog");
    }
  }
  
  @Override
  public final void onPostExecute(Object o)
  {
    super.onPostExecute((CartLoadResult) o);
    // Clears the activity's loading flag after the base post-execute handling.
    activity.loading = false;
  }
}
