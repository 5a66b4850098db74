package unnamed;

import android.app.Activity;
import android.view.View;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.design.InputTextActivity;

/**
 * Deferred UI step for InputTextActivity. Action 0 shows the option list's panel once the keyboard
 * has gone. Any other value asks the preview surface to lay out again.
 */
public final class InputTextRunnable implements Runnable {
    public final int action;

    public final InputTextActivity activity;

    public InputTextRunnable(InputTextActivity inputTextActivity, int action) {
        this.action = action;
        this.activity = inputTextActivity;
    }

    @Override
    public final void run() {

        Activity activity = this.activity;
        switch (action) {
            case 0:
                View viewById = activity.findViewById(R.id.bottom_panel);
                viewById.setVisibility(View.VISIBLE);
                break;
            default:
                View previewSurface = activity.findViewById(R.id.previewSurface);
                previewSurface.requestLayout();
        }
    }
}
