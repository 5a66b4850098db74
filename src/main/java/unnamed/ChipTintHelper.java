/*
 * Applies a stored tint list and tint mode to a Chip's button drawable. A caller sets tintList or
 * tintMode together with its has-flag, then calls applyTint; a flag left false leaves that part of
 * the drawable's tint untouched.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.google.android.material.chip.Chip;

public final class ChipTintHelper {
    public final Chip chip;
    public boolean hasTintList;
    public boolean hasTintMode;
    public boolean pending;
    public ColorStateList tintList = null;
    public PorterDuff.Mode tintMode = null;

    public ChipTintHelper(Chip chip) {
        this.chip = chip;
    }

    public final void applyTint() {
        Chip chip = this.chip;
        Drawable buttonDrawable = chip.getButtonDrawable();
        // Nothing happens when the chip has no button drawable or when neither flag is set.
        if (buttonDrawable != null && (this.hasTintList || this.hasTintMode)) {
            // mutate() gives this chip its own drawable state, so the tint does not reach other
            // users of the same drawable.
            Drawable mutate = buttonDrawable.mutate();
            if (this.hasTintList) {
                mutate.setTintList(this.tintList);
            }
            if (this.hasTintMode) {
                mutate.setTintMode(this.tintMode);
            }
            // A stateful drawable gets the chip's current state at once, so the new tint shows the
            // right colour before the next state change.
            if (mutate.isStateful()) {
                mutate.setState(chip.getDrawableState());
            }
            chip.setButtonDrawable(mutate);
        }
    }
}
