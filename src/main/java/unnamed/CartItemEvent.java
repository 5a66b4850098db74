package unnamed;

import jp.veltevo.nengacore.model.CartItem;

/**
 * Posted by CartItemOptionsDialog: action 1 preview, 2 edit, 3 delete, for the given cart item.
 */
public final class CartItemEvent {
    public final int action;
    public final CartItem item;

    public CartItemEvent(int action, CartItem item) {
        this.action = action;
        this.item = item;
    }
}
