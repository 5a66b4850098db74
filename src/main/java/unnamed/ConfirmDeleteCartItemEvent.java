package unnamed;

import jp.veltevo.nengacore.model.CartItem;

/**
 * Posted when the user confirmed deleting this cart item.
 */
public final class ConfirmDeleteCartItemEvent {
    public CartItem item;
}
