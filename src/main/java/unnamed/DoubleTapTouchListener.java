/*
 * On each finger lift, calls the owner's toggle and stamps the tap time. The owner's
 * recentlyTapped flag stays true through toggle only if the previous lift was within 300 ms.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public final class DoubleTapTouchListener implements View.OnTouchListener {
    public final TapHandler owner;

    public DoubleTapTouchListener(TapHandler holder) {
        this.owner = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            long eventTime = SystemClock.uptimeMillis();
            long diff = eventTime - owner.lastTapTime;
            // A negative gap also counts as stale. For example, with the last lift at 1000 ms, a
            // lift at 1250 keeps the flag and one at 1400 clears it.
            if(diff < 0 || diff > 300)
                owner.recentlyTapped = false;

            owner.toggle();
            owner.recentlyTapped = true;
            owner.lastTapTime = SystemClock.uptimeMillis();
        }

        // Returning false leaves the event unconsumed, so the view still handles the touch
        // normally.
        return false;
    }
}
