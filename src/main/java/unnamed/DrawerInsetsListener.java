/*
 * Applies window insets to a DrawerLayout. It stores the insets, draws the status bar background
 * only when the top inset is positive, requests a layout, and returns the insets with the system
 * window insets consumed.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerInsetsListener implements View.OnApplyWindowInsetsListener {
   @Override
   public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
      // The listener must be attached to a DrawerLayout, or this cast fails.
      DrawerLayout layout = (DrawerLayout)view;
      boolean drawStatusBarBackground = false;
      if (insets.getSystemWindowInsetTop() > 0) {
         drawStatusBarBackground = true;
      }

      layout.mLastInsets = insets;
      layout.mDrawStatusBarBackground = drawStatusBarBackground;
      // Drawing is skipped only when no status bar background is needed and the layout has no
      // background of its own.
      boolean willNotDraw = !drawStatusBarBackground && layout.getBackground() == null;
      layout.setWillNotDraw(willNotDraw);
      layout.requestLayout();
      return insets.consumeSystemWindowInsets();
   }
}
