/*
 * Wraps a cart read from JSON: a list of CartDetail rows under cart_details and a single
 * CartHeader under cart_headers.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cart {

    @SerializedName("cart_details")
    private List<CartDetail> cartDetails;

    @SerializedName("cart_headers")
    private CartHeader cartHeader;

    public List<CartDetail> getCartDetails() {
        return cartDetails;
    }

    /**
     * Returns 0 when the list is null, as when the JSON lacks cart_details; getCartDetails itself
     * can still return null.
     */
    public int getCartDetailsCount() {
        return (cartDetails == null) ? 0 : cartDetails.size();
    }

    public CartHeader getCartHeader() {
        return cartHeader;
    }

    public void setCartDetails(List<CartDetail> cartDetails) {
        this.cartDetails = cartDetails;
    }

    public void setCartHeader(CartHeader cartHeader) {
        this.cartHeader = cartHeader;
    }
}
