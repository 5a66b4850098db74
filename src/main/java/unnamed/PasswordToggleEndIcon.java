/*
 * End-icon delegate that shows and hides a password in an EditText. Visibility is read from the
 * field's transformation method, so it never keeps a flag of its own. Attaching a field or any
 * state change refreshes the icon.
 */
package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

public final class PasswordToggleEndIcon extends EndIconDelegate {
    public EditText editText;
    /**
     * This default applies unless the constructor is given a nonzero custom icon.
     */
    public int iconRes = 2131231092;
    public final DelegateClickListener clickListener;

    public PasswordToggleEndIcon(EndIconLayout textInputLayout, int customEndIconRes) {
        super(textInputLayout);
        this.clickListener = new DelegateClickListener(this, 3);
        if(customEndIconRes != 0)
            this.iconRes = customEndIconRes;
    }

    @Override
    public final void onStateChanged() {
        this.refreshIconState();
    }

    @Override
    public final int getContentDescriptionId() {
        return 2131821339;
    }

    @Override
    public final int getIconRes() {
        return this.iconRes;
    }

    @Override
    public final View.OnClickListener getOnIconClickListener() {
        return clickListener;
    }

    @Override
    public final boolean isIconCheckable() {
        return true;
    }

    @Override
    public final boolean isPasswordVisible() {
        // Reports visible whenever no field is attached, or the field uses any transformation
        // other than password masking.
        return !(this.editText != null && this.editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Override
    public final void setEditText(EditText editText) {
        this.editText = editText;
        this.refreshIconState();
    }

    @Override
    public final void maskPasswordIfNeeded() {
        // Masks only when the input type exactly equals one of four values. Any other type,
        // including one with extra flag bits, is left as is.
        if(this.editText != null && (this.editText.getInputType() == 16 || this.editText.getInputType() == 128 || this.editText.getInputType() == 144 || this.editText.getInputType() == 224))
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public final void maskPassword() {
        // Unlike maskPasswordIfNeeded, this masks regardless of the input type.
        if(this.editText != null)
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
