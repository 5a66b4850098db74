/*
 * Accessibility delegate for a RecyclerView. It runs the base handling first. Then, unless the
 * owning view's N() returns true or no layout manager is set, it passes the event, node info or
 * action to the layout manager. An ItemDelegate bound to this delegate is set up at construction.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewAccessibilityDelegate extends AccessibilityDelegateBase {
    public final RecyclerView recyclerView;
    public ItemDelegate itemDelegate;

    public RecyclerViewAccessibilityDelegate(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        ItemDelegate itemDelegate = this.itemDelegate;
        if (itemDelegate != null) {
            this.itemDelegate = itemDelegate;
        } else {
            this.itemDelegate = new ItemDelegate(this);
        }
    }

    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(view, accessibilityEvent);
        // Layout-manager population happens only when the event's view is a RecyclerView. N() is
        // checked on the owning recyclerView, but the passed view's own layout manager receives
        // the event.
        if (view instanceof RecyclerView) {
            RecyclerView ownerView = recyclerView;
            if (!ownerView.N() && ((RecyclerView) view).getLayoutManager() != null) {
                ((RecyclerView) view).getLayoutManager().U(accessibilityEvent);
            }
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfo accessibilityNodeInfoCompat) {
        // Calls the platform delegate directly with the wrapped info. The layout manager then adds
        // to it, using the i and m0 fields of the RecyclerView stored in its b field.
        platformDelegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat.info);
        RecyclerView ownerView = recyclerView;
        if (!ownerView.N() && ownerView.getLayoutManager() != null) {
            LayoutManager layoutManager = ownerView.getLayoutManager();
            RecyclerView layoutManagerView = layoutManager.b;
            layoutManager.V(layoutManagerView.i, layoutManagerView.m0, accessibilityNodeInfoCompat);
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int action, Bundle bundle) {
        // Base handling takes priority; the layout manager's i0 is asked only when the base
        // declines the action.
        if (super.performAccessibilityAction(view, action, bundle)) {
            return true;
        }
        RecyclerView ownerView = recyclerView;
        if (!ownerView.N() && ownerView.getLayoutManager() != null) {
            return ownerView.getLayoutManager().i0(action, bundle);
        }
        return false;
    }
}
