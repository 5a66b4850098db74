package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import jp.dradetro.designkit.app.activity.design.InputTextActivity;

/**
 * Told when the input method has hidden the keyboard for the text entry screen's option list: the
 * list's panel is shown 100 ms later, so the two never share the screen.
 */
public final class HideKeyboardResultReceiver extends ResultReceiver {
    public final InputTextActivity activity;
    public final Handler handler;

    public HideKeyboardResultReceiver(InputTextActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        handler.postDelayed(new InputTextRunnable(activity, 0), 100);
    }
}
