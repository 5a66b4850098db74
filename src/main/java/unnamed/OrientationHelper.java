/*
 * Answers axis-specific layout questions for one LayoutManager, so callers can measure and shift
 * children without branching on orientation themselves. Every method switches on the fixed
 * orientation field and reads the manager held in target. Child edges and sizes come from each
 * child's InsetLayoutParams margins and insets. Container figures come from the manager's width,
 * height, modes and padding. The Rect in extra is scratch space shared by the two bounds methods.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

/**
 * Measures children of a {@link LayoutManager} along one axis: orientation 0 is horizontal,
 * any other value vertical.
 */
public final class OrientationHelper extends BaseEntity {

    public final int orientation;

    /**
     * The second argument becomes the axis selector. state starts at Integer.MIN_VALUE, and extra
     * gets the reusable Rect.
     */
    public OrientationHelper(LayoutManager layoutManager, int sign) {
        super(0);
        this.orientation = sign;
        this.state = Integer.MIN_VALUE;
        this.extra = new Rect();
        this.target = layoutManager;
    }

    @Override
    public final void setOffset(int offset) {
        // Shifts children along this axis by calling the manager's offset method for that axis.
        switch (orientation) {
            case 0:
                ((LayoutManager) target).offsetChildrenHorizontal(offset);
                break;
            default:
                ((LayoutManager) target).offsetChildrenVertical(offset);
                break;
        }
    }

    @Override
    public final int getEndWithMargin(View view) {
        // Returns the end edge plus the inset and margin beyond it; for example, right 100, inset
        // 4 and margin 8 give 112.
        switch (orientation) {
            case 0: {
                InsetLayoutParams insetLayoutParams = (InsetLayoutParams) view.getLayoutParams();
                ((LayoutManager) target).getClass();
                return view.getRight()
                       + ((InsetLayoutParams) view.getLayoutParams()).insets.right
                       + insetLayoutParams.rightMargin;
            }
            default: {
                InsetLayoutParams insetLayoutParams = (InsetLayoutParams) view.getLayoutParams();
                ((LayoutManager) target).getClass();
                return view.getBottom()
                       + ((InsetLayoutParams) view.getLayoutParams()).insets.bottom
                       + insetLayoutParams.bottomMargin;
            }
        }
    }

    @Override
    public final int getStartWithMargin(View view) {
        // Returns the child's full extent along this axis: decorated measured size plus both
        // margins. For example, width 50 with margins 2 and 3 gives 55.
        switch (orientation) {
            case 0: {
                InsetLayoutParams insetLayoutParams = (InsetLayoutParams) view.getLayoutParams();
                ((LayoutManager) target).getClass();
                return LayoutManager.getDecoratedMeasuredWidth(view)
                       + insetLayoutParams.leftMargin
                       + insetLayoutParams.rightMargin;
            }
            default: {
                InsetLayoutParams insetLayoutParams = (InsetLayoutParams) view.getLayoutParams();
                ((LayoutManager) target).getClass();
                return LayoutManager.getDecoratedMeasuredHeight(view)
                       + insetLayoutParams.topMargin
                       + insetLayoutParams.bottomMargin;
            }
        }
    }

    @Override
    public final int getSizeWithMargin(View view) {
        // Computes the same kind of sum as getStartWithMargin, but across the other axis, so a
        // horizontal helper returns height plus top and bottom margins.
        switch (orientation) {
            case 0: {
                InsetLayoutParams insetLayoutParams = (InsetLayoutParams) view.getLayoutParams();
                ((LayoutManager) target).getClass();
                return LayoutManager.getDecoratedMeasuredHeight(view)
                       + insetLayoutParams.topMargin
                       + insetLayoutParams.bottomMargin;
            }
            default: {
                InsetLayoutParams insetLayoutParams = (InsetLayoutParams) view.getLayoutParams();
                ((LayoutManager) target).getClass();
                return LayoutManager.getDecoratedMeasuredWidth(view)
                       + insetLayoutParams.leftMargin
                       + insetLayoutParams.rightMargin;
            }
        }
    }

