package jp.veltevo.nengacore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.LayoutChangeHandler;

/**
 * LinearLayout that tells its listener when the soft keyboard appears or goes: after each layout
 * (LayoutChangeHandler) it compares the screen height with its own, and reports when the
 * difference changes.
 */
public class SoftKeyboardDetectableLinearLayout extends LinearLayout {
    /** Told whether the soft keyboard is now shown. */
    public interface SoftKeyboardStateListener {
        void onKeyboardVisibilityChanged(boolean visible);
    }

    public SoftKeyboardStateListener keyboardListener;
    public int lastHeightDifference;
    public final Object lock = new Object();

    public SoftKeyboardDetectableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnLayoutChangeListener(new LayoutChangeHandler(this, 2));
    }

    public void setOnSoftKeyboardStateChangeListener(SoftKeyboardStateListener listener) {
        keyboardListener = listener;
    }
}
