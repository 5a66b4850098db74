/*
 * Focus listener for a text field's end-icon delegates, branching on kind: 0 animates the icon
 * toward the visibility the owner currently reports, any other value updates a dropdown delegate's
 * focus state.
 */
package unnamed;

import android.view.View;

public final class FocusChangeHandler implements View.OnFocusChangeListener
{
    public final int     kind;
    public final EndIconDelegate delegate;
    
    public FocusChangeHandler(final EndIconDelegate delegate, final int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }
    
    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        final int kind = this.kind;
        final EndIconDelegate delegate = this.delegate;
        switch (kind) {
            default: {
                final DropdownEndIconDelegate dropdown = (DropdownEndIconDelegate) delegate;
                // Focus is stored before refreshIconState so the refresh sees the new value.
                dropdown.editTextHasFocus = hasFocus;
                dropdown.refreshIconState();
                // On losing focus the icon is unchecked and the popup's dirty flag reset, so the
                // next focus starts unchecked with the flag cleared.
                if (!hasFocus) {
                    dropdown.setEndIconChecked(false);
                    dropdown.dropdownPopupDirty = false;
                }
                return;
            }
            case 0: {
                final VisibilityOwner visibilityOwner = (VisibilityOwner) delegate;
                visibilityOwner.animateIcon(visibilityOwner.shouldBeVisible());
                return;
            }
        }
    }
}
