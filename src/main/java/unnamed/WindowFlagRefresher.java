/*
 * Adds a fixed flag to the activity's window when run and asks the decor view to lay out again so
 * the change takes effect.
 */
package unnamed;

import android.app.Activity;

import jp.dradetro.designkit.app.activity.design.AdjustPhotoActivity;

public final class WindowFlagRefresher implements Runnable {

    /**
     * Picks a branch in run, though every value leads to the same steps.
     */
    public final int mode;
    public final AdjustPhotoActivity activity;

    public WindowFlagRefresher(AdjustPhotoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity target = activity;
        switch (mode) {
            case 0: {
                target.getWindow().addFlags(2048);
                target.getWindow().getDecorView().requestLayout();
                return;
            }
            default: {
                target.getWindow().addFlags(2048);
                target.getWindow().getDecorView().requestLayout();
                return;
            }
        }
    }
}
