package unnamed;

import jp.veltevo.nengacore.model.gson.CartItemDetail;

/**
 * Posted when the user confirmed deleting an order addressee: by ConfirmDeleteOrderAddresseeDialog
 * with addressListNo, by ConfirmDeleteAddresseeDialog with cartItemDetail.
 */
public final class DeleteOrderAddresseeConfirmedCommand {
    public int addressListNo;
    public CartItemDetail cartItemDetail;
}
