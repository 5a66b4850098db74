/*
 * Wraps another KeyListener so that delete-style key presses are first offered to
 * PageData.handleDeleteEvent, while every other key event, the input type and meta-state clearing
 * are forwarded to the delegate unchanged. When the handler consumes a delete, the delegate never
 * sees that key down.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class DelegatingKeyListener implements KeyListener {
    public final KeyListener delegate;

    @Override
    public final void clearMetaKeyState(View view, Editable content, int states) {
        this.delegate.clearMetaKeyState(view, content, states);
    }

    @Override
    public final int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public final boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        boolean handled;
        // 67 and 112 are Android's KEYCODE_DEL and KEYCODE_FORWARD_DEL values, and the boolean
        // passed tells the handler which of the two it got.
        if (keyCode == 67) {
            handled = PageData.handleDeleteEvent(text, event, false);
        } else if (keyCode == 112) {
            handled = PageData.handleDeleteEvent(text, event, true);
        } else {
            handled = false;
        }

        if (handled) {
            // Resets transient meta key states on the text after a consumed press, because the
            // delegate is skipped for it.
            MetaKeyKeyListener.adjustMetaAfterKeypress(text);
            return true;
        }

        return this.delegate.onKeyDown(view, text, keyCode, event);
    }

    @Override
    public final boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return this.delegate.onKeyOther(view, text, event);
    }

    @Override
    public final boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return this.delegate.onKeyUp(view, text, keyCode, event);
    }

    public DelegatingKeyListener(KeyListener delegate) {
        this.delegate = delegate;
    }
}
