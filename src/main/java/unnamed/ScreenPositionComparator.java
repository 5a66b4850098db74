/*
 * Compares NodeInfoWrapper nodes by their on-screen bounds. Each call writes both nodes' bounds
 * into two Rect fields reused across calls, so one instance must not run comparisons on more than
 * one thread at a time.
 */
package unnamed;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Comparator;

// Orders nodes by top, then by left (mirrored when isRtl), then by bottom, then by right (mirrored when isRtl).
public final class ScreenPositionComparator implements Comparator {
    public final boolean isRtl;
    public final DataStoreKey owner;
    public final Rect firstBounds = new Rect();
    public final Rect secondBounds = new Rect();

    public ScreenPositionComparator(DataStoreKey owner, boolean isRtl) {
        this.isRtl = isRtl;
        this.owner = owner;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // The result is unused, but a null owner throws NullPointerException here.
        this.owner.getClass();
        AccessibilityNodeInfo firstInfo = ((NodeInfoWrapper) obj).info;
        Rect first = this.firstBounds;
        firstInfo.getBoundsInScreen(first);
        AccessibilityNodeInfo secondInfo = ((NodeInfoWrapper) obj2).info;
        Rect second = this.secondBounds;
        secondInfo.getBoundsInScreen(second);
        int top = first.top;
        int otherTop = second.top;
        if (top < otherTop) {
            return -1;
        }
        if (top > otherTop) {
            return 1;
        }
        int left = first.left;
        int otherLeft = second.left;
        // With isRtl the left-edge result is flipped, e.g. equal tops and lefts 10 and 50 return
        // 1, so the node further right sorts first.
        boolean rtl = this.isRtl;
        if (left < otherLeft) {
            return rtl ? 1 : -1;
        }
        if (left > otherLeft) {
            return rtl ? -1 : 1;
        }
        int bottom = first.bottom;
        int otherBottom = second.bottom;
        if (bottom < otherBottom) {
            return -1;
        }
        if (bottom > otherBottom) {
            return 1;
        }
        int right = first.right;
        int otherRight = second.right;
        // Right edges are flipped the same way under isRtl, and 0 is returned only when all four
        // edges are equal.
        return right < otherRight ? rtl ? 1 : -1 : right > otherRight ? rtl ? -1 : 1 : 0;
    }
}
