/*
 * Drives the horizontal swipe of a child view for a SwipeDismissBehavior through the
 * ViewDragCallback hooks. onViewCaptured records the pointer and the starting left edge; clamping,
 * fading and release all measure from that start, so a capture must come first. Clamping keeps the
 * view horizontal and limits its travel by the behavior's d field and the layout direction. Alpha
 * fades with distance from the start. On release the callback either dismisses (a fling, or a drag
 * past half the width) by settling one width off, or settles back to the start.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissCallback extends ViewDragCallback {
    // 监听的手势
    public int activePointerId;
    // 最初始的左边尺寸值
    public int startLeft;

    public final SwipeDismissBehavior dismissBehavior;

    public SwipeDismissCallback(SwipeDismissBehavior dismissBehavior){
        super(0);
        this.dismissBehavior = dismissBehavior;

        // -1 marks that no pointer is tracked, so tryCaptureView then accepts any pointer.
        activePointerId = -1;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // A capture succeeds only when no pointer is tracked or it is the same pointer, and the
        // behavior's r check also passes for the child.
        return (this.activePointerId == -1 || this.activePointerId == pointerId) && this.dismissBehavior.r(child);
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left) {
        // 1 is View.LAYOUT_DIRECTION_RTL, which mirrors the allowed side.
        boolean isRtl = child.getLayoutDirection() == 1;
        int min;
        int max;
        // Example with startLeft 0 and width 300: for d 0 in left-to-right layout the range is 0
        // to 300, so left -50 clamps to 0 and left 400 clamps to 300.
        if (this.dismissBehavior.d == 0) {
            if (isRtl) {
                min = this.startLeft - child.getWidth();
                max = this.startLeft;
            } else {
                min = this.startLeft;
                max = child.getWidth() + this.startLeft;
            }
        } else if (this.dismissBehavior.d == 1) {
            if (isRtl) {
                min = this.startLeft;
                max = child.getWidth() + this.startLeft;
            } else {
                min = this.startLeft - child.getWidth();
                max = this.startLeft;
            }
        } else {
            // Any d other than 0 or 1 allows one width of travel to either side.
            min = this.startLeft - child.getWidth();
            max = this.startLeft + child.getWidth();
        }

        return Math.min(Math.max(min, left), max);
    }

    @Override
    public int clampViewPositionVertical(View child, int top) {
        // Returning the current top keeps the view from moving vertically.
        return child.getTop();
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return child.getWidth();
    }

    @Override
    public void onViewCaptured(View child, int pointerId) {
        this.activePointerId = pointerId;
        this.startLeft = child.getLeft();
        ViewParent parent = child.getParent();
        if (parent != null) {
            this.dismissBehavior.c = true;
            parent.requestDisallowInterceptTouchEvent(true);
            this.dismissBehavior.c = false;
        }

    }

    @Override
    public void onViewDragStateChanged(int state) {
    }

    @Override
    public void onViewPositionChanged(View child, int left, int top) {
        float width = (float)child.getWidth();
        // e and f scale the width into the distances where fading starts and ends.
        float startDistance = width * this.dismissBehavior.e;
        float endDistance = width * this.dismissBehavior.f;
        float distance = (float)Math.abs(left - this.startLeft);
        if (distance <= startDistance) {
            child.setAlpha(1.0F);
        } else if (distance >= endDistance) {
            child.setAlpha(0.0F);
        } else {
            // Example: width 200, e 0.1 and f 0.6 give 20 and 120; a distance of 70 gives fraction
            // 0.5 and alpha 0.5.
            float fraction = 0.0F + (distance - startDistance) / (endDistance - startDistance);
            child.setAlpha(Math.min(Math.max(0.0F, 1.0F - fraction), 1.0F));
        }


    }

    @Override
    public void onViewReleased(View child, float velocityX, float velocityY) {
        this.activePointerId = -1;
        int width = child.getWidth();
        boolean dismiss = false;
        // Holds the dismiss decision first, then the left position to settle at.
        int target;
        // A fling decides alone: d 2 always dismisses; d 0 dismisses on positive velocity
        // (negative in RTL); d 1 on negative velocity (positive in RTL).
        if (velocityX != 0.0F) {
            boolean isRtl = child.getLayoutDirection() == 1;
            if (this.dismissBehavior.d == 2) {
                target = 1;
            } else if (this.dismissBehavior.d == 0) {
                if (isRtl) {
                    if (velocityX < 0.0F) {
                        target = 1;
                    } else {
                        target = 0;
                    }
                } else if (velocityX > 0.0F) {
                    target = 1;
                } else {
                    target = 0;
                }
            } else if (this.dismissBehavior.d == 1) {
                if (isRtl) {
                    if (velocityX > 0.0F) {
                        target = 1;
                    } else {
                        target = 0;
                    }
                } else if (velocityX < 0.0F) {
                    target = 1;
                } else {
                    target = 0;
                }
            } else {
                target = 0;
            }
        } else {
            int offset = child.getLeft() - this.startLeft;
            // Without a fling the view must have moved at least half its width, rounded: width 300
            // gives 150, so an offset of 160 dismisses.
            target = Math.round((float)child.getWidth() * 0.5F);
            if (Math.abs(offset) >= target) {
                target = 1;
            } else {
                target = 0;
            }
        }

        if (target != 0) {
            // A dismissed view leaves to the right unless it was flung leftward or sits left of
            // its start.
            if (!(velocityX < 0.0F) && child.getLeft() >= this.startLeft) {
                target = this.startLeft + width;
            } else {
                target = this.startLeft - width;
            }

            dismiss = true;
        } else {
            target = this.startLeft;
        }

        // The TaskRunnable, carrying the dismiss flag, is posted only when the a.p call accepts
        // the target left and current top.
        if (this.dismissBehavior.a.p(target, child.getTop())) {
            child.postOnAnimation(new TaskRunnable(dismissBehavior, child, dismiss));
        }

    }
}
