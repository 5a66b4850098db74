/*
 * Runnable that carries one of two deferred actions in four untyped slots, picked by which
 * constructor built it: kind 0 closes a cascading submenu entry and then performs a menu item,
 * kind 1 dispatches the start of an insets animation and then starts its animator. run casts each
 * slot back to the type its constructor stored there, so the slot layout of the two constructors
 * and the casts in run must change together.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class ActionRunnable implements Runnable
{
    /**
     * 0 for the menu constructor, 1 for the insets constructor; any other value would fall into
     * the menu branch of run.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    
    public ActionRunnable(final CompatWrapper target, final CascadingEntry entry, final MenuItemEntry item, final MenuBuilder menuBuilder) {
        super();
        this.kind = 0;
        this.first  = target;
        this.second = entry;
        this.third  = item;
        this.fourth = menuBuilder;
    }
    
    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                final CascadingMenuPopup cascadingMenuPopup = (CascadingMenuPopup) ((CompatWrapper) this.first).target;
                final MenuItemEntry item = (MenuItemEntry) this.third;
                final CascadingEntry cascadingEntry = (CascadingEntry) this.second;
                if (cascadingEntry != null) {
                    // The flag is raised only while close runs, so the popup treats this one close
                    // as one that plays its exit transition and later closes do not.
                    cascadingMenuPopup.exitTransitionEnabled = true;
                    cascadingEntry.menu.close(false);
                    cascadingMenuPopup.exitTransitionEnabled = false;
                }
                // The item action runs only for an enabled item that has a submenu; the entry
                // close above happens either way, and a null entry skips only the close.
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((MenuBuilder) this.fourth).performItemAction(item, null, 4);
                }
                return;
            }
            case 1: {
                // Start callbacks are dispatched before the animator is started, so listeners run
                // before any animation update.
                InsetsAnimationDispatcher.dispatchStart((View) this.second, (InsetsAnimation) this.third, (InsetsBounds) this.fourth);
                ((ValueAnimator) this.first).start();
                return;
            }
        }
    }
    
    public ActionRunnable(final View second, final InsetsAnimation third, final InsetsBounds fourth, final ValueAnimator first) {
        super();
        this.kind = 1;
        this.second = second;
        this.third  = third;
        this.fourth = fourth;
        this.first  = first;
    }
}
