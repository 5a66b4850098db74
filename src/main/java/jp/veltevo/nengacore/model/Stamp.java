/*
 * Describes one stamp asset: an id given at construction, an optional local file, thumbnail and
 * full URLs, and a stored width and height. EmbedStamp refers to it for each placement, and
 * getStampBitmap loads the picture from the local file only.
 */
package jp.veltevo.nengacore.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.Serializable;

@SuppressWarnings({"serial"})
public class Stamp implements Serializable {
	
	public static final String TAG = Stamp.class.getSimpleName();
	private static final long serialVersionUID = 1L;

	private long mId;
	
	public long getId() {
		return mId;
	}

	public void setId(final long id) {
		mId = id;
	}
	
	public Stamp(final long id) {
		mId = id;
	}

	// Null until set; while it is null, getStampBitmap returns null.
	private File mStampFile = null;
	
	public File getStampFile() {
		return mStampFile;
	}

	public void setStampFile(final File stampFile) {
		mStampFile = stampFile;
	}

	/**
	 * スタンプのサムネイルURL。
	 */
	private String mStampThumbnailUrl = null;

	public String getStampThumbnailUrl() {
		return mStampThumbnailUrl;
	}

	public void setStampThumbnailUrl(final String stampThumbnailUrl) {
		mStampThumbnailUrl = stampThumbnailUrl;
	}

	private String mStampUrl = null;

	public String getStampUrl() {
		return mStampUrl;
	}

	public void setStampUrl(final String stampUrl) {
		mStampUrl = stampUrl;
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
	public Bitmap getStampBitmap(Resources resources) {
        if (mStampFile != null) {
            for (int i = 0; i < 3; i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(mStampFile.getPath());
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }

        return null;
    }
}
