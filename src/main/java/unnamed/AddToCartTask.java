/*
 * Sends the previewed cart item to the server in the background and then opens the cart. run
 * builds the form parameters from the preview screen's current cart item and posts them to
 * SET_CART_DETAIL, returning the API client's result. onResult then starts the order confirmation
 * screen from the preview screen. The BackgroundTask base is given the second activity and the
 * fragment manager.
 */
package unnamed;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.app.activity.order.OrderConfirmationActivity;
import jp.dradetro.designkit.app.activity.order.PreviewPostcardsActivity;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;

/**
 * Puts the previewed cart item into the cart (SET_CART_DETAIL), then opens the cart.
 */
public final class AddToCartTask extends BackgroundTask {
    public final PreviewPostcardsActivity previewActivity;

    public AddToCartTask(PreviewPostcardsActivity previewActivity, PreviewPostcardsActivity activity, FragmentManager fragmentManager) {
        super(activity, fragmentManager);
        this.previewActivity = previewActivity;
    }

    @Override
    public Object run(Object[] params) throws WebAPIException {
        CartItem cartItem = previewActivity.getCartItem();
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        // Both values come from the same CartItem read at the start of run. The sub id is a long
        // sent as its decimal string, so 7 is sent as "7".
        postParams.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
        postParams.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));
        return getApiClient().request(APIConstants.APIPath.SET_CART_DETAIL, postParams, -1, -1);
    }

    @Override
    public void onResult(Object result) {
        // The result value is not read. Only reaching onResult moves on to the cart screen.
        previewActivity.startActivity(new Intent(previewActivity, OrderConfirmationActivity.class));
    }
}
