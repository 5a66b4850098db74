package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public abstract class SystemBarStyler {
   public static final int translucentWhite;

   static {
      // translucentWhite is white at alpha 230 of 255.
      int white = Color.argb(230, 255, 255, 255);
      Color.argb(0x80, 27, 27, 27);
      Color.argb(128, 0, 0, 0);
      Color.argb(255, 250, 250, 250);
      translucentWhite = white;
      Color.argb(255, 0, 0, 0);
      Color.argb(255, 0, 0, 0);
      Color.argb(255, 117, 117, 117);
   }

   /**
    * Lays the window out edge to edge with the given bar colours and icon lightness.
    */
   public static final void applySystemBarStyle(Window window, DialogWindowParams onStatusBar, DialogWindowParams onNavigationBar) {
      View decor = window.getDecorView();
      boolean statusBarLight = onStatusBar.lightIcons;
      boolean navBarLight = onNavigationBar.lightIcons;
      WindowCompat.setDecorFitsSystemWindows(window, false);
      window.setStatusBarColor(onStatusBar.color);
      window.setNavigationBarColor(onNavigationBar.color);
      if (Build.VERSION.SDK_INT >= 29) {
         window.setStatusBarContrastEnforced(false);
         window.setNavigationBarContrastEnforced(false);
      }
      WindowInsetsControllerCompat insetsHelper = new WindowInsetsControllerCompat(window, decor);

      // Icon lightness is set after the bar colours. The cutout mode is applied to the window
      // last: always into the cutout from SDK 30, short edges from SDK 28.
      insetsHelper.setAppearanceLightStatusBars(statusBarLight);
      insetsHelper.setAppearanceLightNavigationBars(navBarLight);
      if (Build.VERSION.SDK_INT >= 28) {
         window.getAttributes().layoutInDisplayCutoutMode = Build.VERSION.SDK_INT >= 30
               ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
               : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      }
   }
}
