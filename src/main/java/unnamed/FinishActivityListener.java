/*
 * Callback that finishes the Activity it holds each time onChanged fires, keeping a strong
 * reference to that Activity.
 */
package unnamed;

import android.app.Activity;

public final class FinishActivityListener implements Callback3 {
    public final Activity activity;

    public FinishActivityListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public final void onChanged(){
        activity.finish();
    }

}
