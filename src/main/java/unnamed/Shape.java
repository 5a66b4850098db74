package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * An outline that can be added to a {@link Path} through a {@link Matrix}.
 */
public abstract class Shape {

    /**
     * Each shape owns one Matrix, allocated with it and separate from the matrix passed to
     * transform.
     */
    public final Matrix matrix = new Matrix();

    /**
     * Adds this shape to {@code path}, transformed by {@code matrix}.
     */
    public abstract void transform(Matrix matrix, Path path);
}
