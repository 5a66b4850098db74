/*
 * Holds one photo entry of a user design as Gson reads it from JSON: annotated fields take the
 * named JSON keys, and the others use their own field names. The original image's position, size
 * and angle arrive as strings and are stored unparsed. The typed getters convert them on each
 * call, and the raw-string getters return them as received. The filter flag is an int that is read
 * back as a boolean, and the setters let callers fill an instance without JSON.
 */
package jp.veltevo.nengacore.retrofit.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public final class UserDesignPhoto {
    private int photoId;

    @SerializedName("user_img")
    private String userImgUrl;
    @SerializedName("user_img_original")
    private String userImgOriginalUrl;
    @SerializedName("user_img_original_size")
    private String userImgSizeOriginalString;
    @SerializedName("user_img_original_x")
    private String userImgOriginalXString;
    @SerializedName("user_img_original_y")
    private String userImgOriginalYString;
    @SerializedName("user_img_original_angle")
    private String userImgOriginalAngleString;

    private int photoWidth;
    private int photoHeight;
    private int photoX;
    private int photoY;

    /**
     * Kept as an int; isFilterEnable treats only 1 as on.
     */
    @SerializedName("is_filter_enable")
    private int filterEnable;

    private int filterType;

    public int getFilterEnable() {
        return filterEnable;
    }

    /**
     * Returns null for null or empty input and for text that Float.parseFloat rejects, so callers
     * get null rather than an exception; for example "12.5" gives 12.5 and "abc" gives null.
     */
    private Float parseFloatValue(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            // not a number: treated as unset
        }
        return null;
    }

    /**
     * Same null rules as parseFloatValue, but uses Integer.parseInt, which also rejects decimals:
     * "40" gives 40, while "40.0" gives null.
     */
    private Integer parseIntegerValue(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            // not a number: treated as unset
        }
        return null;
    }

    /**
     * Parsed anew on each call, so a later setter call is reflected; null when the string is
     * missing or not a number.
     */
    public Float getUserImgOriginalAngle() {
        return parseFloatValue(userImgOriginalAngleString);
    }

    public String getUserImgOriginalAngleString() {
        return userImgOriginalAngleString;
    }

    public Float getUserImgOriginalOriginalSize() {
        return parseFloatValue(userImgSizeOriginalString);
    }

    public String getUserImgOriginalUrl() {
        return userImgOriginalUrl;
    }

    /**
     * Integer, not Float: an x sent with a fractional part comes back as null.
     */
    public Integer getUserImgOriginalX() {
        return parseIntegerValue(userImgOriginalXString);
    }

    public String getUserImgOriginalXString() {
        return userImgOriginalXString;
    }

    public Integer getUserImgOriginalY() {
        return parseIntegerValue(userImgOriginalYString);
    }

    public String getUserImgOriginalYString() {
        return userImgOriginalYString;
    }

    public String getUserImgSizeOriginalString() {
        return userImgSizeOriginalString;
    }

    public String getUserImgUrl() {
        return userImgUrl;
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

    public int getFilterType() {
        return filterType;
    }

    /**
     * Any value other than 1, including 0 or 2, reads as disabled.
     */
    public boolean isFilterEnable() {
        return filterEnable == 1;
    }

    public void setFilterEnable(int filterEnable) {
        this.filterEnable = filterEnable;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public void setUserImgOriginalUrl(String userImgOriginalUrl) {
        this.userImgOriginalUrl = userImgOriginalUrl;
    }

    /**
     * Fills the same field that the user_img_original_size key maps to.
     */
    public void setUserImgSizeString(String userImgSizeString) {
        this.userImgSizeOriginalString = userImgSizeString;
    }

    public void setUserImgOriginalXString(String userImgOriginalXString) {
        this.userImgOriginalXString = userImgOriginalXString;
    }

    public void setUserImgOriginalYString(String userImgOriginalYString) {
        this.userImgOriginalYString = userImgOriginalYString;
    }

    public void setUserImgOriginalAngleString(String userImgOriginalAngleString) {
        this.userImgOriginalAngleString = userImgOriginalAngleString;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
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
}
