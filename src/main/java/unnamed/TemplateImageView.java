/*
 * Shows a Template's image, sizing itself to the template's aspect ratio and loading or freeing
 * the bitmap as lifecycle hooks arrive. setTemplate must come before onDraw, onStart or onResume,
 * which read mTemplate without a null check.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import jp.veltevo.nengacore.model.Template;

public final class TemplateImageView extends ImageView implements ElementHost {
	public Template mTemplate;
	public Bitmap mBitmap;
	public float mPadding;

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 */
	public TemplateImageView(final Context context) {
		super(context);
	}

	@Override
	public void onDraw(final Canvas canvas) {
		// After onPause recycles the bitmap, the next draw reloads it.
		if ((mBitmap == null) || mBitmap.isRecycled()) {
			setImageBitmap(mBitmap = mTemplate.getTemplateImage(getResources()));
		}
		super.onDraw(canvas);
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		if (mTemplate == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			final int ws = MeasureSpec.getSize(widthMeasureSpec);
			final int hs = MeasureSpec.getSize(heightMeasureSpec);
			final int wm = MeasureSpec.getMode(widthMeasureSpec);
			final int hm = MeasureSpec.getMode(heightMeasureSpec);
			final float tw = mTemplate.getWidth();
			final float th = mTemplate.getHeight();
			float w, h;
			if ((wm == MeasureSpec.EXACTLY)) {
				w = ws;
				// Example: width EXACTLY 600 with a 1000x1500 template gives height 900.
				h = th * w / tw;
			} else if ((hm == MeasureSpec.EXACTLY)) {
				h = hs;
				w = tw * h / th;
			} else {
				// Example: 400x400 after padding with a 1000x1500 template keeps height 400 and
				// narrows width to 267.
				w = ws - mPadding * 2;
				h = hs - mPadding * 2;
				if ((w / h) < (tw / th)) {
					h = th * w / tw;
				} else {
					w = tw * h / th;
				}
			}
			super.setMeasuredDimension(Math.round(w), Math.round(h));
		}
	}

	@Override
	public void onPause() {
		if (mBitmap != null) {
			// onResume or the next onDraw reloads the recycled bitmap.
			mBitmap.recycle();
			Logger2.debug("TemplateImageView", "mBitmap.recycle()");
		}
	}

	@Override
	public void onResume() {
		if ((mBitmap == null) || mBitmap.isRecycled()) {
			setImageBitmap(mBitmap = mTemplate.getTemplateImage(getResources()));
		}
	}

	@Override
	public void onStart() {
		setImageBitmap(mBitmap = mTemplate.getTemplateImage(getResources()));
	}

	@Override
	public void onStop() {
		mBitmap = null;
		setImageBitmap(null);
		Logger2.debug("TemplateImageView", "mBitmap = null");
	}

	/**
	 * 表示するテンプレート画像を指定する
	 *
	 * @param template テンプレート画像（及びオブジェクト配置情報）
	 */
	public void setTemplate(final Template template) {
		mTemplate = template;
	}
}
