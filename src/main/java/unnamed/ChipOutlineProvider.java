/*
 * Supplies a Chip's outline to the view system by handing the Outline to the chip's ChipDrawable.
 */
package unnamed;

import com.google.android.material.chip.ChipDrawable;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public final class ChipOutlineProvider extends ViewOutlineProvider
{
    public final Chip chip;

    public ChipOutlineProvider(final Chip chip) {
        super();
        this.chip = chip;
    }

    @Override
    public final void getOutline(final View view, final Outline outline) {
        final ChipDrawable k = (ChipDrawable) this.chip.getChipDrawable();
        if(k != null) {
            k.getOutline(outline);
        }
        else {
            // With no drawable, alpha 0 makes the outline transparent, so it casts no visible
            // shadow.
            outline.setAlpha(0.0f);
        }
    }
}
