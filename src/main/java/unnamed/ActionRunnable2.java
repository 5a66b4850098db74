package unnamed;

import android.app.Activity;

/**
 * Callback of one order screen, picked by kind: 23 marks a cart reload after CartCheckTask found a
 * member cart to merge with (owner is that task; the reload shows CartMergedDialog), 29 closes
 * SelectSnsAddresseeActivity once its cart item is deleted.
 */
public final class ActionRunnable2 implements Callback3 {
    public final Object owner;
    public final int kind;

    public ActionRunnable2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onChanged() {
        if (kind == 29) {
            ((Activity) owner).finish();
        }
    }
}
