// Library bodies that R8 merged into ActionRunnable: Glide ActiveResources cleanup, AutoScrollHelper
// animation, BottomSheetBehavior settle, ComponentActivity back press, DrawerLayout peek, list hover,
// RecyclerView FastScroller hide, fragment special effects, GPUImage renderer and filter runnables,
// SearchView soft-input request, StaggeredGridLayoutManager gap check, a request manager's cleared
// listener, a dialog holder's view and a dialog's dismiss. They reach members the served
// libraries keep private, and no caller builds these types, so they stay out of the build; the
// app's cases and the library cases that run on public API are in ActionRunnable.java.
// (ActionRunnable.2.java is another class.)
package unnamed;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;

import jp.dradetro.designkit.app.activity.account.LoginYubinIdActivity;
import jp.dradetro.designkit.app.activity.account.RegisterActivity;
import jp.dradetro.designkit.app.activity.order.SelectFromAddressbookActivity;
import jp.dradetro.designkit.app.activity.scan.CameraActivity;
import jp.dradetro.designkit.app.dialog.NeedAppVersionUpDialog;
import jp.dradetro.designkit.app.dialog.order.InvalidDeliveryScheduleDialog;
import jp.dradetro.designkit.app.dialog.order.SelectPostcardTypeDialog;
import jp.dradetro.designkit.app.fragment.TemplatesFragment;

/**
 * A Runnable whose run picks its work by type and casts target to the class that case expects, so
 * a target of the wrong class throws ClassCastException; a type with no case here makes run do
 * nothing.
 */
