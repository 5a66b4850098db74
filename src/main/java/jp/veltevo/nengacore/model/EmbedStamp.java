/*
 * A stamp placed on a document: an id, the Stamp it shows, an integer centre, a scale, a rotation
 * and a visibility flag, with duplicate creating a copy through the document.
 */
package jp.veltevo.nengacore.model;

import java.io.Serializable;

import unnamed.AnimatableElement;

@SuppressWarnings({"serial"})
public class EmbedStamp implements AnimatableElement, Serializable {

	public static final String TAG = EmbedStamp.class.getSimpleName();
	private static final long serialVersionUID = 1L;

	private long mId;

	@Override
	public long getId() {
		return mId;
	}

	public void setId(final long id) {
		mId = id;
	}

	private Stamp mStamp;

	public Stamp getStamp() {
		return mStamp;
	}
	public void setStamp(final Stamp stamp) {
		mStamp = stamp;
	}
	
	private int mCenterX;

	public int getCenterX() {
		return mCenterX;
	}
	public void setCenterX(final int x) {
		mCenterX = x;
	}
	
	private int mCenterY;
	
	public int getCenterY() {
		return mCenterY;
	}
	public void setCenterY(final int y) {
		mCenterY = y;
	}

	// New stamps start at scale 1, rotation 0 and visible.
	private float mScale = 1.0f;
	
	public float getScale() {
		return mScale;
	}
	public void setScale(final float scale) {
		mScale = scale;
	}

	private float mRotation = 0f;

	public float getRotation() {
		return mRotation;
	}

	public void setRotation(final float rotation) {
		mRotation = rotation;
	}
	

	private boolean mVisible = true;

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	// The copy is made by the target document and then gets centre, scale and rotation; visibility
	// is not copied here, so the copy keeps whatever createEmbedStamp gives it.
	@Override
	public AnimatableElement duplicate(Document document) {
		final EmbedStamp stamp = document.createEmbedStamp(getStamp());
		stamp.setCenterX(getCenterX());
		stamp.setCenterY(getCenterY());
		stamp.setScale(getScale());
		stamp.setRotation(getRotation());
		return stamp;
	}
}
