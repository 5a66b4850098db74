/*
 * Holds one user design's layout as a mutable bean: sender details and an optional sender image, a
 * stamp, a user stamp, a handprint, and message text or a text image, each with position, size and
 * angle values. The is* checks decide presence from a zero id or a null string. They rely on
 * primitive fields starting at 0 and references at null, so data that omits an element reads as
 * absent. One field is bound to a differing JSON key with Gson's @SerializedName; messageId,
 * height and width are boxed and may be null.
 */
package jp.veltevo.nengacore.retrofit.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/** ユーザデザインの詳細構成 */
public final class UserDesignObject {
    /**
     * Sender block: text for address, name, postal code and phone, plus an image with URL,
     * position, size, angle and width and height. The senderText* ints hold layout choices whose
     * codes are not defined here.
     */
    private String senderAddress;
    private float senderImageAngle;
    private int senderImageHeight;
    private float senderImageSize;
    private String senderImageUrl;
    private int senderImageWidth;
    private int senderImageX;
    private int senderImageY;
    private String senderName;
    private String senderPostCode;
    private String senderTelno;
    private int senderTextAlign;
    private int senderTextColor;
    private int senderTextDirection;
    private int senderTextFont;
    /**
     * stampId is an int, while userStampId and userHandprintId are long. Stamp coordinates are
     * float, whereas the image coordinates in this class are int.
     */
    private int stampId;
    private float stampAngle;
    private float stampSize;
    private String stampThumbUrl;
    private String stampUrl;
    private float stampX;
    private float stampY;
    private int userFont;
    /**
     * Handprint block; only userHandprintId decides whether isEmbedHandPrint reports one, and the
     * URLs and placement are not checked.
     */
    private float userHandprintAngle;
    private long userHandprintId;
    private float userHandprintSize;
    private String userHandprintThumbUrl;
    private String userHandprintUrl;
    private float userHandprintX;
    private float userHandprintY;
    /**
     * User stamp block; isEmbedPhotoStamp tests only userStampId, so a URL without a nonzero id
     * still counts as absent.
     */
    private float userStampAngle;
    private long userStampId;
    private float userStampSize;
    private String userStampThumbUrl;
    private String userStampUrl;
    private float userStampX;
    private float userStampY;
    /**
     * Message text settings. isTextArea looks only at userTextWord, not at these values.
     */
    private float userTextAngle;
    private int userTextColor;
    private int userTextDirection;
    private float userTextImageAngle;
    private int userTextImageHeight;
    private float userTextImageSize;
    /**
     * Gson reads and writes this field under the JSON key "user_text_image", not under its field
     * name.
     */
    @SerializedName("user_text_image")
    private String userTextImageUrl;
    private int userTextImageWidth;
    private int userTextImageX;
    private int userTextImageY;
    private int userTextPosition;
    private float userTextSize;
    private String userTextWord;

    /**
     * Boxed, unlike the other numeric fields, so a value never set stays null instead of 0.
     */
    private Integer messageId;
    /**
     * Declares two separate fields, each null until set.
     */
    private Integer height, width;

    /** 埋め込みの写真スタンプがあるか */
    public final boolean isEmbedPhotoStamp() {
        // Any nonzero id counts, negatives included; 0, the primitive default, means none.
        return this.userStampId != 0;
    }

    /** 埋め込みのユーザー印鑑があるか */
    public final boolean isEmbedHandPrint() {
        // Same zero test as the photo stamp, on the long handprint id.
        return this.userHandprintId != 0;
    }

    /** 差出人画像があるか */
    public final boolean isSenderImage() {
        // Only null means no image; an empty URL string still returns true.
        return this.senderImageUrl != null;
    }

    /** 埋め込みスタンプがあるか */
    public final boolean isEmbedStamp() {
        // An int comparison; for example stampId -1 returns true and 0 returns false.
        return this.stampId != 0;
    }

    /** メッセージテキストあるか */
    public final boolean isTextArea() {
        // An empty string is not null, so "" still reports a text area.
        return this.userTextWord != null;
    }

    public final String getSenderAddress() {
        return this.senderAddress;
    }

    public final void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public final float getSenderImageAngle() {
        return this.senderImageAngle;
    }

    public final void setSenderImageAngle(float senderImageAngle) {
        this.senderImageAngle = senderImageAngle;
    }

    public final int getSenderImageHeight() {
        return this.senderImageHeight;
    }

    public final void setSenderImageHeight(int senderImageHeight) {
        this.senderImageHeight = senderImageHeight;
    }

    public final float getSenderImageSize() {
        return this.senderImageSize;
    }

    public final void setSenderImageSize(float senderImageSize) {
        this.senderImageSize = senderImageSize;
    }

    public final String getSenderImageUrl() {
        return this.senderImageUrl;
    }

