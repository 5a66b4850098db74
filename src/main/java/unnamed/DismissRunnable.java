package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * Deferred call on a dialog: kind 7 dismisses it (the self-closing notices).
 */
public final class DismissRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DismissRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                ((DialogFragment) target).dismiss();
                break;
        }
    }
}
