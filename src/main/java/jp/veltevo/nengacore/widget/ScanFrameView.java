package jp.veltevo.nengacore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame laid over the address-card camera's preview: an upright postcard (100 x 148) as large
 * as fits in nine tenths of the preview, centred, with the rest dimmed. The shot is cropped to
 * getScanRect, in this view's coordinates, which are the preview's.
 */
public class ScanFrameView extends View {
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect previewRect;

    public ScanFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x80000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** The part of this view the camera preview covers; until it is known, the whole view. */
    public void setPreviewRect(Rect previewRect) {
        this.previewRect = new Rect(previewRect);
        invalidate();
    }

    public Rect getScanRect() {
        Rect area = previewRect != null ? previewRect : new Rect(0, 0, getWidth(), getHeight());
        int width = area.width() * 9 / 10;
        int height = width * 148 / 100;
        if (height > area.height() * 9 / 10) {
            height = area.height() * 9 / 10;
            width = height * 100 / 148;
        }
        int left = area.centerX() - width / 2;
        int top = area.centerY() - height / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect frame = getScanRect();
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }
}
