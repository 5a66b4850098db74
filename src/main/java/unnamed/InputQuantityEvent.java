package unnamed;

import jp.veltevo.nengacore.model.CartItem;

/**
 * Posted by InputQuantityDialog with the cart item and the quantity entered.
 */
public final class InputQuantityEvent {
    public CartItem item;
    public int quantity;
}
