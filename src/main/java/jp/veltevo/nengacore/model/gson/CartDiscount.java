/*
 * Holds one cart discount row read from JSON, with its name, price and quantity, plus two string
 * constants naming discount types.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

public class CartDiscount {

    public static final String TYPE_COUPON = "coupon";
    public static final String TYPE_LARGE = "large";

    @SerializedName("cart_discount_name")
    private String cartDiscountName;

    /**
     * Price and quantity are plain ints that stay 0 when their keys are absent from the JSON; no
     * total is derived from them here.
     */
    @SerializedName("cart_discount_price")
    private int cartDiscountPrice;

    @SerializedName("cart_discount_quantity")
    private int cartDiscountQuantity;

    public String getCartDiscountName() {
        return cartDiscountName;
    }

    public int getCartDiscountPrice() {
        return cartDiscountPrice;
    }

    public int getCartDiscountQuantity() {
        return cartDiscountQuantity;
    }

    public void setCartDiscountName(String cartDiscountName) {
        this.cartDiscountName = cartDiscountName;
    }

    public void setCartDiscountPrice(int cartDiscountPrice) {
        this.cartDiscountPrice = cartDiscountPrice;
    }

    public void setCartDiscountQuantity(int cartDiscountQuantity) {
        this.cartDiscountQuantity = cartDiscountQuantity;
    }
}
