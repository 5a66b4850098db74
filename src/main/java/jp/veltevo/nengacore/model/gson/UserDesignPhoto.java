/*
 * Gson-mapped photo slot of a user design: int placement and size of the frame, the user image
 * URL, a filter flag, and the original image's angle, size and offset kept as strings. The string
 * fields have raw getters plus parsed ones that turn null, "" or unparsable text into null instead
 * of throwing.
 */
package jp.veltevo.nengacore.model.gson;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserDesignPhoto {

    /**
     * Stored as an int from JSON; isFilterEnable treats only 1 as on.
     */
    @SerializedName("is_filter_enable")
    private int filterEnable;

    @SerializedName("photo_height")
    private int photoHeight;

    @SerializedName("photo_id")
    private int photoId;

    @SerializedName("photo_width")
    private int photoWidth;

    @SerializedName("photo_x")
    private int photoX;

    @SerializedName("photo_y")
    private int photoY;

    @SerializedName("user_img")
    private String userImgUrl;

    /**
     * These original-image values arrive as strings and are parsed on each call by the Float or
     * Integer getters below.
     */
    @SerializedName("user_img_original_angle")
    private String userImgOriginalAngle;

    @SerializedName("user_img_original_size")
    private String userImgOriginalSize;

    @SerializedName("user_img_original")
    private String userImgOriginalUrl;

    @SerializedName("user_img_original_x")
    private String userImgOriginalX;

    @SerializedName("user_img_original_y")
    private String userImgOriginalY;

    /**
     * Returns null for null or "" and for text Float.parseFloat rejects; "90" gives 90.0 and "1.5"
     * gives 1.5.
     */
    private Float parseFloatValue(String stringValue) {
        if (TextUtils.isEmpty(stringValue)) {
            return null;
        }
        try {
            return Float.parseFloat(stringValue);
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    /**
     * Same as parseFloatValue but with Integer.parseInt, so "12.5" gives null while "12" gives 12.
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

    public int getFilterEnable() {
        return filterEnable;
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public int getPhotoId() {
        return photoId;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public int getPhotoX() {
        return photoX;
    }

    public int getPhotoY() {
        return photoY;
    }

    /**
     * Null when the angle is missing or not a number, so unboxing it without a check can throw.
     */
    public Float getUserImgOriginalAngle() {
        return parseFloatValue(userImgOriginalAngle);
    }

    public String getUserImgOriginalAngleString() {
        return userImgOriginalAngle;
    }

    /**
     * Parses userImgOriginalSize as a Float; the raw string comes from
     * getUserImgSizeOriginalString and is set by setUserImgSizeString.
     */
    public Float getUserImgOriginalOriginalSize() {
        return parseFloatValue(userImgOriginalSize);
    }

    public String getUserImgOriginalUrl() {
        return userImgOriginalUrl;
    }

    /**
     * X and Y take whole numbers only; a decimal string such as "3.5" yields null here.
     */
    public Integer getUserImgOriginalX() {
        return parseIntegerValue(userImgOriginalX);
    }

    public String getUserImgOriginalXString() {
        return userImgOriginalX;
    }

    public Integer getUserImgOriginalY() {
        return parseIntegerValue(userImgOriginalY);
    }

    public String getUserImgOriginalYString() {
        return userImgOriginalY;
    }

    public String getUserImgSizeOriginalString() {
        return userImgOriginalSize;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    /**
     * Only the value 1 counts as enabled; 0, 2 or -1 all give false.
     */
    public boolean isFilterEnable() {
        return filterEnable == 1;
    }

    public void setFilterEnable(int filterEnable) {
        this.filterEnable = filterEnable;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }

    public void setPhotoX(int photoX) {
        this.photoX = photoX;
    }

    public void setPhotoY(int photoY) {
        this.photoY = photoY;
    }

    /**
     * The setters store strings unchecked; bad input shows up later as null from the parsed
     * getters.
     */
    public void setUserImgOriginalAngleString(String userImgOriginalAngle) {
        this.userImgOriginalAngle = userImgOriginalAngle;
    }

    public void setUserImgOriginalUrl(String userImgOriginalUrl) {
        this.userImgOriginalUrl = userImgOriginalUrl;
    }

    public void setUserImgOriginalXString(String userImgOriginalX) {
        this.userImgOriginalX = userImgOriginalX;
    }

    public void setUserImgOriginalYString(String userImgOriginalY) {
        this.userImgOriginalY = userImgOriginalY;
    }

    public void setUserImgSizeString(String userImgOriginalSize) {
        this.userImgOriginalSize = userImgOriginalSize;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

}
