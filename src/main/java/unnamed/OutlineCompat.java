/*
 * Sets an outline's shape from a path through one static helper.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.Path;

public abstract class OutlineCompat {

    public static void setOutlinePath(Outline o, Path p) {
        o.setPath(p);
    }
}
