/*
 * Passes a frame content velocity to the view, silently skipping platforms whose View lacks that
 * method.
 */
package unnamed;

import android.view.View;

/** APIが無い端末では LinkageError を無視する. */
public abstract class ViewVelocity {
  public static void setFrameVelocity(View view, float velocity) {
    try {
      view.setFrameContentVelocity(velocity);
    } catch (LinkageError ignored) {

    }
  }
}
