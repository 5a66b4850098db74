package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public abstract class SystemBarStyler {
   public static final int translucentWhite;
   public static DataStoreKey controller;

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
    * The controller is created once, by SDK level at first call, and cached in a static field
    * without locking.
    */
   public static final void applySystemBarStyle(Window window, DialogWindowParams onStatusBar, DialogWindowParams onNavigationBar) {
      View decor = window.getDecorView();
      DataStoreKey controller = SystemBarStyler.controller;
      if (controller == null) {
         if (Build.VERSION.SDK_INT >= 30) {
            controller = new CutoutWindowPolicy(25);
         } else {
            controller = new DataStoreKey(25);
         }

         SystemBarStyler.controller = controller;
      }

      boolean statusBarLight = onStatusBar.lightIcons;
      boolean navBarLight = onNavigationBar.lightIcons;
      Logger2.setEdgeToEdge(window, false);
      window.setStatusBarColor(onStatusBar.color);
      window.setNavigationBarColor(onNavigationBar.color);
      window.setStatusBarContrastEnforced(false);
      window.setNavigationBarContrastEnforced(false);
      CompositeDisposable decorHolder = new CompositeDisposable(decor);
      int sdk = Build.VERSION.SDK_INT;
      AtomicHelper insetsHelper;
      // The icon helper depends on SDK level: 35 and up, 30 and up, or the window-based helper
      // below 30.
      if (sdk >= 35) {
         ViewOverlayApi14 api35Helper = new ViewOverlayApi14(window.getInsetsController(), decorHolder);
         insetsHelper = api35Helper;
         api35Helper.window = window;
      } else if (sdk >= 30) {
         Api30Helper api30Helper = new Api30Helper(window.getInsetsController(), decorHolder);
         insetsHelper = api30Helper;
         api30Helper.window = window;
      } else {
         insetsHelper = new LegacyHelper(window, decorHolder);
      }

      // Icon lightness is set after the bar colours. The cached controller is applied to the
      // window last.
      insetsHelper.setStatusBarLight(statusBarLight);
      insetsHelper.setNavigationBarLight(navBarLight);
      controller.applyToWindow(window);
   }
}
