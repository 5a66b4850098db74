package unnamed;

import android.window.BackEvent;

/**
 * Snapshot of the values of a {@link BackEvent}.
 */
public final class BackEventSnapshot {
  /** X location of the touch point of this event. */
  public final float touchX;
  /** Y location of the touch point of this event. */
  public final float touchY;
  /**
   * How far along the back gesture is.
   */
  public final float progress;
  /**
   * Indicates which edge the swipe starts from at the time of the event.
   */
  public final int swipeEdge;

  /** Reads the values of the given {@link BackEvent}. */
  public BackEventSnapshot(BackEvent backEvent) {
    // Every value is read through the shared helper, not from the event directly.
    this.touchX = BackEventHelper.INSTANCE.getTouchX(backEvent);
    this.touchY = BackEventHelper.INSTANCE.getTouchY(backEvent);
    this.progress = BackEventHelper.INSTANCE.getProgress(backEvent);
    this.swipeEdge = BackEventHelper.INSTANCE.getSwipeEdge(backEvent);
  }

  @Override
  public final String toString() {
    // The text uses the BackEventCompat name, not this class's name, so log output stays in that
    // form.
    return "BackEventCompat{"
        + "touchX="
        + touchX
        + ", touchY="
        + touchY
        + ", progress="
        + progress
        + ", swipeEdge="
        + swipeEdge
        + '}';
  }
}
