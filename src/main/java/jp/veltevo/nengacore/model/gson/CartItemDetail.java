/*
 * Describes one cart line for a postcard order as Gson reads it from JSON: design, font, sender
 * names, postcard and paper prices, quantity, address-printing mode and image URLs. Font id and
 * quantity arrive as strings and are turned into ints on each call. They fall back to -1 and 0
 * when empty or not numeric, while the raw strings stay available through their own getters and
 * setters. Nickname, honorific and direction carry no @SerializedName key and are set from code,
 * and direction drives isDesignLandscape.
 */
package jp.veltevo.nengacore.model.gson;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CartItemDetail implements Serializable {

	/**
	 * The print-address mode values have a gap (0 and 3); printAddressType is stored raw and not
	 * checked against them.
	 */
	public static final int PRINT_ADDRESS_TYPE_PRINT = 0;
	public static final int PRINT_ADDRESS_TYPE_NO_PRINT = 3;
	/**
	 * Fixed version id, so Java serialization keeps accepting older streams after compatible field
	 * changes; fields added later read back as their defaults.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("address_list_no") private int addressListNo;
	@SerializedName("design_id") private long designId;
	@SerializedName("design_url") private String designUrl;
	@SerializedName("font_id") private String fontId;	
	@SerializedName("last_name") private String lastName;
	@SerializedName("first_name") private String firstName;
	@SerializedName("order_type_id") private String orderTypeId;
	@SerializedName("paper_price") private int paperPrice;
	@SerializedName("paper_type") private int paperType;
	@SerializedName("postcard_id") private String postcardId;
	@SerializedName("postcard_name") private String postcardName;
	@SerializedName("postcard_price") private int postcardPrice;
	/**
	 * Kept as the wire string; getQuantity parses it on demand.
	 */
	@SerializedName("quantity") private String quantityString;
	@SerializedName("print_address_type") private int printAddressType;
	@SerializedName("profile_image_url") private String profileImageUrl;
	@SerializedName("sender_url") private String senderUrl;
	
	private String nickname;
	private String honorific;
	private String direction;
	
	public int getAddressListNo() {
		return addressListNo;
	}
	public long getDesignId() {
		return designId;
	}
	public String getDesignUrl() {
		return designUrl;
	}
	public String getDirection() {
		return direction;
	}
	public String getFirstName() {
		return firstName;
	}
	// -1 when no font id is set or it is not a number
	public int getFontId() {
		// TextUtils.isEmpty covers both null and "". Example: "12" gives 12, while "abc" or " 12"
		// with a leading space hits the catch.
		if (TextUtils.isEmpty(fontId)) {
			return -1;
		} else {
			try {
				return Integer.parseInt(fontId);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}
	public String getFontIdString() {
		return fontId;
	}
	public String getHonorific() {
		return honorific;
	}
	public String getLastName() {
		return lastName;
	}
	public String getNickname() {
		return nickname;
	}
	public String getOrderTypeId() {
		return orderTypeId;
	}
	public int getPaperPrice() {
		return paperPrice;
	}
	public int getPaperType() {
		return paperType;
	}
	public String getPostcardId() {
		return postcardId;
	}
	public String getPostcardName() {
		return postcardName;
	}
	public int getPostcardPrice() {
		return postcardPrice;
	}
	public int getPrintAddressType() {
		return printAddressType;
	}
	public String getProfileImageUrl() {
		return profileImageUrl;
	}
	/**
	 * Parsed on each call: null, "", "2.0" or a value beyond int range all give 0, while "+3"
	 * gives 3. As a result, 0 cannot tell an empty line from a bad value.
	 */
	public int getQuantity() {
		if (TextUtils.isEmpty(quantityString)) {
			return 0;
		} else {
			try {
				return Integer.parseInt(quantityString);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}
	public String getQuantityString() {
		return quantityString;
	}
	public String getSenderUrl() {
		return senderUrl;
	}
	/**
	 * Exact, case-sensitive match: "landscape" or a null direction both give false.
	 */
	public boolean isDesignLandscape() {
		return "LANDSCAPE".equals(direction);
	}
	public void setAddressListNo(int addressListNo) {
		this.addressListNo = addressListNo;
	}
	public void setDesignId(long designId) {
		this.designId = designId;
	}
	public void setDesignUrl(String path) {
		this.designUrl = path;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setFontIdString(String fontId) {
		this.fontId = fontId;
	}
	public void setHonorific(String honorific) {
		this.honorific = honorific;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOrderTypeId(String orderTypeId) {
		this.orderTypeId = orderTypeId;
	}
	public void setPaperPrice(int paperPrice) {
		this.paperPrice = paperPrice;
	}
	public void setPaperType(int paperType) {
		this.paperType = paperType;
	}
	public void setPostcardId(String postcardId) {
		this.postcardId = postcardId;
	}
	public void setPostcardName(String postcardName) {
		this.postcardName = postcardName;
	}
	public void setPostcardPrice(int postcardPrice) {
		this.postcardPrice = postcardPrice;
	}
	public void setPrintAddressType(int printAddressType) {
		this.printAddressType = printAddressType;
	}
	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}
	public void setQuantityString(String quantityString) {
		this.quantityString = quantityString;
	}
	public void setSenderUrl(String senderUrl) {
		this.senderUrl = senderUrl;
	}
}
