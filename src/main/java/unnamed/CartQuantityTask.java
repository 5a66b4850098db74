/*
 * Sets a new quantity for one cart item on the BackgroundTask background thread. It first asks for
 * the item's details to learn its address list, then posts SET_QUANTITY. An answer with code 2 is
 * turned into a WebAPIException, so the inherited error path shows the server's messages and the
 * cart is not reloaded. Only a request that goes through reaches onResult, which reloads the
 * confirmation screen's cart.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.app.activity.order.OrderConfirmationActivity;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.CartItemDetail;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;
import jp.veltevo.nengacore.webapi.WebApiClient;

/**
 * Sets the quantity of a cart item that has addressees: SET_QUANTITY with the address_list_no of
 * its first detail (0 without details). A success reloads the cart.
 */
public final class CartQuantityTask extends BackgroundTask {
    /**
     * The screen whose cart is reloaded; the constructor's second activity goes to BackgroundTask
     * for its context and dialogs.
     */
    public final OrderConfirmationActivity orderActivity;
    public final InputQuantityEvent event;

    public CartQuantityTask(OrderConfirmationActivity orderActivity, OrderConfirmationActivity activity, FragmentManager fragmentManager, InputQuantityEvent event) {
        super(activity, fragmentManager);
        this.orderActivity = orderActivity;
        this.event = event;
    }

    @Override
    public Object run(Object[] params) throws WebAPIException {
        // The item is the first argument given to execute.
        CartItem cartItem = ((CartItem[]) params)[0];
        ApiClient client = getApiClient();
        List details = new WebApiClient(context, client).getCartDetails(cartItem);
        int addressListNo = 0;
        // Without details the request sends address list 0.
        if (details != null && details.size() != 0) {
            addressListNo = ((CartItemDetail) details.get(0)).getAddressListNo();
        }
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
        postParams.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));
        // The new quantity comes from the event given at construction, not from the execute
        // arguments.
        postParams.add(new BasicNameValuePair("quantity", Integer.toString(event.quantity)));
        postParams.add(new BasicNameValuePair("address_list_no", Integer.toString(addressListNo)));
        return CartUpdateTask.checkInputError(client.request(APIConstants.APIPath.SET_QUANTITY, postParams, -1, -1));
    }

    @Override
    public void onResult(Object result) {
        orderActivity.loadCart(null);
    }
}
