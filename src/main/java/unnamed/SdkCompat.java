/*
 * Static helpers, each making a single platform call, which keeps calls to newer APIs inside their
 * own methods.
 */
package unnamed;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.os.ext.SdkExtensions;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

import java.util.List;

public abstract class SdkCompat {

    public static void noOp() {}

    public static int getExtensionVersionSdk(){
        // Each extension getter reads the SDK extension version for one fixed extension id.
        return SdkExtensions.getExtensionVersion(1000000);
    }

    public static int getExtensionVersion30(){
        return SdkExtensions.getExtensionVersion(30);
    }

    public static int getExtensionVersion31(){
        return SdkExtensions.getExtensionVersion(31);
    }

    public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    public static WindowInsetsAnimation createWindowInsetsAnimation(int typeMask, Interpolator interpolator, long durationMillis){
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static List getHistoricalProcessExitReasons(ActivityManager am, String packageName){
        // pid 0 asks for exit records of any process in packageName, capped at 20 entries.
        return am.getHistoricalProcessExitReasons(packageName, 0, 20);
    }
}
