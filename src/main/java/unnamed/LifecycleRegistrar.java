/*
 * Registers lifecycle callbacks on a single activity; the getClass calls reject a null activity or
 * null callbacks with NullPointerException before registering.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

public abstract class LifecycleRegistrar {
    public static final void registerLifecycleCallbacks(Activity paramActivity, Application.ActivityLifecycleCallbacks paramActivityLifecycleCallbacks) {
        paramActivity.getClass();
        paramActivityLifecycleCallbacks.getClass();
        paramActivity.registerActivityLifecycleCallbacks(paramActivityLifecycleCallbacks);
    }
}
