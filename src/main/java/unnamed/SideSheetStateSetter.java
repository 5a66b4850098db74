/*
 * Command that moves a side sheet behaviour to a requested state and rejects the transient
 * dragging and settling states. When behavior.p yields a view, a SettleRunnable does the work,
 * deferred while that view's parent has a layout pending. Otherwise the state goes straight to
 * behavior.r.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetStateSetter implements ViewCommand {

  public final SideSheetBehavior<? extends View> behavior;

  public final int state;

  public SideSheetStateSetter(@NonNull SideSheetBehavior<? extends View> behavior, int state) {
    this.behavior = behavior;
    this.state = state;
  }

  @Override
  public final boolean settle(@NonNull View child) {
    // Dragging and settling come only from the sheet's own motion, so requesting them throws with
    // the state's name.
    if (state == SideSheetBehavior.STATE_DRAGGING || state == SideSheetBehavior.STATE_SETTLING) {
      throw new IllegalArgumentException(
              "STATE_"
                      + (state == SideSheetBehavior.STATE_DRAGGING ? "DRAGGING" : "SETTLING")
                      + " should not be set externally.");
    }

    if (behavior.p != null && behavior.p.get() != null) {
      SideSheetBehavior<? extends View> behavior = this.behavior;
      View child2 = (View) behavior.p.get();
      final int state = this.state;
      SettleRunnable settleRunnable = new SettleRunnable(state, behavior, 2);
      ViewParent parent = child2.getParent();
      // Posting defers the settle to the view's queue while a layout is pending; a detached view
      // or a settled parent runs it at once.
      if (parent != null && parent.isLayoutRequested() && child2.isAttachedToWindow()) {
        child2.post(settleRunnable);
      } else {
        settleRunnable.run();
      }
    } else {
      behavior.r(state);
    }
    // Returns true whenever no exception was thrown.
    return true;
  }
}
