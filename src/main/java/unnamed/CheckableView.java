/*
 * Forwards the Checkable state to the view held by CheckableBase, which must itself implement
 * Checkable or the casts throw ClassCastException; toggle flips the state through those two
 * methods.
 */
package unnamed;

import android.content.Context;
import android.widget.Checkable;

final public class CheckableView
        extends CheckableBase
        implements Checkable {

    @Override
    public final boolean isChecked() {
        return ((Checkable) view).isChecked();
    }

    @Override
    public final void setChecked(boolean checked) {
        ((Checkable) view).setChecked(checked);
    }

    @Override
    public final void toggle() {
        setChecked(!isChecked());
    }

    public CheckableView(Context context) {
        super(context);
    }
}
