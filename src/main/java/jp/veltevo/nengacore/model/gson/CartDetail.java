/*
 * Describes one row of a cart read from JSON: the design, postcard and paper choices with their
 * prices, the row subtotal and the address printing choice. Font id and quantity arrive as strings
 * and are turned into ints on each call, falling back to -1 and 0 for missing or unparseable text.
 * The design orientation is read from the direction string.
 */
package jp.veltevo.nengacore.model.gson;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CartDetail {

    /**
     * printAddressType is 0 when its key is absent from the JSON, which equals
     * PRINT_ADDRESS_TYPE_PRINT.
     */
    public static final int PRINT_ADDRESS_TYPE_PRINT = 0;
    public static final int PRINT_ADDRESS_TYPE_NO_PRINT = 3;

    @SerializedName("cart_subid")
    private long cartSubId;

    @SerializedName("cart_subtotal_price")
    private int cartSubtotalPrice;

    @SerializedName("design_id")
    private long designId;

    @SerializedName("design_url")
    private String designUrl;

    private String direction;

    /**
     * Kept as the raw JSON string; getFontId parses it on each call and getFontIdString returns it
     * untouched.
     */
    @SerializedName("font_id")
    private String fontIdString;

    @SerializedName("order_type_id")
    private String orderTypeId;

    @SerializedName("paper_price")
    private int paperPrice;

    @SerializedName("paper_type")
    private int paperType;

    @SerializedName("postcard_id")
    private String postcardId;

    @SerializedName("postcard_name")
    private String postcardName;

    @SerializedName("postcard_price")
    private int postcardPrice;

    @SerializedName("print_address_type")
    private int printAddressType;

    @SerializedName("quantity")
    private String quantityString;

    @SerializedName("sender_url")
    private String senderUrl;

    @SerializedName("template_name")
    private String templateName;

    public long getCartSubId() {
        return cartSubId;
    }

    public int getCartSubtotalPrice() {
        return cartSubtotalPrice;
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

    /**
     * Null or empty text gives -1, and so does anything Integer.parseInt rejects. "12" gives 12,
     * while " 12" with a space or "1.5" gives -1. A stored "-1" also parses to -1, so callers
     * cannot tell it apart from a failure.
     */
    public int getFontId() {
        if (TextUtils.isEmpty(fontIdString)) {
            return -1;
        }
        try {
            return Integer.parseInt(fontIdString);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getFontIdString() {
        return fontIdString;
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

    /**
     * Same scheme as getFontId but falls back to 0. Null, "", "abc" and "2147483648" (beyond int
     * range) all give 0, while "30" gives 30. Negative text such as "-5" parses to -5 unchanged.
     */
    public int getQuantity() {
        if (TextUtils.isEmpty(quantityString)) {
            return 0;
        }
        try {
            return Integer.parseInt(quantityString);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getQuantityString() {
        return quantityString;
    }

    public String getSenderUrl() {
        return senderUrl;
    }

    public String getTemplateName() {
        return templateName;
    }

    /**
     * Exact, case-sensitive match: "LANDSCAPE" gives true, while "landscape", any other value and
     * null give false. Null is handled because the constant is the receiver of equals.
     */
    public boolean isDesignLandscape() {
        return "LANDSCAPE".equals(direction);
    }

    public void setCartSubId(long cartSubId) {
        this.cartSubId = cartSubId;
    }

    public void setCartSubtotalPrice(int cartSubtotalPrice) {
        this.cartSubtotalPrice = cartSubtotalPrice;
    }

    public void setDesignId(long designId) {
        this.designId = designId;
    }

    public void setDesignUrl(String designUrl) {
        this.designUrl = designUrl;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setFontIdString(String fontIdString) {
        this.fontIdString = fontIdString;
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

    public void setQuantityString(String quantityString) {
        this.quantityString = quantityString;
    }

    public void setSenderUrl(String senderUrl) {
        this.senderUrl = senderUrl;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
