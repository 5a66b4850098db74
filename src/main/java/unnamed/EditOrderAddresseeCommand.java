package unnamed;

import jp.veltevo.nengacore.model.gson.CartItemDetail;

/**
 * Asks the host to edit one order addressee. The address list dialog sets addressListNo; the
 * preview menu sets cartItemDetail.
 */
public final class EditOrderAddresseeCommand {
    public int addressListNo;
    public CartItemDetail cartItemDetail;
}
