package unnamed;

import jp.dradetro.designkit.app.activity.order.SelectAddresseeActivity;
import jp.dradetro.designkit.app.activity.order.SelectOrderTypeActivity;

/**
 * Cards delivered to the user with addresses printed (delivery_address): the addressee list opens
 * once SET_ORDERTYPE answered the cart sub id.
 */
public final class PrintAddressCallback implements TimeListener {
    public final SelectOrderTypeActivity activity;

    public PrintAddressCallback(SelectOrderTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(long cartSubId) {
        OrderTypeCallback.startNext(activity, SelectAddresseeActivity.class, cartSubId, "delivery_address");
    }
}
