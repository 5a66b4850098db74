/*
 * Path operation that draws a straight line to (x, y) given in the operation's own coordinates
 * rather than the path's.
 */
package unnamed;

import com.google.android.material.shape.ShapePath;
import android.graphics.Matrix;
import android.graphics.Path;

public final class LineToShape extends ShapePath.PathOperation
{
    public float x;
    public float y;

    @Override
    public final void applyToPath(final Matrix matrix, final Path path) {
        final Matrix inverse = this.matrix;
        // The path is moved into local space with the inverse matrix, extended, then moved back,
        // so the end point is transformed along with the rest of the path.
        matrix.invert(inverse);
        path.transform(inverse);
        path.lineTo(this.x, this.y);
        path.transform(matrix);
    }
}
