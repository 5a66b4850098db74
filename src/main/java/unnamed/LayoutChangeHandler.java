/*
 * Layout-change listener whose behavior is picked by kind. Kind 1 routes touches on the watched
 * view to a HandPrintAdjustmentActivity's drawing view. Other kinds watch a
 * SoftKeyboardDetectableLinearLayout's height to report changes in keyboard visibility. target
 * must have the type its kind expects, or the cast fails.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import jp.dradetro.designkit.app.activity.design.HandPrintAdjustmentActivity;
import jp.veltevo.nengacore.widget.SoftKeyboardDetectableLinearLayout;

public final class LayoutChangeHandler implements View.OnLayoutChangeListener {

    public final int kind;

    public final Object target;

    public LayoutChangeHandler(Object target, int kind) {

        this.kind = kind;

        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        switch (kind) {

            case 0:
                throw null;

            case 1: {

                HandPrintAdjustmentActivity activity = (HandPrintAdjustmentActivity) target;

                // Re-evaluated on every layout, so the delegate area follows the view's current
                // size and is removed whenever the drawing view is hidden.
                if (activity.mTouchDrawingView.getVisibility() == View.VISIBLE) {

                    // タッチ範囲を親Viewに設定する
                    Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());

                    // タッチイベントをそのまま押下を受け付けるViewに追加する
                    TouchDelegate touchDelegate = new TouchDelegate(bounds, activity.mTouchDrawingView);

                    view.setTouchDelegate(touchDelegate);
                } else {

                    view.setTouchDelegate(null);
                }

                break;
            }

            default: {

                Context context = ((SoftKeyboardDetectableLinearLayout) target).getContext();

                // Window metrics need an Activity; with any other context, nothing is reported.
                if (context != null && context instanceof Activity) {

                    Activity activity = (Activity) context;

                    int oldMeasuredHeight = ((SoftKeyboardDetectableLinearLayout) target).getMeasuredHeight();

                    Rect rect = new Rect();

                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                    int statusBarHeight = rect.top;

                    Point point = new Point();
                    activity.getWindowManager().getDefaultDisplay().getSize(point);

                    int screenHeight = point.y;

                    // Screen height not taken by the frame top and the layout: a screen of 1920, a
                    // top of 72 and a layout of 1000 give 848, which is then compared with a
                    // dimension-resource threshold.
                    int heightDifference = screenHeight - (statusBarHeight + oldMeasuredHeight);

                    SoftKeyboardDetectableLinearLayout layout = (SoftKeyboardDetectableLinearLayout)target;

                    if (layout.keyboardListener != null) {

                        // The compare and the update of lastHeightDifference happen together under
                        // layout.lock, so another holder of that lock cannot run between them.
                        synchronized (layout.lock) {

                            layout = (SoftKeyboardDetectableLinearLayout)target;

                            // The listener fires only when the difference has changed since the
                            // last layout, so repeated layouts at one height report once.
                            if (layout.lastHeightDifference != heightDifference) {

                                // True when the difference exceeds the threshold, in pixels as
                                // getDimension returns it.
                                boolean hasSoftKeys = heightDifference > layout.getResources().getDimension(2131166352);

                                layout.keyboardListener.onKeyboardVisibilityChanged(hasSoftKeys);
                            }
                            layout = (SoftKeyboardDetectableLinearLayout)target;

                            layout.lastHeightDifference = heightDifference;
                        }
                    }
                }
                break;
            }
        }
    }
}