public final class ActionRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                FormValidator formValidator = (FormValidator) this.target;
                // This case returns only once its thread is interrupted: it blocks on the queue and
                // clears each reference as it is enqueued, so it needs a thread of its own.
                while (true) {
                    try {
                        KeyedWeakReference keyedWeakReference = (KeyedWeakReference) ((ReferenceQueue) formValidator.queue).remove();
                        formValidator.cleanupReference(keyedWeakReference);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that the throw of InterruptedException
                        // cleared, so code further up the thread can still see that the thread was
                        // interrupted.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            case 19:
                ((DialogHolder) this.target).dialog.findViewById(2131296888).setVisibility(0);
                return;
            case 22:
                RequestManager requestManager = (RequestManager) this.target;
                requestManager.listener.onRequestCleared(requestManager);
                return;
            case 24:
                ((DismissibleDialog) this.target).dismiss();
                return;
            case 2:
                AutoScrollTask autoScrollTask = (AutoScrollTask) this.target;
                ScrollableView scrollableView = autoScrollTask.scroller;
                ScrollState scrollState = autoScrollTask.state;
                // Runs only while running is true; clearing running below stops the task, because
                // the frame is then not posted again.
                if (autoScrollTask.running) {
                    // The first frame after a start sets the times and velocity here, so lastTime
                    // is set before the delta step below reads it.
                    if (autoScrollTask.needsStart) {
                        autoScrollTask.needsStart = false;
                        long startTime = AnimationUtils.currentAnimationTimeMillis();
                        scrollState.startTime = startTime;
                        scrollState.endTime = -1;
                        scrollState.lastTime = startTime;
                        scrollState.velocity = 0.5f;
                    }
                    // endTime stays -1 from the start until set elsewhere, so until then only
                    // canScroll can end the scroll; once set, the task stops when the current time
                    // passes endTime plus duration.
                    if (scrollState.endTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scrollState.endTime + scrollState.duration) {
                        autoScrollTask.running = false;
                    } else if (!autoScrollTask.canScroll()) {
                        autoScrollTask.running = false;
                    } else {
                        // One cancel event is sent to the view when needsCancel is set, and
                        // needsCancel is cleared so it is sent only once.
                        if (autoScrollTask.needsCancel) {
                            autoScrollTask.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            scrollableView.onTouchEvent(event);
                            event.recycle();
                        }
                        if (scrollState.lastTime != 0) {
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            float interpolate = scrollState.interpolate(currentAnimationTimeMillis);
                            long elapsed = currentAnimationTimeMillis - scrollState.lastTime;
                            scrollState.lastTime = currentAnimationTimeMillis;
                            // The factor 4t - 4t² is 0 at t = 0 and t = 1 and peaks at t = 0.5:
                            // with interpolate 0.5, 16 ms elapsed and scrollSpeed s, the list
                            // scrolls (4·0.5 - 4·0.25)·16·s = 16s pixels.
                            int delta = (int) (((interpolate * 4.0f) + ((-4.0f) * interpolate * interpolate)) * ((float) elapsed) * scrollState.scrollSpeed);
                            autoScrollTask.recycler.scrollListBy(delta);
                            int[] ids = AnimationUtils2.ids;
                            // Posting itself again gives one step per animation frame until one of
                            // the stop checks above clears running.
                            scrollableView.postOnAnimation(this);
                            return;
                        }
                        Logger3.warn("Cannot compute scroll delta before calling start()");
                        return;
                    }
                }
                return;
            case 5:
                BottomSheetSettler bottomSheetSettler = (BottomSheetSettler) this.target;
                bottomSheetSettler.settling = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) bottomSheetSettler.sheet;
                SheetSettleHelper sheetSettleHelper = bottomSheetBehavior.Q;
                // While the settle helper is still animating, settle is called again with the same
                // target state; only when there is no helper or it has stopped, and only when P is
                // 2, is the target state passed to F.
                if (sheetSettleHelper == null || !sheetSettleHelper.isAnimating()) {
                    if (bottomSheetBehavior.P == 2) {
                        bottomSheetBehavior.F(bottomSheetSettler.targetState);
                        return;
                    }
                    return;
                }
                bottomSheetSettler.settle(bottomSheetSettler.targetState);
                return;
            case 7:
                try {
                    androidx.activity.a.p((androidx.activity.a) this.target);
                    return;
                } catch (IllegalStateException e) {
                    // Only these two exact messages are swallowed; TextUtils.equals is false for a
                    // null or any other message, so every other exception is rethrown.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                } catch (NullPointerException e) {
                    if (!TextUtils.equals(e.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e;
                    }
                    return;
                }
            case 9:
                DrawerEdgeSettler drawerEdgeSettler = (DrawerEdgeSettler) this.target;
                DrawerLayout drawerLayout = drawerEdgeSettler.drawer;
                int edgeSize = drawerEdgeSettler.dragHelper.edgeSize;
                int gravity = drawerEdgeSettler.gravity;
                boolean fromLeft;
                if (gravity == 3) {
                    fromLeft = true;
                } else {
                    fromLeft = false;
                }
                View view;
                int targetLeft;
                if (fromLeft) {
                    view = drawerLayout.d(3);
                    // Example from the left: a view 300 px wide and edgeSize 20 give targetLeft
                    // -300 + 20 = -280, so 20 px of it would show; from the right with a layout
                    // 1080 px wide, targetLeft is 1080 - 20 = 1060.
                    targetLeft = (view != null ? -view.getWidth() : 0) + edgeSize;
                } else {
                    view = drawerLayout.d(5);
                    targetLeft = drawerLayout.getWidth() - edgeSize;
                }
                // The view is moved only when it lies further outside the layout than targetLeft;
                // a null view, or one already at or inside targetLeft, leaves everything
                // unchanged.
                if (view != null && ((fromLeft && view.getLeft() < targetLeft) || (!fromLeft && view.getLeft() > targetLeft))) {
                    if (drawerLayout.f(view) == 0) {
                        GridLayoutParams gridLayoutParams = (GridLayoutParams) view.getLayoutParams();
                        drawerEdgeSettler.dragHelper.smoothSlideViewTo(view, targetLeft, view.getTop());
                        // Sets fixed on the layout params after the slide starts, then invalidates
                        // so the layout redraws.
                        gridLayoutParams.fixed = true;
                        drawerLayout.invalidate();
                        // The view for the opposite gravity is handed to b, so the side other than
                        // the one being moved gets that call.
                        if (gravity == 3) {
                            view = drawerLayout.d(5);
                        } else {
                            view = drawerLayout.d(3);
                        }
                        if (view != null) {
                            drawerLayout.b(view);
                        }
                        // The cancel is sent to every child only while w is false, and w is set
                        // afterwards, so later runs skip it until w is cleared elsewhere.
                        if (!drawerLayout.w) {
                            long downTime = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(downTime, downTime, 3, 0.0f, 0.0f, 0);
                            int childCount = drawerLayout.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                drawerLayout.getChildAt(i).dispatchTouchEvent(cancelEvent);
                            }
                            // The obtained event is recycled after the loop, as MotionEvent.obtain
                            // hands out pooled objects.
                            cancelEvent.recycle();
                            drawerLayout.w = true;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 10:
                ScrollableView hoverView = (ScrollableView) this.target;
                // Clearing pendingHoverRunnable before the state refresh means
                // drawableStateChanged sees no hover runnable waiting.
                hoverView.pendingHoverRunnable = null;
                hoverView.drawableStateChanged();
                return;
            case 11:
                ToggleAnimation toggleAnimation = (ToggleAnimation) this.target;
                ValueAnimator valueAnimator = toggleAnimation.animator;
                int animationState = toggleAnimation.state;
                // Only states 1 and 2 start the fade; any other state, including 3 set below,
                // returns, so a second post during the fade does not restart it.
                if (!(animationState == 1 || animationState == 2)) {
                    return;
                }
                // In state 1 the running animator is cancelled first; in state 2 it is restarted
                // without a cancel.
                if (animationState == 1) {
                    valueAnimator.cancel();
                }
                toggleAnimation.state = 3;
                // The fade starts from the current animated value: with 0.7 showing, the value
                // runs from 0.7 to 0 over 500 ms.
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                return;
            case 12:
                ((androidx.fragment.app.f) this.target).d();
                return;
            case 14:
                // notify may only be called while holding the lock object's monitor; it wakes one
                // thread waiting on renderLock once render has returned.
                synchronized (((ImageRenderer) this.target).renderLock) {
                    ((ImageRenderer) this.target).renderLock.render();
                    ((ImageRenderer) this.target).renderLock.notify();
                }
                return;
            case 15:
                ((BrightnessProperty) this.target).apply();
                return;
            case 16:
                RenderQueue renderQueue = (RenderQueue) this.target;
                GLES20.glDeleteTextures(1, new int[]{renderQueue.textureId}, 0);
                // textureId is set to -1 once the texture is deleted, so the field no longer holds
                // a deleted id.
                renderQueue.textureId = -1;
                return;
            case 17:
                GLES20.glActiveTexture(33987);
                CurveTexture curveTexture = (CurveTexture) this.target;
                GLES20.glBindTexture(3553, curveTexture.textureIds[0]);
                // Every curve needs at least 256 entries; if any has fewer, nothing is uploaded,
                // though the texture is still bound.
                if (curveTexture.redCurve.size() >= 256 && curveTexture.greenCurve.size() >= 256 && curveTexture.blueCurve.size() >= 256 && curveTexture.masterCurve.size() >= 256) {
                    // 256 entries of four bytes each make 1024 bytes, one row of 256 texels.
                    byte[] pixels = new byte[1024];
                    for (int i = 0; i < 256; i++) {
                        int offset = i * 4;
                        float f = (float) i;
                        // Each channel's value is its index plus the channel curve's entry plus
                        // the master curve's entry, clamped to 0..255: at i = 100 with blue entry
                        // 10 and master entry -5, byte 2 becomes 105.
                        float blue = ((Float) curveTexture.blueCurve.get(i)).floatValue() + f;
                        pixels[offset + 2] = (byte) (((int) Math.min(Math.max(((Float) curveTexture.masterCurve.get(i)).floatValue() + blue, 0.0f), 255.0f)) & 255);
                        float green = ((Float) curveTexture.greenCurve.get(i)).floatValue() + f;
                        pixels[offset + 1] = (byte) (((int) Math.min(Math.max(((Float) curveTexture.masterCurve.get(i)).floatValue() + green, 0.0f), 255.0f)) & 255);
                        float red = ((Float) curveTexture.redCurve.get(i)).floatValue() + f;
                        // The bytes of each entry run red, green, blue, then the fourth byte.
                        pixels[offset + 0] = (byte) (((int) Math.min(Math.max(((Float) curveTexture.masterCurve.get(i)).floatValue() + red, 0.0f), 255.0f)) & 255);
                        pixels[offset + 3] = -1;
                    }
                    GLES20.glTexImage2D(3553, 0, 6408, 256, 1, 0, 6408, 5121, ByteBuffer.wrap(pixels));
                    return;
                }
                return;
            case 23:
                SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) this.target;
                // The soft-input request is made only while l is true, and l is cleared after it,
                // so each time l is set gives one request.
                if (searchAutoComplete.l) {
                    ((InputMethodManager) searchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.l = false;
                    return;
                }
                return;
            case 28:
                ((StaggeredGridLayoutManager) this.target).D0();
                return;
        }
    }
}
