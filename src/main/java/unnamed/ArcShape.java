/*
 * Appends an elliptical arc to a Material shape path, bounded by a fixed rectangle and swept
 * between mutable start and sweep angles. The path is mapped into the arc's local space by the
 * inverse transform, the arc is added, and the path is mapped back.
 */
package unnamed;

import com.google.android.material.shape.ShapePath;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class ArcShape extends ShapePath.PathOperation {
  public static final RectF TEMP_RECT = new RectF();
  
  public float sweepAngle;
  
  public final float bottom;
  
  public final float left;
  
  public final float right;
  
  public final float top;
  
  public float startAngle;
  
  public ArcShape(float left, float top, float right, float bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }
  
  @Override
  public final void applyToPath(Matrix transform, Path path) {
    Matrix matrix = this.matrix;
    transform.invert(matrix);
    path.transform(matrix);
    // One static scratch rectangle is shared by all instances and reset on every call.
    RectF rectF = TEMP_RECT;
    rectF.set(this.left, this.top, this.right, this.bottom);
    // Passing false joins the arc to the current point with a line instead of starting a new
    // contour.
    path.arcTo(rectF, this.startAngle, this.sweepAngle, false);
    path.transform(transform);
  }
}