    public final void setSenderImageUrl(String senderImageUrl) {
        this.senderImageUrl = senderImageUrl;
    }

    public final int getSenderImageWidth() {
        return this.senderImageWidth;
    }

    public final void setSenderImageWidth(int senderImageWidth) {
        this.senderImageWidth = senderImageWidth;
    }

    public final int getSenderImageX() {
        return this.senderImageX;
    }

    public final void setSenderImageX(int senderImageX) {
        this.senderImageX = senderImageX;
    }

    public final int getSenderImageY() {
        return this.senderImageY;
    }

    public final void setSenderImageY(int senderImageY) {
        this.senderImageY = senderImageY;
    }

    public final String getSenderName() {
        return this.senderName;
    }

    public final void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public final String getSenderPostCode() {
        return this.senderPostCode;
    }

    public final void setSenderPostCode(String senderPostCode) {
        this.senderPostCode = senderPostCode;
    }

    public final String getSenderTelno() {
        return this.senderTelno;
    }

    public final void setSenderTelno(String senderTelno) {
        this.senderTelno = senderTelno;
    }

    public final int getSenderTextAlign() {
        return this.senderTextAlign;
    }

    public final void setSenderTextAlign(int senderTextAlign) {
        this.senderTextAlign = senderTextAlign;
    }

    public final int getSenderTextColor() {
        return this.senderTextColor;
    }

    public final void setSenderTextColor(int senderTextColor) {
        this.senderTextColor = senderTextColor;
    }

    public final int getSenderTextDirection() {
        return this.senderTextDirection;
    }

    public final void setSenderTextDirection(int senderTextDirection) {
        this.senderTextDirection = senderTextDirection;
    }

    public final int getSenderTextFont() {
        return this.senderTextFont;
    }

    public final void setSenderTextFont(int senderTextFont) {
        this.senderTextFont = senderTextFont;
    }

    public final int getStampId() {
        return this.stampId;
    }

    public final void setStampId(int stampId) {
        this.stampId = stampId;
    }

    public final float getStampAngle() {
        return this.stampAngle;
    }

    public final void setStampAngle(float stampAngle) {
        this.stampAngle = stampAngle;
    }

    public final float getStampSize() {
        return this.stampSize;
    }

    public final void setStampSize(float stampSize) {
        this.stampSize = stampSize;
    }

    public final String getStampThumbUrl() {
        return this.stampThumbUrl;
    }

    public final void setStampThumbUrl(String stampThumbUrl) {
        this.stampThumbUrl = stampThumbUrl;
    }

    public final String getStampUrl() {
        return this.stampUrl;
    }

    public final void setStampUrl(String stampUrl) {
        this.stampUrl = stampUrl;
    }

    public final float getStampX() {
        return this.stampX;
    }

    public final void setStampX(float stampX) {
        this.stampX = stampX;
    }

    public final float getStampY() {
        return this.stampY;
    }

    public final void setStampY(float stampY) {
        this.stampY = stampY;
    }

    public final int getUserFont() {
        return this.userFont;
    }

    public final void setUserFont(int userFont) {
        this.userFont = userFont;
    }

    public final float getUserHandprintAngle() {
        return this.userHandprintAngle;
    }

    public final void setUserHandprintAngle(float userHandprintAngle) {
        this.userHandprintAngle = userHandprintAngle;
    }

    /**
     * Returns 0 when no id was set, which is the value isEmbedHandPrint treats as no handprint.
     */
    public final long getUserHandprintId() {
        return this.userHandprintId;
    }

    public final void setUserHandprintId(long userHandprintId) {
        this.userHandprintId = userHandprintId;
    }

    public final float getUserHandprintSize() {
        return this.userHandprintSize;
    }

    public final void setUserHandprintSize(float userHandprintSize) {
        this.userHandprintSize = userHandprintSize;
    }

    public final String getUserHandprintThumbUrl() {
        return this.userHandprintThumbUrl;
    }

    public final void setUserHandprintThumbUrl(String userHandprintThumbUrl) {
        this.userHandprintThumbUrl = userHandprintThumbUrl;
    }

    public final String getUserHandprintUrl() {
        return this.userHandprintUrl;
    }

    public final void setUserHandprintUrl(String userHandprintUrl) {
        this.userHandprintUrl = userHandprintUrl;
    }

    public final float getUserHandprintX() {
        return this.userHandprintX;
    }

    public final void setUserHandprintX(float userHandprintX) {
        this.userHandprintX = userHandprintX;
    }

    public final float getUserHandprintY() {
        return this.userHandprintY;
    }

    public final void setUserHandprintY(float userHandprintY) {
        this.userHandprintY = userHandprintY;
    }

    public final float getUserStampAngle() {
        return this.userStampAngle;
    }

    public final void setUserStampAngle(float userStampAngle) {
        this.userStampAngle = userStampAngle;
    }

