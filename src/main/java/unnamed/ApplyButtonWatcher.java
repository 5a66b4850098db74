/*
 * Watches the coupon-code field and, after each edit, enables the activity's apply button exactly
 * while the field holds at least one character.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import jp.dradetro.designkit.app.activity.order.InputCouponCodeActivity;

/**
 * Enables the coupon screen's apply button while the code field holds text.
 */
public final class ApplyButtonWatcher implements TextWatcher {
    public final InputCouponCodeActivity activity;
    public final int kind;

    public ApplyButtonWatcher(InputCouponCodeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character, even a space, enables the button; clearing the field disables it again.
        activity.applyButton.setEnabled(s.length() > 0);
    }
}
