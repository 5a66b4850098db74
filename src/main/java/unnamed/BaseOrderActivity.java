package unnamed;

import jp.dradetro.designkit.app.activity.BaseActivity;
import jp.veltevo.nengacore.model.CartItem;

/**
 * Base of the order screens that work on one item of the cart: the item (cart id, sub id, order
 * type) comes in the extra "cartItem". Leaving the order from such a screen deletes the item from
 * the server's cart first.
 */
public abstract class BaseOrderActivity extends BaseActivity {
    public CartItem cartItem;

    public CartItem getCartItem() {
        if (cartItem == null) {
            cartItem = (CartItem) getIntent().getSerializableExtra("cartItem");
        }
        return cartItem;
    }

    /**
     * Deletes this screen's cart item (DELETE_CART_DETAIL) and refreshes the stored cart, then
     * tells the listener.
     */
    public void deleteCartItem(Callback3 listener) {
        new DeleteCartItemTask(this, getSupportFragmentManager(), listener).execute(getCartItem());
    }
}
