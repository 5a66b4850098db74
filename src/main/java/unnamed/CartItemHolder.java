/*
 * Holds one cart item detail in a public, mutable field.
 */
package unnamed;

import jp.veltevo.nengacore.model.gson.CartItemDetail;

public final class CartItemHolder {
    public CartItemDetail cartItem;
}
