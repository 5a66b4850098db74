/*
 * StrictModeViolation subtype built from a fragment and a string, adding nothing beyond its
 * superclass constructor.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentIdentifier extends StrictModeViolation {
    public FragmentIdentifier(Fragment fragment, String str) {
        super(fragment, str);
    }
}
