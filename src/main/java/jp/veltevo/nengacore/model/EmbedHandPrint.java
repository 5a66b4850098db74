/*
 * Holds one handprint placed on a design: its id, the HandPrint image source, its center in
 * template pixels, scale, rotation and a visibility flag. Document.getBitmap reads the center,
 * scale and rotation to draw it clipped to the printable area. duplicate builds a copy through the
 * document so that the copy gets its own id.
 */
package jp.veltevo.nengacore.model;

import java.io.Serializable;

import unnamed.AnimatableElement;

public class EmbedHandPrint implements AnimatableElement, Serializable {

    /** タグ */
    public static final String TAG = "EmbedHandPrint";

    /** シリアライズ用 ID */
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by Document.createEmbedHandPrint from the current time and used by
     * getDesignElementById for lookups.
     */
    private long mId;

    private HandPrint mHandPrint;

    private int mCenterX;

    private int mCenterY;

    /**
     * Multiplies the bitmap's width and height when drawn, so 1.0 keeps the original size.
     */
    private float mScale = 1.0f;

    /**
     * In degrees, because it is passed to Matrix.postRotate and Canvas.rotate.
     */
    private float mRotation = 0.0f;

    private boolean mVisible = true;

    /**
     * The copy shares this HandPrint instance and keeps the transform, but its visibility is reset
     * to true and it is not added to the document.
     */
    @Override
    public AnimatableElement duplicate(Document document) {
        final EmbedHandPrint embedHandPrint = document.createEmbedHandPrint(getHandPrint());
        embedHandPrint.setCenterX(getCenterX());
        embedHandPrint.setCenterY(getCenterY());
        embedHandPrint.setScale(getScale());
        embedHandPrint.setRotation(getRotation());
        return embedHandPrint;
    }

    public int getCenterX() {
        return mCenterX;
    }

    public int getCenterY() {
        return mCenterY;
    }

    public HandPrint getHandPrint() {
        return mHandPrint;
    }

    @Override
    public long getId() {
        return mId;
    }

    public float getRotation() {
        return mRotation;
    }

    public float getScale() {
        return mScale;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setCenterX(int centerX) {
        this.mCenterX = centerX;
    }

    public void setCenterY(int centerY) {
        this.mCenterY = centerY;
    }

    public void setHandPrint(HandPrint handPrint) {
        this.mHandPrint = handPrint;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setRotation(float rotation) {
        this.mRotation = rotation;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    public void setVisible(boolean visible) {
        this.mVisible = visible;
    }

}
