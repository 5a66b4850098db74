/*
 * Plain holder for one cart item detail, read and written directly through its single public
 * field.
 */
package unnamed;

import jp.veltevo.nengacore.model.gson.CartItemDetail;

public final class CartItemHolder2 {
    public CartItemDetail cartItem;
}
