/*
 * An Editable.Factory that builds a TypedEditable of editableClass when that static class is set,
 * and falls back to the platform's default Editable otherwise.
 */
package unnamed;

import android.text.Editable;

public final class CustomEditableFactory extends Editable.Factory {
    public static volatile CustomEditableFactory instance;
    public static final Object lock = new Object();
    public static Class editableClass;

    @Override
    public final Editable newEditable(CharSequence charSequence) {
        // Read once into a local so the null check and the use see the same class even if the
        // static changes in between.
        Class cls = editableClass;
        return cls != null ? new TypedEditable(cls, charSequence) : super.newEditable(charSequence);
    }
}
