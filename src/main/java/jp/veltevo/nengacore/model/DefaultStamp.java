/*
 * Holds a stamp that a template places in advance, with its center in template pixels, its scale
 * and its rotation. createEmbedStamp turns it into a document element carrying those values and
 * marks the preset as converted. The converted flag can also be cleared through its setter. When
 * they are not set, scale starts at 1.0 and rotation at 0.0.
 */
package jp.veltevo.nengacore.model;

import android.content.Context;

import java.io.Serializable;

/**
 * テンプレートにあらかじめ設定済みのスタンプ情報のモデルクラスです。
 */
public class DefaultStamp implements Serializable {

    /** シリアライズ用 ID */
    private static final long serialVersionUID = 1L;

    /** スタンプの ID */
    private long mId;

    /** スタンプ */
    private Stamp mStamp;

    /** EmbedStamp が作成済みかどうか */
    private boolean mEmbedStampCreated;

    /** 中心点 X 座標 */
    private int mCenterX;

    /** 中心点 Y 座標 */
    private int mCenterY;

    /** 拡大率 */
    private float mScale = 1.0f;

    /** 回転角度 */
    private float mRotation = 0.0f;

    /**
     * デフォルトスタンプの位置、拡大率、回転角度を引き継いだ EmbedStamp を、指定されたドキュメントを使って作成します。
     *
     * @param context {@link Context}
     * @param document EmbedStamp の作成に使用するドキュメント
     * @return デフォルトスタンプから作成された EmbedStamp
     */
    public EmbedStamp createEmbedStamp(Context context, Document document) {
        // Document gives the new element a fresh time-based id and centers it on the template at
        // scale 1.0. The setter calls below then replace that default position and scale with this
        // preset's values.
        EmbedStamp embedStamp = document.createEmbedStamp(getStamp());
        embedStamp.setCenterX(getCenterX());
        embedStamp.setCenterY(getCenterY());
        embedStamp.setScale(getScale());
        embedStamp.setRotation(getRotation());
        // The flag is set even though Document.createEmbedStamp does not add the element to the
        // design list; the caller must add it, for example through addDesignElement.
        setEmbedStampCreated(true);
        return embedStamp;
    }

    public int getCenterX() {
        return mCenterX;
    }

    public int getCenterY() {
        return mCenterY;
    }

    public long getId() {
        return mId;
    }

    public float getRotation() {
        return mRotation;
    }

    public float getScale() {
        return mScale;
    }

    public Stamp getStamp() {
        return mStamp;
    }

    public boolean isEmbedStampCreated() {
        return mEmbedStampCreated;
    }

    public void setCenterX(int centerX) {
        this.mCenterX = centerX;
    }

    public void setCenterY(int centerY) {
        this.mCenterY = centerY;
    }

    public void setEmbedStampCreated(boolean embedStampCreated) {
        this.mEmbedStampCreated = embedStampCreated;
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

    public void setStamp(Stamp stamp) {
        this.mStamp = stamp;
    }

}
