package unnamed;

import jp.dradetro.designkit.app.activity.order.SelectFontAndTypeActivity;
import jp.dradetro.designkit.app.activity.order.SelectOrderTypeActivity;

/**
 * Cards delivered to the user without addresses (delivery_noaddress): no addressees, so font and
 * postcard type open once SET_ORDERTYPE answered the cart sub id.
 */
public final class NoPrintAddressCallback implements TimeListener {
    public final SelectOrderTypeActivity activity;

    public NoPrintAddressCallback(SelectOrderTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(long cartSubId) {
        OrderTypeCallback.startNext(activity, SelectFontAndTypeActivity.class, cartSubId, "delivery_noaddress");
    }
}
