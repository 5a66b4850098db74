package unnamed;

import jp.veltevo.nengacore.model.gson.Cart;
import jp.veltevo.nengacore.model.gson.UserData;

/**
 * The cart of the confirmation screen and, for a logged-in user, the user's data.
 */
public final class CartLoadResult {
    public Cart cart;
    public UserData userData;
}
