/*
 * Describes one hand-print asset: an id given at construction, an optional local file, thumbnail
 * and full URLs, and a stored width and height. Only the local file is used to load a bitmap; the
 * URLs and the size are plain values that the caller sets.
 */
package jp.veltevo.nengacore.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.Serializable;

@SuppressWarnings({"serial"})
public class HandPrint implements Serializable {

	public static final String TAG = HandPrint.class.getSimpleName();
	private static final long serialVersionUID = 1L;

	private long mId;

	public long getId() {
		return mId;
	}

	public void setId(final long id) {
		mId = id;
	}
	
	public HandPrint(final long id) {
		mId = id;
	}

	// Null until set; while it is null, getHandPrintBitmap returns null.
	private File mHandPrintFile = null;
	
	public File getHandPrintFile() {
		return mHandPrintFile;
	}

	public void setHandPrintFile(final File handPrintFile) {
		mHandPrintFile = handPrintFile;
	}

	/**
	 * ハンドプリントのサムネイルURL。
	 */
	private String mHandPrintThumbnailUrl = null;

	public String getHandPrintThumbnailUrl() {
		return mHandPrintThumbnailUrl;
	}

	public void setHandPrintThumbnailUrl(final String handPrintThumbnailUrl) {
		mHandPrintThumbnailUrl = handPrintThumbnailUrl;
	}

	private String mHandPrintUrl = null;

	public String getHandPrintUrl() {
		return mHandPrintUrl;
	}

	public void setHandPrintUrl(final String handPrintUrl) {
		mHandPrintUrl = handPrintUrl;
	}

	// Width and height are stored separately and are not read from the file.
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
	
	// Each call decodes a new Bitmap from the file, trying up to three times; it returns null when
	// no file is set or every attempt fails.
	public Bitmap getHandPrintBitmap(Resources resources) {
        if (mHandPrintFile != null) {
            for (int i = 0; i < 3; i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(mHandPrintFile.getPath());
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }

        return null;
    }	
}
