/*
 * Holds the layout and default text settings for one text slot and turns them into a TextArea on
 * demand. A caller fills the fields through the setters and then calls createTextArea. That method
 * asks the given Document for a new TextArea and copies into it the position, base size,
 * direction, font, color, size, alignment and initial text. It links the area back by this
 * placeholder's id and sets the created flag. The flag stays true until setTextAreaCreated(false)
 * is called, and the object is Serializable with serialVersionUID fixed at 1.
 */
package jp.veltevo.nengacore.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

public class TextPlaceholder implements Serializable {

    private static final long serialVersionUID = 1L;

    private long mId;
    private int mCenterX;
    private int mCenterY;
    private int mWidth;
    private int mHeight;
    private int mDirection;
    private float mDefaultSize;
    private int mDefaultAlignment;
    private String mDefaultValue;
    private int mDefaultFontFace;
    private int mDefaultColorId;
    private boolean mTextAreaCreated;

    public TextPlaceholder(long id) {
        mId = id;
    }

    /**
     * Direction is set on the text area before the alignment branch because the branch reads it
     * back from the text area; moving setDirection after the branch would test the area's earlier
     * direction instead.
     */
    public TextArea createTextArea(Context context, Document document) {
        TextArea textArea = document.createTextArea();
        textArea.setDirection(getDirection());
        textArea.setFontFace(getDefaultFontFace());
        textArea.setTextColorId(getDefaultColorId());
        textArea.setTextSize(getDefaultSize());
        // direction 0 always uses alignment 0; otherwise the placeholder's default alignment
        if (textArea.getDirection() == 0) {
            textArea.setTextAlignment(0);
        } else {
            textArea.setTextAlignment(getDefaultAlignment());
        }
        textArea.setTextValue(getDefaultValue());
        textArea.setCenterX(getCenterX());
        textArea.setCenterY(getCenterY());
        textArea.setTextPlaceholderId(getId());
        // Width and height become the area's base size, while center x and y set its position, so
        // the created area starts with the same box as the placeholder.
        textArea.setBaseWidth(getWidth());
        textArea.setBaseHeight(getHeight());
        // Set only after every property has been copied, so a true flag means an area was fully
        // built from this placeholder at least once.
        setTextAreaCreated(true);
        return textArea;
    }

    public int getCenterX() {
        return mCenterX;
    }

    public int getCenterY() {
        return mCenterY;
    }

    public int getDefaultAlignment() {
        return mDefaultAlignment;
    }

    public int getDefaultColorId() {
        return mDefaultColorId;
    }

    public int getDefaultFontFace() {
        return mDefaultFontFace;
    }

    public float getDefaultSize() {
        return mDefaultSize;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public int getDirection() {
        return mDirection;
    }

    public int getHeight() {
        return mHeight;
    }

    public long getId() {
        return mId;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * True only for a non-empty string: null and "" both count as no default value, though
     * createTextArea copies either one into the text area unchanged.
     */
    public boolean hasDefaultValue() {
        return !TextUtils.isEmpty(mDefaultValue);
    }

    public boolean isTextAreaCreated() {
        return mTextAreaCreated;
    }

    public void setCenterX(int centerX) {
        mCenterX = centerX;
    }

    public void setCenterY(int centerY) {
        mCenterY = centerY;
    }

    public void setDefaultAlignment(int defaultAlignment) {
        mDefaultAlignment = defaultAlignment;
    }

    public void setDefaultColorId(int defaultColorId) {
        mDefaultColorId = defaultColorId;
    }

    public void setDefaultFontFace(int defaultFontFace) {
        mDefaultFontFace = defaultFontFace;
    }

    public void setDefaultSize(float defaultSize) {
        mDefaultSize = defaultSize;
    }

    public void setDefaultValue(String defaultValue) {
        mDefaultValue = defaultValue;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setTextAreaCreated(boolean textAreaCreated) {
        mTextAreaCreated = textAreaCreated;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
