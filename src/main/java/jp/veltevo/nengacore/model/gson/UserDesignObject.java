/*
 * Gson-mapped description of one element placed on a user design, with fields for a message, a
 * stamp, a handprint and user text side by side in one flat object. isEmbedStamp, isEmbedHandPrint
 * and isTextArea tell which parts are present from a nonzero id or a non-null word. Message
 * geometry and id arrive as strings, and their int getters map null or "" to 0 but let other
 * non-numeric text throw NumberFormatException, while handprint width and height go through a
 * lenient parser that yields null instead. Raw string getters sit beside the parsed ones, and the
 * setters store values without checks.
 */
package jp.veltevo.nengacore.model.gson;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserDesignObject {

    /**
     * Message values are kept as JSON strings; the int getters below parse them again on each
     * call.
     */
    @SerializedName("message_height")
    private String messageHeightString;

    @SerializedName("message_id")
    private String messageIdString;

    @SerializedName("message_width")
    private String messageWidthString;

    @SerializedName("message_x")
    private String messageXString;

    @SerializedName("message_y")
    private String messageYString;

    /**
     * Stamp placement; stampId 0, which Gson leaves when the key is absent, makes isEmbedStamp
     * false.
     */
    @SerializedName("stamp_angle")
    private float stampAngle;

    @SerializedName("stamp_id")
    private int stampId;

    @SerializedName("stamp_size")
    private float stampSize;

    @SerializedName("stamp_thumb_url")
    private String stampThumbUrl;

    @SerializedName("stamp_url")
    private String stampUrl;

    @SerializedName("stamp_x")
    private float stampX;

    @SerializedName("stamp_y")
    private float stampY;

    @SerializedName("user_font")
    private int userFont;

    /**
     * Handprint placement; userHandprintId is a long, and 0 makes isEmbedHandPrint false.
     */
    @SerializedName("user_handprint_angle")
    private float userHandprintAngle;

    @SerializedName("user_handprint_id")
    private long userHandprintId;

    @SerializedName("user_handprint_size")
    private float userHandprintSize;

    @SerializedName("user_handprint_thumb_url")
    private String userHandprintThumbUrl;

    @SerializedName("user_handprint_url")
    private String userHandprintUrl;

    @SerializedName("user_handprint_x")
    private float userHandprintX;

    @SerializedName("user_handprint_y")
    private float userHandprintY;

    /**
     * User text settings; the style values are plain ints and floats, and only userTextWord
     * decides isTextArea.
     */
    @SerializedName("user_text_angle")
    private float userTextAngle;

    @SerializedName("user_text_color")
    private int userTextColor;

    @SerializedName("user_text_direction")
    private int userTextDirection;

    /**
     * Text image geometry uses a float angle and size but int width, height, x and y.
     */
    @SerializedName("user_text_image_angle")
    private float userTextImageAngle;

    @SerializedName("user_text_image_height")
    private int userTextImageHeight;

    @SerializedName("user_text_image_size")
    private float userTextImageSize;

    /**
     * Read from the "user_text_image" key, which has no url suffix.
     */
    @SerializedName("user_text_image")
    private String userTextImageUrl;

    @SerializedName("user_text_image_width")
    private int userTextImageWidth;

    @SerializedName("user_text_image_x")
    private int userTextImageX;

    @SerializedName("user_text_image_y")
    private int userTextImageY;

    @SerializedName("user_text_position")
    private int userTextPosition;

    @SerializedName("user_text_size")
    private float userTextSize;

    @SerializedName("user_text_word")
    private String userTextWord;

    private String height;

    private String width;

    /**
     * Lenient parse: null or "" (TextUtils.isEmpty) and any text Integer.parseInt rejects, such as
     * "12.5" or "abc", all give null; "120" gives 120.
     */
    private Integer parseIntegerValue(String stringValue) {
        if (TextUtils.isEmpty(stringValue)) {
            return null;
        }
        try {
            return Integer.parseInt(stringValue);
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    /**
     * Strict parse: null and "" give 0 and "48" gives 48, but " 48" or "4.8" make Integer.parseInt
     * throw NumberFormatException to the caller, unlike parseIntegerValue.
     */
    public int getMessageHeight() {
        if (messageHeightString == null) {
            return 0;
        }
        if ("".equals(messageHeightString)) {
            return 0;
        }
        return Integer.parseInt(messageHeightString);
    }

    /**
     * Raw value; unlike getMessageHeight it still tells null and "" apart from "0".
     */
    public String getMessageHeightString() {
        return messageHeightString;
    }

    /**
     * Same strict rules as getMessageHeight, so an absent id and "0" both read as 0.
     */
    public int getMessageId() {
        if (messageIdString == null) {
            return 0;
        }
        if ("".equals(messageIdString)) {
            return 0;
        }
        return Integer.parseInt(messageIdString);
    }

    public String getMessageIdString() {
        return messageIdString;
    }

    /**
     * Same null-or-""-to-0 rule as getMessageHeight.
     */
    public int getMessageWidth() {
        if (messageWidthString == null) {
            return 0;
        }
        if ("".equals(messageWidthString)) {
            return 0;
        }
        return Integer.parseInt(messageWidthString);
    }

    public String getMessageWidthString() {
        return messageWidthString;
    }

    /**
     * Same null-or-""-to-0 rule as getMessageHeight.
     */
    public int getMessageX() {
        if (messageXString == null) {
            return 0;
        }
        if ("".equals(messageXString)) {
            return 0;
        }
        return Integer.parseInt(messageXString);
    }

    public String getMessageXString() {
        return messageXString;
    }

    /**
     * Same null-or-""-to-0 rule as getMessageHeight.
     */
    public int getMessageY() {
        if (messageYString == null) {
            return 0;
        }
        if ("".equals(messageYString)) {
            return 0;
        }
        return Integer.parseInt(messageYString);
    }

    public String getMessageYString() {
        return messageYString;
    }

    public float getStampAngle() {
        return stampAngle;
    }

    public int getStampId() {
        return stampId;
    }

    public float getStampSize() {
        return stampSize;
    }

    public String getStampThumbUrl() {
        return stampThumbUrl;
    }

    public String getStampUrl() {
        return stampUrl;
    }

    public float getStampX() {
        return stampX;
    }

    public float getStampY() {
        return stampY;
    }

    public int getUserFont() {
        return userFont;
    }

    public float getUserHandprintAngle() {
        return userHandprintAngle;
    }

    /**
     * Returns a boxed Integer from the height string, null when it is empty or not a whole number,
     * so callers must check for null before unboxing.
     */
    public Integer getUserHandprintHeight() {
        return parseIntegerValue(this.height);
    }

    /**
     * Raw height string, the same field that setUserHandprintHeightString sets.
     */
    public String getUserHandprintHeightString() {
        return height;
    }

    public long getUserHandprintId() {
        return userHandprintId;
    }

    public float getUserHandprintSize() {
        return userHandprintSize;
    }

    public String getUserHandprintThumbUrl() {
        return userHandprintThumbUrl;
    }

    public String getUserHandprintUrl() {
        return userHandprintUrl;
    }

    /**
     * Same lenient parse for the width string; null when it is empty or not a whole number.
     */
    public Integer getUserHandprintWidth() {
        return parseIntegerValue(this.width);
    }

    public String getUserHandprintWidthString() {
        return width;
    }

    public float getUserHandprintX() {
        return userHandprintX;
    }

    public float getUserHandprintY() {
        return userHandprintY;
    }

    public float getUserTextAngle() {
        return userTextAngle;
    }

    public int getUserTextColor() {
        return userTextColor;
    }

    public int getUserTextDirection() {
        return userTextDirection;
    }

    public float getUserTextImageAngle() {
        return userTextImageAngle;
    }

    public int getUserTextImageHeight() {
        return userTextImageHeight;
    }

    public float getUserTextImageSize() {
        return userTextImageSize;
    }

    public String getUserTextImageUrl() {
        return userTextImageUrl;
    }

    public int getUserTextImageWidth() {
        return userTextImageWidth;
    }

    public int getUserTextImageX() {
        return userTextImageX;
    }

    public int getUserTextImageY() {
        return userTextImageY;
    }

    public int getUserTextPosition() {
        return userTextPosition;
    }

    public float getUserTextSize() {
        return userTextSize;
    }

    public String getUserTextWord() {
        return userTextWord;
    }

    /**
     * True for any nonzero handprint id, negative ones included; the URLs and geometry are not
     * checked.
     */
    public boolean isEmbedHandPrint() {
        return userHandprintId != 0;
    }

    /**
     * True for any nonzero stampId; nothing else about the stamp is checked.
     */
    public boolean isEmbedStamp() {
        return stampId != 0;
    }

    /**
     * An empty string still counts as text here, since only null is tested.
     */
    public boolean isTextArea() {
        return userTextWord != null;
    }

    /**
     * The string setters store values as given; a non-numeric value is only noticed when the
     * matching int getter parses it.
     */
    public void setMessageHeightString(String messageHeightString) {
        this.messageHeightString = messageHeightString;
    }

    public void setMessageIdString(String messageIdString) {
        this.messageIdString = messageIdString;
    }

    public void setMessageWidthString(String messageWidthString) {
        this.messageWidthString = messageWidthString;
    }

    public void setMessageXString(String messageXString) {
        this.messageXString = messageXString;
    }

    public void setMessageYString(String messageYString) {
        this.messageYString = messageYString;
    }

    public void setStampAngle(float stampAngle) {
        this.stampAngle = stampAngle;
    }

    /**
     * A nonzero value here turns isEmbedStamp on.
     */
    public void setStampId(int stampId) {
        this.stampId = stampId;
    }

    public void setStampSize(float stampSize) {
        this.stampSize = stampSize;
    }

    public void setStampThumbUrl(String stampThumbUrl) {
        this.stampThumbUrl = stampThumbUrl;
    }

    public void setStampUrl(String stampUrl) {
        this.stampUrl = stampUrl;
    }

    public void setStampX(float stampX) {
        this.stampX = stampX;
    }

    public void setStampY(float stampY) {
        this.stampY = stampY;
    }

    public void setUserFont(int userFont) {
        this.userFont = userFont;
    }

    public void setUserHandprintAngle(float userHandprintAngle) {
        this.userHandprintAngle = userHandprintAngle;
    }

    /**
     * Writes the field named height, which Gson maps from the "height" key, not a key with
     * "user_handprint" in it.
     */
    public void setUserHandprintHeightString(String height) {
        this.height = height;
    }

    public void setUserHandprintId(long userHandprintId) {
        this.userHandprintId = userHandprintId;
    }

    public void setUserHandprintSize(float userHandprintSize) {
        this.userHandprintSize = userHandprintSize;
    }

    public void setUserHandprintThumbUrl(String userHandprintThumbUrl) {
        this.userHandprintThumbUrl = userHandprintThumbUrl;
    }

    public void setUserHandprintUrl(String userHandprintUrl) {
        this.userHandprintUrl = userHandprintUrl;
    }

    /**
     * Writes the width field, read back by getUserHandprintWidth.
     */
    public void setUserHandprintWidthString(String width) {
        this.width = width;
    }

    public void setUserHandprintX(float userHandprintX) {
        this.userHandprintX = userHandprintX;
    }

    public void setUserHandprintY(float userHandprintY) {
        this.userHandprintY = userHandprintY;
    }

    public void setUserTextAngle(float userTextAngle) {
        this.userTextAngle = userTextAngle;
    }

    public void setUserTextColor(int userTextColor) {
        this.userTextColor = userTextColor;
    }

    public void setUserTextDirection(int userTextDirection) {
        this.userTextDirection = userTextDirection;
    }

    public void setUserTextImageAngle(float userTextImageAngle) {
        this.userTextImageAngle = userTextImageAngle;
    }

    public void setUserTextImageHeight(int userTextImageHeight) {
        this.userTextImageHeight = userTextImageHeight;
    }

    public void setUserTextImageSize(float userTextImageSize) {
        this.userTextImageSize = userTextImageSize;
    }

    public void setUserTextImageUrl(String userTextImageUrl) {
        this.userTextImageUrl = userTextImageUrl;
    }

    public void setUserTextImageWidth(int userTextImageWidth) {
        this.userTextImageWidth = userTextImageWidth;
    }

    public void setUserTextImageX(int userTextImageX) {
        this.userTextImageX = userTextImageX;
    }

    public void setUserTextImageY(int userTextImageY) {
        this.userTextImageY = userTextImageY;
    }

    public void setUserTextPosition(int userTextPosition) {
        this.userTextPosition = userTextPosition;
    }

    public void setUserTextSize(float userTextSize) {
        this.userTextSize = userTextSize;
    }

    /**
     * Any non-null word, even "", makes isTextArea true.
     */
    public void setUserTextWord(String userTextWord) {
        this.userTextWord = userTextWord;
    }

}
