/*
 * A rectangle with an id that an image is laid out into. EmbedImage uses its width and height as
 * the size of the rendered adjusted bitmap and as the centre for its transforms.
 */
package jp.veltevo.nengacore.model;

import java.io.Serializable;

@SuppressWarnings({"serial"})
public class ImagePlaceholder implements Serializable {

	private static final long serialVersionUID = 1L;

	private long mId;

	public long getId() {
		return mId;
	}

	public void setId(final long id) {
		mId = id;
	}

	// Left and top are the position; EmbedImage reads only the width and height.
	private int mLeft;

	public int getLeft() {
		return mLeft;
	}

	public void setLeft(final int left) {
		mLeft = left;
	}

	private int mTop;

	public int getTop() {
		return mTop;
	}

	public void setTop(final int top) {
		mTop = top;
	}

	private int mWidth;

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(final int width) {
		mWidth = width;
	}

	private int mHeight;

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(final int height) {
		mHeight = height;
	}
	
	public ImagePlaceholder(final long id, final int left, final int top, final int width, final int height) {
		mId = id;
		mLeft = left;
		mTop = top;
		mWidth = width;
		mHeight = height;
	}
	// Gives a zero-size rectangle at the origin until the setters fill it in.
	public ImagePlaceholder(final long id) {
		this(id, 0, 0, 0, 0);
	}


}
