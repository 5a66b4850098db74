package unnamed;

import android.view.Window;
import android.view.WindowManager;

/* Lets the window always extend into the display cutout area. */
public final class CutoutWindowPolicy extends DataStoreKey {
    @Override
    public final void applyToWindow(Window window) {
        WindowManager.LayoutParams windowAttr = window.getAttributes();
        windowAttr.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }

    public CutoutWindowPolicy(int i) {
        super(i);
    }
}
