package unnamed;

import androidx.fragment.app.FragmentManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.app.activity.order.OrderConfirmationActivity;
import jp.veltevo.nengacore.webapi.WebAPIException;

/**
 * A change to the cart of the confirmation screen, by kind: 0 shipping schedule (SET_SHIPPING), 1
 * quantity (SET_QUANTITY), 2 deletion of an item (DELETE_CART_DETAIL). An input error of the
 * server (code 2) is shown with its messages; a success reloads the cart.
 */
public final class CartUpdateTask extends DialogAsyncTask {
    public final OrderConfirmationActivity activity;
    public final int kind;

    public CartUpdateTask(OrderConfirmationActivity activity, OrderConfirmationActivity context, FragmentManager fragmentManager, int kind) {
        super(context, fragmentManager);
        this.activity = activity;
        this.kind = kind;
        this.showMessages = true;
    }

    @Override
    public JSONObject requestJson(Object... params) throws WebAPIException {
        return checkInputError(super.requestJson(params));
    }

    @Override
    public void onSuccess(Object result) {
        activity.loadCart(null);
    }

    /** An answer with code 2 (input error) becomes a WebAPIException with the server's messages. */
    public static JSONObject checkInputError(JSONObject result) throws WebAPIException {
        if (result != null && result.optInt("code", 0) == 2) {
            List<String> messages = new ArrayList<String>();
            Object errors = result.opt("error");
            if (errors instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) errors).length(); i++) {
                    messages.add(((JSONArray) errors).optString(i));
                }
            } else if (errors instanceof String) {
                messages.add((String) errors);
            }
            throw new WebAPIException(messages, result);
        }
        return result;
    }
}