    /**
     * Returns 0 when unset; isEmbedPhotoStamp returns false for exactly that value.
     */
    public final long getUserStampId() {
        return this.userStampId;
    }

    public final void setUserStampId(long userStampId) {
        this.userStampId = userStampId;
    }

    public final float getUserStampSize() {
        return this.userStampSize;
    }

    public final void setUserStampSize(float userStampSize) {
        this.userStampSize = userStampSize;
    }

    public final String getUserStampThumbUrl() {
        return this.userStampThumbUrl;
    }

    public final void setUserStampThumbUrl(String userStampThumbUrl) {
        this.userStampThumbUrl = userStampThumbUrl;
    }

    public final String getUserStampUrl() {
        return this.userStampUrl;
    }

    public final void setUserStampUrl(String userStampUrl) {
        this.userStampUrl = userStampUrl;
    }

    public final float getUserStampX() {
        return this.userStampX;
    }

    public final void setUserStampX(float userStampX) {
        this.userStampX = userStampX;
    }

    public final float getUserStampY() {
        return this.userStampY;
    }

    public final void setUserStampY(float userStampY) {
        this.userStampY = userStampY;
    }

    public final float getUserTextAngle() {
        return this.userTextAngle;
    }

    public final void setUserTextAngle(float userTextAngle) {
        this.userTextAngle = userTextAngle;
    }

    public final int getUserTextColor() {
        return this.userTextColor;
    }

    public final void setUserTextColor(int userTextColor) {
        this.userTextColor = userTextColor;
    }

    public final int getUserTextDirection() {
        return this.userTextDirection;
    }

    public final void setUserTextDirection(int userTextDirection) {
        this.userTextDirection = userTextDirection;
    }

    public final float getUserTextImageAngle() {
        return this.userTextImageAngle;
    }

    public final void setUserTextImageAngle(float userTextImageAngle) {
        this.userTextImageAngle = userTextImageAngle;
    }

    public final int getUserTextImageHeight() {
        return this.userTextImageHeight;
    }

    public final void setUserTextImageHeight(int userTextImageHeight) {
        this.userTextImageHeight = userTextImageHeight;
    }

    public final float getUserTextImageSize() {
        return this.userTextImageSize;
    }

    public final void setUserTextImageSize(float userTextImageSize) {
        this.userTextImageSize = userTextImageSize;
    }

    /**
     * Holds whatever arrived under JSON key "user_text_image".
     */
    public final String getUserTextImageUrl() {
        return this.userTextImageUrl;
    }

    public final void setUserTextImageUrl(String userTextImageUrl) {
        this.userTextImageUrl = userTextImageUrl;
    }

    public final int getUserTextImageWidth() {
        return this.userTextImageWidth;
    }

    public final void setUserTextImageWidth(int userTextImageWidth) {
        this.userTextImageWidth = userTextImageWidth;
    }

    public final int getUserTextImageX() {
        return this.userTextImageX;
    }

    public final void setUserTextImageX(int userTextImageX) {
        this.userTextImageX = userTextImageX;
    }

    public final int getUserTextImageY() {
        return this.userTextImageY;
    }

    public final void setUserTextImageY(int userTextImageY) {
        this.userTextImageY = userTextImageY;
    }

    public final int getUserTextPosition() {
        return this.userTextPosition;
    }

    public final void setUserTextPosition(int userTextPosition) {
        this.userTextPosition = userTextPosition;
    }

    public final float getUserTextSize() {
        return this.userTextSize;
    }

    public final void setUserTextSize(float userTextSize) {
        this.userTextSize = userTextSize;
    }

    /**
     * A null return here is the only case in which isTextArea is false.
     */
    public final String getUserTextWord() {
        return this.userTextWord;
    }

    public final void setUserTextWord(String userTextWord) {
        this.userTextWord = userTextWord;
    }

    /**
     * May return null; unboxing the result into an int throws NullPointerException.
     */
    public final Integer getMessageId() {
        return this.messageId;
    }

    public final void setMessageId(Integer v) {
        this.messageId = v;
    }

    /**
     * May be null, like width, when never set.
     */
    public final Integer getHeight() {
        return this.height;
    }

    public final void setHeight(Integer v) {
        this.height = v;
    }

    public final Integer getWidth() {
        return this.width;
    }

    public final void setWidth(Integer v) {
        this.width = v;
    }

    /** 空または数値でない文字列は null */
    private final Integer parseIntegerValue(String value) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches parseInt; a string of
        // spaces is not empty and goes on to be parsed.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Stays null if parseInt throws, so a failed parse and an empty input give the same
        // result.
        Integer result = null;

        // For example "12" gives 12 and "-5" gives -5. " 12", "1.5", "abc" and the overflowing
        // "2147483648" each throw NumberFormatException, which is caught, so they give null.
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }

        return result;
    }

}
