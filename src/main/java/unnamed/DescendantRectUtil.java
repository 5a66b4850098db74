/*
 * Maps a descendant view's bounds into a TextInputLayout's coordinates. getDescendantRect fills a
 * matrix through transformMatrixToAncestor, maps the view's width-by-height box through it and
 * rounds the result back to pixels. The Matrix and RectF are cached per thread, so only a thread's
 * first call allocates them.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.textfield.TextInputLayout;

public abstract class DescendantRectUtil
{
    public static final ThreadLocal matrixCache;
    public static final ThreadLocal rectCache;
    
    static {
        matrixCache = new ThreadLocal();
        rectCache = new ThreadLocal();
    }
    
    public static void getDescendantRect(final TextInputLayout textInputLayout, final View view, final Rect rect) {
        rect.set(0, 0, view.getWidth(), view.getHeight());
        final ThreadLocal matrixCache = DescendantRectUtil.matrixCache;
        Matrix matrix;
        if ((matrix = (Matrix)matrixCache.get()) == null) {
            matrix = new Matrix();
            matrixCache.set((Object)matrix);
        }
        else {
            // A cached matrix still holds the previous call's transform and must be reset before
            // the walk multiplies into it.
            matrix.reset();
        }
        transformMatrixToAncestor(textInputLayout, view, matrix);
        final ThreadLocal rectCache = DescendantRectUtil.rectCache;
        RectF rectF;
        if ((rectF = (RectF)rectCache.get()) == null) {
            rectF = new RectF();
            rectCache.set((Object)rectF);
        }
        rectF.set(rect);
        matrix.mapRect(rectF);
        // Adding 0.5 before the int cast rounds positive coordinates to the nearest pixel: 10.4
        // gives 10 and 10.6 gives 11.
        rect.set((int)(rectF.left + 0.5f), (int)(rectF.top + 0.5f), (int)(rectF.right + 0.5f), (int)(rectF.bottom + 0.5f));
    }
    
    public static void transformMatrixToAncestor(final TextInputLayout obj, final View view, final Matrix matrix) {
        final ViewParent parent = view.getParent();
        if (parent instanceof View) {
            final View view2 = (View)parent;
            if (parent != obj) {
                // Recursing first means every later pre-operation applies before the ancestor's
                // transform. A point therefore passes through this view's own matrix, then its
                // left/top offset, then the parent's scroll. The walk ends at the layout, whose
                // scroll is not subtracted, or at a parent that is not a View.
                transformMatrixToAncestor(obj, view2, matrix);
                matrix.preTranslate((float)(-view2.getScrollX()), (float)(-view2.getScrollY()));
            }
        }
        matrix.preTranslate((float)view.getLeft(), (float)view.getTop());
        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }
}
