package unnamed;

import jp.dradetro.designkit.app.activity.design.InputTextActivity;
import jp.veltevo.nengacore.widget.SoftKeyboardDetectableLinearLayout;

/**
 * A screen's callback chosen by kind. Kind 13: the text entry screen hears the soft keyboard come
 * or go; when it comes while the option list is open, the list closes, as the keyboard and the
 * list never share the screen.
 */
public final class ActionRunnable2 implements SoftKeyboardDetectableLinearLayout.SoftKeyboardStateListener {
    public final Object owner;
    public final int kind;

    public ActionRunnable2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        switch (kind) {
            case 13: {
                InputTextActivity activity = (InputTextActivity) owner;
                if (visible && activity.optionsOpen) {
                    activity.showKeyboard();
                }
                activity.softKeyboardShown = visible;
                return;
            }
            default:
        }
    }
}
