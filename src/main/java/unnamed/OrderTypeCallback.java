package unnamed;

import android.content.Intent;

import jp.dradetro.designkit.app.activity.order.SelectAddresseeActivity;
import jp.dradetro.designkit.app.activity.order.SelectOrderTypeActivity;
import jp.dradetro.designkit.app.activity.order.SelectSnsAddresseeActivity;
import jp.veltevo.nengacore.model.CartItem;

/**
 * Opens the next order screen once SET_ORDERTYPE answered the cart sub id. kind: 0 direct_address
 * and 2 direct_sms, 3 direct_email (addressee list), 1 direct_twitter (SNS friends).
 */
public final class OrderTypeCallback implements TimeListener {
    public final SelectOrderTypeActivity activity;
    public final int kind;

    public OrderTypeCallback(SelectOrderTypeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onTimeChanged(long cartSubId) {
        Class<?> next = SelectAddresseeActivity.class;
        String orderTypeId;
        switch (kind) {
            case 0:
                orderTypeId = "direct_address";
                break;
            case 1:
                orderTypeId = "direct_twitter";
                next = SelectSnsAddresseeActivity.class;
                break;
            case 2:
                orderTypeId = "direct_sms";
                break;
            default:
                orderTypeId = "direct_email";
                break;
        }
        startNext(activity, next, cartSubId, orderTypeId);
    }

    /** Starts next with a CartItem of the activity's cart, the sub id and the order type. */
    public static void startNext(SelectOrderTypeActivity activity, Class<?> next, long cartSubId, String orderTypeId) {
        Intent intent = new Intent(activity, next);
        CartItem cartItem = new CartItem();
        cartItem.setCartId(activity.cartId);
        cartItem.setCartSubId(cartSubId);
        cartItem.setOrderTypeId(orderTypeId);
        intent.putExtra("cartItem", cartItem);
        activity.startActivity(intent);
    }
}
