/*
 * Holds the cart summary that Gson reads from JSON: coupon, cart id, two messages, shipping,
 * subtotal and total prices, a map of discounts keyed by type, nested delivery, mourning, posting
 * and shipping-address objects, and an int shipping flag. Discounts are stored as a map but handed
 * out as a values collection. getDiscountType turns an element of that collection back into its
 * key by identity, so the two calls are used together. defaultShippingAddress has no
 * @SerializedName key, unlike the other fields, and is filled through its setter.
 */
package jp.veltevo.nengacore.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.Map;

public class CartHeader {

	/**
	 * Named shipping modes; shippingFlag is kept as a raw int and this class does not check it
	 * against them.
	 */
	public static final int SHIPPING_DIRECT_ONLY = 0;
	public static final int SHIPPING_HAS_DELIVERY = 1;
	
	@SerializedName("cart_apply_coupon")		private String cartApplyCoupon;
	@SerializedName("cart_id")					private String cartId;
	@SerializedName("cart_message1")			private String cartMessage1;
	@SerializedName("cart_message2")			private String cartMessage2;
	/**
	 * Prices are plain ints, so a key missing from the JSON leaves 0 rather than null.
	 */
	@SerializedName("cart_shipping_price")		private int cartShippingPrice;
	@SerializedName("cart_subtotal_price")		private int cartSubtotalPrice;
	@SerializedName("cart_total_price")			private int cartTotalPrice;
	@SerializedName("cart_discounts")			private Map<String, CartDiscount> cartDiscounts;
	
	private Sender defaultShippingAddress;
		
	@SerializedName("delivery")					private CartDelivery delivery;
	@SerializedName("mourning")					private CartMourningPosting mourning;
	@SerializedName("posting")					private CartPosting posting;
	@SerializedName("shipping_addresses")		private CartShippingAddress shippingAddress;
	
	@SerializedName("shipping_flg")				private int shippingFlag;

	public String getCartApplyCoupon() {
		return cartApplyCoupon;
	}
	
	/**
	 * Returns the map's live values view in the map's own iteration order, or null when no
	 * discounts were set. Elements of this view are what getDiscountType expects as its argument.
	 */
	public Collection<CartDiscount> getCartDiscounts() {
		if (cartDiscounts != null) {
			return cartDiscounts.values();
		} else {
			return null;
		}
	}

	public String getCartId() {
		return cartId;
	}

	public String getCartMessage1() {
		return cartMessage1;
	}

	public String getCartMessage2() {
		return cartMessage2;
	}
	
	public int getCartShippingPrice() {
		return cartShippingPrice;
	}

	public int getCartSubtotalPrice() {
		return cartSubtotalPrice;
	}

	public int getCartTotalPrice() {
		return cartTotalPrice;
	}

	public Sender getDefaultShippingAddress() {
		return defaultShippingAddress;
	}

	public CartDelivery getDelivery() {
		return delivery;
	}
	
	/**
	 * Reverse lookup by reference: an equal but distinct CartDiscount yields null, and if one
	 * instance sits under two keys the first key met in iteration wins. Unlike getCartDiscounts,
	 * this method assumes the map has been set.
	 */
	public String getDiscountType(CartDiscount cartDiscount) {
		for (String key : cartDiscounts.keySet()) {
			if (cartDiscounts.get(key) == cartDiscount) {
				return key;
			}
		}
		return null;
	}

	public CartMourningPosting getMourning() {
		return mourning;
	}

	public CartPosting getPosting() {
		return posting;
	}
	
	public CartShippingAddress getShippingAddress() {
		return shippingAddress;
	}

	public int getShippingFlag() {
		return shippingFlag;
	}
	
	public void setCartApplyCoupon(String cartApplyCoupon) {
		this.cartApplyCoupon = cartApplyCoupon;
	}
	
	public void setCartDiscounts(Map<String, CartDiscount> cartDiscounts) {
		this.cartDiscounts = cartDiscounts;
	}
	
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	
	public void setCartMessage1(String cartMessage1) {
		this.cartMessage1 = cartMessage1;
	}
	
	public void setCartMessage2(String cartMessage2) {
		this.cartMessage2 = cartMessage2;
	}
	
	public void setCartShippingPrice(int cartShippingPrice) {
		this.cartShippingPrice = cartShippingPrice;
	}

	public void setCartSubtotalPrice(int cartSubtotalPrice) {
		this.cartSubtotalPrice = cartSubtotalPrice;
	}
	
	public void setCartTotalPrice(int cartTotalPrice) {
		this.cartTotalPrice = cartTotalPrice;
	}

	public void setDefaultShippingAddress(Sender defaultShippingAddress) {
		this.defaultShippingAddress = defaultShippingAddress;
	}

	public void setDelivery(CartDelivery delivery) {
		this.delivery = delivery;
	}

	public void setMourning(CartMourningPosting mourning) {
		this.mourning = mourning;
	}

	public void setPosting(CartPosting posting) {
		this.posting = posting;
	}

	public void setShippingAddress(CartShippingAddress shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	public void setShippingFlag(int shippingFlag) {
		this.shippingFlag = shippingFlag;
	}
	
}