    @Override
    public final int getStartWithInset(View view) {
        // Returns the start edge minus the inset and margin before it; for example, left 20, inset
        // 4 and margin 6 give 10.
        switch (orientation) {
            case 0: {
                InsetLayoutParams insetLayoutParams = (InsetLayoutParams) view.getLayoutParams();
                ((LayoutManager) target).getClass();
                return view.getLeft()
                       - ((InsetLayoutParams) view.getLayoutParams()).insets.left
                       - insetLayoutParams.leftMargin;
            }
            default: {
                InsetLayoutParams insetLayoutParams = (InsetLayoutParams) view.getLayoutParams();
                ((LayoutManager) target).getClass();
                return view.getTop()
                       - ((InsetLayoutParams) view.getLayoutParams()).insets.top
                       - insetLayoutParams.topMargin;
            }
        }
    }

    @Override
    public final int getContainerSize() {
        // Returns the full width or height, padding included.
        switch (orientation) {
            case 0:
                return ((LayoutManager) target).width;
            default:
                return ((LayoutManager) target).height;
        }
    }

    @Override
    public final int getAvailableSpace() {
        // Returns the coordinate where the padded content area ends; for example, width 1080 with
        // right padding 16 gives 1064.
        switch (orientation) {
            case 0:
                return ((LayoutManager) target).width
                       - ((LayoutManager) target).getPaddingRight();
            default:
                return ((LayoutManager) target).height
                       - ((LayoutManager) target).getPaddingBottom();
        }
    }

    @Override
    public final int getPaddingTotal() {
        // Returns only the end-side padding, right or bottom.
        switch (orientation) {
            case 0:
                return ((LayoutManager) target).getPaddingRight();
            default:
                return ((LayoutManager) target).getPaddingBottom();
        }
    }

    @Override
    public final int getLayoutStart() {
        // Returns the manager's width or height mode for this axis.
        switch (orientation) {
            case 0:
                return ((LayoutManager) target).widthMode;
            default:
                return ((LayoutManager) target).heightMode;
        }
    }

    @Override
    public final int getLayoutEnd() {
        // Returns the mode of the other axis, the reverse of the pairing in getLayoutStart.
        switch (orientation) {
            case 0:
                return ((LayoutManager) target).heightMode;
            default:
                return ((LayoutManager) target).widthMode;
        }
    }

    @Override
    public final int getPaddingStart() {
        switch (orientation) {
            case 0:
                return ((LayoutManager) target).getPaddingLeft();
            default:
                return ((LayoutManager) target).getPaddingTop();
        }
    }

    @Override
    public final int getSpaceRemaining() {
        // Returns the content size between both paddings; for example, width 1080 with left and
        // right padding of 16 each gives 1048.
        switch (orientation) {
            case 0:
                return ((LayoutManager) target).width
                       - ((LayoutManager) target).getPaddingLeft()
                       - ((LayoutManager) target).getPaddingRight();
            default:
                return ((LayoutManager) target).height
                       - ((LayoutManager) target).getPaddingTop()
                       - ((LayoutManager) target).getPaddingBottom();
        }
    }

    @Override
    public final int getChildEndMargin(View view) {
        // Has the manager fill the shared Rect for the view through getTransformedBounds, then
        // reads the end edge. Every call overwrites that one Rect, so calls on one helper must not
        // run concurrently.
        switch (orientation) {
            case 0:
                ((LayoutManager) target).getTransformedBounds((Rect) extra, view);
                return ((Rect) extra).right;
            default:
                ((LayoutManager) target).getTransformedBounds((Rect) extra, view);
                return ((Rect) extra).bottom;
        }
    }

    @Override
    public final int getChildStartMargin(View view) {
        // Uses the same shared Rect as getChildEndMargin, read at the start edge, left or top.
        switch (orientation) {
            case 0:
                ((LayoutManager) target).getTransformedBounds((Rect) extra, view);
                return ((Rect) extra).left;
            default:
                ((LayoutManager) target).getTransformedBounds((Rect) extra, view);
                return ((Rect) extra).top;
        }
    }

}
