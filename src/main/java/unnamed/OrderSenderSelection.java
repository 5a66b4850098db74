/*
 * Plain holder for a UserSenders value and an OrderSender value, both public fields that start
 * null.
 */
package unnamed;

import jp.veltevo.nengacore.model.gson.OrderSender;
import jp.veltevo.nengacore.model.gson.UserSenders;

public final class OrderSenderSelection {
    public UserSenders userSenders;
    public OrderSender orderSender;
}
