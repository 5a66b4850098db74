/*
 * Watches touch events on an anchor view and hands a drag over to a popup list. On a down it
 * records the pointer and posts two delayed runnables. A move past the touch slop cancels them and
 * calls showPopup; if that reports success, the gesture switches to forwarding and the anchor is
 * sent a synthetic cancel. While forwarding, each event is translated from anchor to list
 * coordinates and passed to the list's onForwardedEvent, until an up, a cancel or a refused event
 * ends it. The constructor sets mode, which tells resolvePopup and showPopup how to reach the
 * popup through sourceView.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.view.menu.ActionMenuItemView;

// Forwards a drag that starts on the anchor view into the list of the popup it opens.
public final class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener{
    public boolean forwarding;
    /**
     * Reused buffer for getLocationOnScreen, so forwarding does not allocate an array per event.
     */
    public final int[] screenLocation = new int[2];
    /**
     * Set from the first pointer on each down, so later moves follow that finger. It is reset to
     * -1 on detach.
     */
    public int activePointerId;
    public final View anchorView;
    public View sourceView;
    /**
     * Built with selector 0 and posted after tapTimeout on each down.
     */
    public LongPressRunnable longPressRunnable;
    /**
     * Built with selector 1 and posted after the longer longPressTimeout on each down.
     */
    public LongPressRunnable tapRunnable;
    public final float touchSlop;
    /**
     * longPressTimeout is the midpoint of the tap and long-press timeouts. For example, 100 and
     * 500 give (100 + 500) / 2 = 300.
     */
    public final int tapTimeout, longPressTimeout;
    /**
     * 0 means sourceView is an ActionMenuItemView; any other value treats it as an OverflowButton.
     */
    public int mode;

    public ForwardingTouchListener(ActionMenuItemView av) {
        // Delegates to the View constructor, which sets the anchor and registers the listeners,
        // then selects mode 0.
        this((View) av);
        mode = 0;
        sourceView = av;
    }

    public ForwardingTouchListener(OverflowButton button, OverflowButton anchor){
        // The anchor registered with the listener and the button used to reach the presenter are
        // separate arguments here.
        this(anchor);
        mode = 1;
        sourceView = button;
    }

    public ForwardingTouchListener(View view){
        anchorView = view;
        // Registering as an attach-state listener lets a detach reset the gesture state.
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
        longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    /**
     * Removes both posted runnables from the anchor's queue. It is called on up or cancel, and
     * when a drag leaves the slop.
     */
    public final void cancelPendingCallbacks() {
        LongPressRunnable tap = this.tapRunnable;
        View anchor = this.anchorView;
        if (tap != null) {
            anchor.removeCallbacks(tap);
        }
        LongPressRunnable longPress = this.longPressRunnable;
        if (longPress != null) {
            anchor.removeCallbacks(longPress);
        }
    }

    /**
     * Returns null if any link along the way is missing. Mode 0 goes from the item's callback to
     * presenter.actionButtonPopup; other modes go through the overflow button's
     * presenter.overflowPopup.
     */
    public final PopupMenuBase resolvePopup(){
        PopupMenuBase p = null;
        switch(mode){
            case 0:{
                ActionMenuItemView av = (ActionMenuItemView)sourceView;
                ItemPopupCallback callback = av.s;
                if(callback != null){
                    PopupHelper pp = ((OverflowPopupCallback)callback).presenter.actionButtonPopup;
                    if(pp != null){
                        p = pp.getPopup();
                    }
                }
            }break;
            default:{
                OverflowButton src = (OverflowButton)sourceView;
                PopupHelper dd = src.presenter.overflowPopup;
                if(dd != null){
                    p = dd.getPopup();
                }
            }
        }
        return p;
    }

    /**
     * In mode 0 it returns true only when invokeItem accepts the item and the resolved popup is
     * then showing; otherwise it returns false. Other modes call showOverflowMenu and return true
     * without checking any outcome.
     */
    public final boolean showPopup(){
        boolean ans = true;
        switch(mode){
            case 0:{
                ActionMenuItemView av = (ActionMenuItemView)sourceView;
                ItemFilter ip = av.q;
                if (ip != null && ip.invokeItem(av.n)) {
                    ListPopupHost popup = resolvePopup();
                    if (popup != null && popup.isShowing()) {
                        return ans;
                    }
                }
                ans = false;
            }break;
            default:{
                OverflowButton src = (OverflowButton)sourceView;
                src.presenter.showOverflowMenu();
            }
        }
        return ans;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        final View anchor = this.anchorView;
        boolean wasForwarding = this.forwarding;
        boolean forwarding = false;

        if (wasForwarding) {
            ListPopupHost popup = resolvePopup();
            if (popup != null && popup.isShowing()) {
                PopupListView vg = (PopupListView) popup.getListView();
                if (vg != null && vg.isShown()) {
                    // Works on a history-free copy so the offsets below leave the caller's event
                    // unchanged; the copy is recycled after use.
                    MotionEvent motionEventCopy = MotionEvent.obtainNoHistory(motionEvent);
                    final int[] iArr = this.screenLocation;
                    // Converts anchor-local coordinates to list-local ones by adding the anchor's
                    // screen position and subtracting the list's. With the anchor at (100,200),
                    // the list at (80,260) and a touch at (10,5), the list sees (10+100-80,
                    // 5+200-260) = (30,-55).
                    anchor.getLocationOnScreen(iArr);
                    motionEventCopy.offsetLocation(iArr[0], iArr[1]);
                    vg.getLocationOnScreen(iArr);
                    motionEventCopy.offsetLocation(-iArr[0], -iArr[1]);
                    boolean onForwardedEvent = vg.onForwardedEvent(motionEventCopy, this.activePointerId);
                    motionEventCopy.recycle();
                    int action = motionEvent.getActionMasked();
                    // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL. Forwarding continues only
                    // if the list accepted the event and the gesture is not ending.
                    if (onForwardedEvent && (action != 1 && action != 3)) {
                        forwarding = true;
                    }
                }
            }
            // Forwarding ended: keep it only while an open request is still pending.
            if (!forwarding) {
                switch(mode){
                    case 1:{
                        OverflowMenuPresenter menuHelper = ((OverflowButton) this.sourceView).presenter;
                        if (menuHelper.postedOpenRunnable == null) {
                            menuHelper.hideOverflowMenu();
                        } else {
                            forwarding = true;
                        }
                    }break;
                    // Mode 0 has no pending-open check: a popup that is still showing is
                    // dismissed.
                    default:{
                        ListPopupHost p = resolvePopup();
                        if (p != null && p.isShowing()) {
                            p.dismiss();
                        }
                    }
                }
            }
        } else if (anchor.isEnabled()){
            int motionEventAction = motionEvent.getActionMasked();
            switch (motionEventAction) {
                // ACTION_DOWN. Both runnables are created once and reused across gestures.
                case 0: {
                    this.activePointerId = motionEvent.getPointerId(0);
                    LongPressRunnable longPressRunnable = this.longPressRunnable;
                    if (longPressRunnable == null) {
                        longPressRunnable = new LongPressRunnable(this, 0);
                        this.longPressRunnable = longPressRunnable;
                    }
                    anchor.postDelayed(longPressRunnable, this.tapTimeout);
                    LongPressRunnable longPressRunnable2 = this.tapRunnable;
                    if (longPressRunnable2 == null) {
                        longPressRunnable2 = new LongPressRunnable(this, 1);
                        this.tapRunnable = longPressRunnable2;
                    }
                     anchor.postDelayed(longPressRunnable2, this.longPressTimeout);
                    // Returning false leaves the down to the anchor's own handling. It also skips
                    // the field update below, which is already false on this path.
                    return false;
                }
                case 1:
                case 3: {
                    cancelPendingCallbacks();
                    // An up or cancel without forwarding just unposts the runnables and is not
                    // consumed.
                    return forwarding;
                }
                // ACTION_MOVE. A negative pointer index means the tracked pointer is not in this
                // event, so the move is ignored.
                case 2: {
                    int activePointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                    if (activePointerIndex >= 0) {
                        float x = motionEvent.getX(activePointerIndex);
                        float y = motionEvent.getY(activePointerIndex);
                        float f = this.touchSlop;
                        float f2 = -f;
                        // Tests the event against the view's bounds widened by touchSlop on every
                        // side. With width 100 and slop 8, x from -8 up to but not including 108
                        // stays inside, and x = 108 starts the popup.
                        if (x < f2 || y < f2 || x >= (anchor.getRight() - anchor.getLeft()) + f || y >= (anchor.getBottom() - anchor.getTop()) + f) {
                            cancelPendingCallbacks();
                            // Stops ancestors such as scrolling containers from taking over the
                            // gesture once the drag heads for the popup.
                            anchor.getParent().requestDisallowInterceptTouchEvent(true);
                            forwarding = showPopup();
                        }
                    }
                }
            }
            if (forwarding) {
                // Cancel the anchor's own touch handling once the popup takes over.
                long uptimeMillis = SystemClock.uptimeMillis();
                // Action 3 is ACTION_CANCEL, so the anchor drops its pressed or click state while
                // the popup takes the gesture.
                MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0F, 0.0F, 0);
                anchor.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
        }
        // Kept for the next event. The result is true while forwarding and also on the event that
        // ends it, so the anchor does not see that event either.
        this.forwarding = forwarding;
        if(forwarding || wasForwarding){
            return true;
        }
        return false;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {}

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Clears forwarding and the pointer id, and unposts the runnable held in
        // longPressRunnable.
        this.forwarding = false;
        this.activePointerId = -1;
        View anchor = this.anchorView;
        LongPressRunnable longPress = this.longPressRunnable;
        if (longPress != null) {
           anchor.removeCallbacks(longPress);
        }
    }
}
