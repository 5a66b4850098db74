/*
 * Reads one boolean styled attribute from a TextView's attributes and uses it to switch on or off
 * a helper object built from the same TextView.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TextViewAppearanceHelper {
    public final TextView textView;
    public final ActionRunnable2 autoSizeHelper;

    public TextViewAppearanceHelper(TextView textView) {
        this.textView = textView;
        this.autoSizeHelper = new ActionRunnable2(textView);
    }

    public final void loadAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray attributes = this.textView.getContext().obtainStyledAttributes(attributeSet, StyleableAttrs.TEXT_VIEW, defStyleAttr, 0);
        // Attribute 14 switches the helper on or off; it is on unless set.
        boolean enabled = true;
        // The typed array is recycled in finally even if reading throws, and setEnabled only runs
        // after it has been released.
        try {
            if (attributes.hasValue(14)) {
                enabled = attributes.getBoolean(14, true);
            }
        } finally {
            attributes.recycle();
        }
        ((BitmapUtil) this.autoSizeHelper.impl).setEnabled(enabled);
    }
}
