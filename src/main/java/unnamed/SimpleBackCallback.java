package unnamed;

import androidx.activity.OnBackPressedCallback;

/**
 * Back handler of a screen that system back must not leave (order type choice, cart, payment
 * result): while enabled it takes the back press and does nothing.
 */
public final class SimpleBackCallback extends OnBackPressedCallback {
    public final int kind;

    public SimpleBackCallback(boolean enabled, int kind) {
        super(enabled);
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
    }
}
