package unnamed;

import jp.veltevo.nengacore.model.gson.CartItemDetail;

/**
 * Asks the host to edit the design message of this postcard of the cart item.
 */
public final class EditDesignMessageCommand {
    public CartItemDetail cartItem;
}
