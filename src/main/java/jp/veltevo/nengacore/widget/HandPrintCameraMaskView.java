/*
 * Inflates the layout named by styled attribute index 0 into this frame. It then reports where the
 * child with the hand_print_camera_viewport id sits relative to this view, for callers that need
 * the viewport bounds.
 */
package jp.veltevo.nengacore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import jp.veltevo.nengacore.R;


public class HandPrintCameraMaskView extends FrameLayout {
    public HandPrintCameraMaskView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray tas = context.obtainStyledAttributes(attrs, R.styleable.HandPrintCameraMaskView, 0, 0);
        final int layout = tas.getResourceId(0,
                0);
        tas.recycle();

        LayoutInflater.from(getContext()).inflate(layout, this);
    }

    public Rect getViewportRect() {
        final View viewport = findViewById(R.id.hand_print_camera_viewport);
        // ウィンドウ座標の差分からこのView上の位置を求める
        final int[] coords = new int[2];
        viewport.getLocationInWindow(coords);
        final int[] selfCoords = new int[2];
        this.getLocationInWindow(selfCoords);

        // For example, a viewport at window (100, 300) and this view at (0, 200) give left 100 and
        // top 100. With a 400 by 300 viewport, the rectangle is (100, 100, 500, 400).
        final int left = coords[0] - selfCoords[0];
        final int top = coords[1] - selfCoords[1];

        return new Rect(left, top, left + viewport.getWidth(), top + viewport.getHeight());
    }
}
