/*
 * An immutable pair of a label and an icon, with equality, hashing and text form that tolerate
 * nulls. Both fields are typed Object, although the constructor takes a CharSequence and a
 * Drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.Objects;

public final class LabeledIcon {

    public final Object label;
    public final Object icon;

    public LabeledIcon(CharSequence label, Drawable icon) {
        this.label = label;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object arg) {
        if (!(arg instanceof LabeledIcon)) {
            return false;
        }
        LabeledIcon pair = (LabeledIcon) arg;
        // Objects.equals treats two nulls as equal, so two pairs that are both fully null compare
        // equal.
        return Objects.equals(pair.label, label) && Objects.equals(pair.icon, icon);
    }

    @Override
    public final int hashCode() {
        Object f = label;
        // A null field hashes to 0. Because XOR is symmetric, swapping label and icon gives the
        // same hash, and a label and icon with equal hashes give 0.
        int hh = (f == null) ? 0 : f.hashCode();
        f = icon;
        int ss = (f == null) ? 0 : f.hashCode();
        return hh ^ ss;
    }

    @Override
    public final String toString() {
        return "Pair{" + label + " " + icon + "}";
    }
}
