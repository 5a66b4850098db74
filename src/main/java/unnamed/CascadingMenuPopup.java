/*
 * Shows a menu and its open submenus as a stack of popup windows, one CascadingEntry per level in
 * showingPopups, with the root first. Menus added before show wait in pendingMenus; show opens
 * them and watches the anchor's layout and attach state. showMenu anchors each submenu to its
 * parent row when that row is on screen, picks left or right by free space and records the choice
 * in submenuDirection. onCloseMenu closes the level above the closed menu and removes its entry.
 * When no levels remain, it dismisses and notifies presenterCallback and onDismissListener.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CascadingMenuPopup extends MenuPopup implements View.OnKeyListener, PopupWindow.OnDismissListener {
    /**
     * Set together with verticalOffset by setVerticalOffset; only then is the offset applied to a
     * popup not anchored to a parent row.
     */
    public boolean hasVerticalOffset;
    /**
     * gravity made absolute for the anchor's layout direction; recomputed whenever the gravity or
     * the anchor changes.
     */
    public int resolvedGravity;
    public final int defStyleAttr;
    public boolean forceShowIcon;
    public View anchorView;
    public final int menuMaxWidth;
    public final boolean overflowOnly;
    public int horizontalOffset;
    /**
     * When true, a closing level loses its exit transition and animation style before it is
     * dismissed.
     */
    public boolean exitTransitionEnabled;
    public boolean optionalIconsVisible;
    public PopupWindow.OnDismissListener onDismissListener;
    public final AttachStateListener attachStateListener = new AttachStateListener(this, 0);

    /**
     * Open levels with the root at index 0 and the deepest submenu last; getListView and submenu
     * placement read the last entry.
     */
    public final ArrayList showingPopups = new ArrayList();
    public final CompatWrapper popupAction = new CompatWrapper(this, 11);
    public boolean hasHorizontalOffset;
    public MenuPresenterCallback presenterCallback;
    public final int defStyleRes;
    public View shownAnchorView;
    public ViewTreeObserver treeObserver;
    public final Handler handler;
    /**
     * 1 means submenus open to the right and 0 to the left; it starts from the anchor's layout
     * direction and follows the last placed submenu.
     */
    public int submenuDirection;
    public int verticalOffset;
    public final Context context;
    public int gravity;
    /**
     * Menus added while nothing is showing; show opens them in order and then clears the list.
     */
    public final ArrayList pendingMenus = new ArrayList();
    public final GlobalLayoutListener globalLayoutListener = new GlobalLayoutListener(this, 0);

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean closeAll) {
        int i;
        CascadingEntry entry;
        // Finds the level showing this menu; i becomes -1 when the menu is not open, and then
        // nothing happens.
        ArrayList showingPopups = this.showingPopups;
        int size = showingPopups.size();
        for(i = 0; i < size; ++i) {
            if(menu != ((CascadingEntry) showingPopups.get(i)).menu) continue;
            break;
        }
        if(i >= size) {
            i = -1;
        }
        if(i >= 0) {
            // Only the next level up is closed here, before this level's entry is removed.
            size = i + 1;
            if(size < showingPopups.size()) {
                ((CascadingEntry) showingPopups.get(size)).menu.close(false);
            }
            MenuPopupWindow popup = (entry = (CascadingEntry) showingPopups.remove(i)).popup;
            PopupWindow popupWindow = entry.popup.popup;
            CopyOnWriteArrayList presenters = entry.menu.presenters;
            // Drops presenter references that are cleared or point to this popup, detaching it
            // from the closed menu while other presenters stay.
            Iterator iterator = presenters.iterator();
            while(iterator.hasNext()) {
                Reference reference = (WeakReference) iterator.next();
                MenuViewCallback presenter = (MenuViewCallback) reference.get();
                if(presenter != null && presenter != this) continue;
                presenters.remove(reference);
            }
            if(exitTransitionEnabled) {
                popupWindow.setExitTransition(null);
                popupWindow.setAnimationStyle(0);
            }
            popup.dismiss();
            size = showingPopups.size();
            // New submenus follow the direction of the remaining top level; with none left, they
            // open to the right unless the anchor is right-to-left (layout direction 1).
            this.submenuDirection = size > 0 ? ((CascadingEntry) showingPopups.get(size - 1)).position : ((this.anchorView.getLayoutDirection() == 1) ? 0 : 1);
            if(size != 0) {
                // closeAll also closes the root menu; without it the remaining levels stay open.
                if(closeAll) {
                    ((CascadingEntry) showingPopups.get(0)).menu.close(false);
                }
                return;
            }
            // With the last level gone, the popup is dismissed, the callback is told, and
            // listeners are removed in this order.
            this.dismiss();
            if(this.presenterCallback != null) {
                this.presenterCallback.onCloseMenu(menu, true);
            }
            if(this.treeObserver != null) {
                // A dead observer would throw on removal, so it is only dropped.
                if(this.treeObserver.isAlive()) {
                    this.treeObserver.removeGlobalOnLayoutListener(this.globalLayoutListener);
                }
                this.treeObserver = null;
            }
            this.shownAnchorView.removeOnAttachStateChangeListener(this.attachStateListener);
            this.onDismissListener.onDismiss();
        }
    }

    @Override
    public final boolean onSubMenuSelected(MenuContainer subMenu) {
        int i;
        // An already open submenu only gets focus on its list; a new one opens only if it has
        // visible items, and false reports that nothing was shown.
        int size = showingPopups.size();
        for(i = 0; i < size; ++i) {
            CascadingEntry entry = (CascadingEntry) showingPopups.get(i);
            if(subMenu != entry.menu) continue;
            entry.popup.listView.requestFocus();
            return true;
        }
        if(subMenu.hasVisibleItems()) {
            addMenu(subMenu);
            if(presenterCallback != null) {
                presenterCallback.onOpenSubMenu(subMenu);
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean hasActionItems() {
        return false;
    }

    @Override
    public final boolean isShowing() {
        // Reflects only the root window; false when no level exists.
        boolean s = false;
        if(this.showingPopups.size() > 0) {
            s = ((CascadingEntry) this.showingPopups.get(0)).popup.popup.isShowing();
        }
        return s;
    }

    @Override
    public final void dismiss() {
        int i = this.showingPopups.size();
        if(i > 0) {
            // Works on a copy from the top level down, because dismissing a window may call
            // onDismiss, which can close menus and change showingPopups during the loop.
            CascadingEntry[] delegate = (CascadingEntry[]) showingPopups.toArray(new CascadingEntry[i]);
            i = delegate.length - 1;
            while(i >= 0) {
                CascadingEntry entry = delegate[i];
                if(entry.popup.popup.isShowing()) {
                    entry.popup.dismiss();
                }
                --i;
            }
        }
    }

    @Override
    public final void show() {
        // Returns early while the root is showing, leaving pendingMenus untouched.
        if(this.isShowing()) return;
        Iterator iterator = this.pendingMenus.iterator();
        while(iterator.hasNext()) {
            this.showMenu((MenuBuilder) iterator.next());
        }
        this.pendingMenus.clear();
        this.shownAnchorView = this.anchorView;
        if(this.shownAnchorView != null) {
            // The global layout listener is added only when no observer was held, so showing again
            // does not register it twice.
            boolean bl = this.treeObserver == null;
            this.treeObserver = this.shownAnchorView.getViewTreeObserver();
            if(bl) {
                this.treeObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
            }
            this.shownAnchorView.addOnAttachStateChangeListener(this.attachStateListener);
        }
    }

    @Override
    public final void setCallback(MenuPresenterCallback callback) {
        presenterCallback = callback;
    }

    @Override
    public final void updateMenuView() {
        // A level's adapter is wrapped in a HeaderViewListAdapter once showMenu adds a title
        // header, so it is unwrapped before each refresh.
        for(Object item : showingPopups) {
            CascadingEntry entry = (CascadingEntry) item;
            MenuAdapter existingAdapter;
            ListAdapter adapter = entry.popup.listView.getAdapter();
            if(adapter instanceof HeaderViewListAdapter) {
                existingAdapter = (MenuAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            else {
                existingAdapter = (MenuAdapter) adapter;
            }
            existingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final ListView getListView() {
        // The deepest level's list, or null when nothing is showing.
        if(showingPopups.isEmpty()) {
            return null;
        }
        return (((CascadingEntry) showingPopups.get(showingPopups.size() - 1)).popup.listView);
    }

    @Override
    public final void addMenu(MenuBuilder menu) {
        // Registered as the menu's presenter in both branches; onCloseMenu removes that reference
        // again.
        menu.addPresenter(this, context);
        // While showing, the menu opens at once as a new level; otherwise it waits in pendingMenus
        // for show.
        if(this.isShowing()) {
            this.showMenu(menu);
            return;
        }
        pendingMenus.add(menu);
    }

    @Override
    public final void setAnchorView(View anchor) {
        if(anchorView != anchor) {
            anchorView = anchor;
            // Gravity is resolved against the new anchor's layout direction so relative start and
            // end map to left and right.
            resolvedGravity = Gravity.getAbsoluteGravity(gravity, anchorView.getLayoutDirection());
        }
    }

    @Override
    public final void setOptionalIconsVisible(boolean forceShowIcon) {
        optionalIconsVisible = forceShowIcon;
    }

    @Override
    public final void onDismiss() {
        // Finds the first level whose window is no longer showing and closes its menu; when every
        // window is still up, nothing happens.
        CascadingEntry entry = null;
        for(Object item : showingPopups) {
            CascadingEntry currentEntry = (CascadingEntry) item;
            if(currentEntry.popup.popup.isShowing()) continue;
            entry = currentEntry;
            break;
        }
        if(entry != null) {
            entry.menu.close(false);
        }
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Releasing the menu key (action 1, up) closes every level; returning false leaves other
        // keys to normal handling.
        if(event.getAction() == 1 && keyCode == KeyEvent.KEYCODE_MENU) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public final void setGravity(int gravity) {
        if(this.gravity != gravity) {
            this.gravity = gravity;
            this.resolvedGravity = Gravity.getAbsoluteGravity(this.gravity, anchorView.getLayoutDirection());
        }
    }

    @Override
    public final void setHorizontalOffset(int offset) {
        // The flag records that an offset was set, so even an offset of 0 replaces the popup's own
        // value for a popup not anchored to a parent row.
        hasHorizontalOffset = true;
        horizontalOffset = offset;
    }

    @Override
    public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public final void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }

    @Override
    public final void setVerticalOffset(int offset) {
        hasVerticalOffset = true;
        verticalOffset = offset;
    }

    public final void showMenu(MenuBuilder menu) {
        View childAt;
        CascadingEntry parentEntry;
        View itemView;
        int menuWidth;
        FrameLayout frameLayout;
        Context context = this.context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        MenuAdapter menuAdapter = new MenuAdapter(menu, layoutInflater, overflowOnly, 2131492875);
        // Before anything shows, icons are forced only by optionalIconsVisible; without it the
        // adapter keeps its default.
        if(!isShowing() && optionalIconsVisible) {
            menuAdapter.forceShowIcon = true;
        }
        else if(isShowing()) {
            // Icons are shown when any visible item of the menu has one.
            boolean hasIcon = false;
            int itemCount = menu.items.size();
            for(int i = 0; i < itemCount; i++) {
                MenuItem item = menu.getItem(i);
                if(item.isVisible() && item.getIcon() != null) {
                    hasIcon = true;
                    break;
                }
            }
            menuAdapter.forceShowIcon = hasIcon;
        }
        // menuMaxWidth is passed as the limit for the measured width.
        menuWidth = MenuPopup.measureMenuWidth(menuAdapter, context, menuMaxWidth);
        MenuPopupWindow popup = new MenuPopupWindow(context, defStyleAttr, defStyleRes);
        popup.hoverAction = popupAction;
        popup.parentPopup = this;
        popup.popup.setOnDismissListener(this);
        popup.anchorView = anchorView;
        popup.gravity = resolvedGravity;
        // Modal and focusable so keys reach the list; input method mode 2 marks that no soft
        // keyboard is needed.
        popup.modal = true;
        popup.popup.setFocusable(true);
        popup.popup.setInputMethodMode(2);
        popup.setAdapter(menuAdapter);
        Drawable background = popup.popup.getBackground();
        // Background padding is added around the measured width; 8 px left and right padding with
        // a 200 px list gives a 216 px window.
        if(background != null) {
            background.getPadding(popup.backgroundPadding);
            popup.width = popup.backgroundPadding.left + popup.backgroundPadding.right + menuWidth;
        }
        else {
            popup.width = menuWidth;
        }
        popup.gravity = resolvedGravity;
        // With a level open, the top level is searched for the item whose submenu is this menu;
        // its row becomes the anchor if it is on screen.
        if(showingPopups.size() > 0) {
            MenuItem parentItem = null;
            parentEntry = (CascadingEntry) showingPopups.get(showingPopups.size() - 1);
            MenuBuilder parentMenu = parentEntry.menu;
            int itemCount = parentMenu.items.size();
            for(int i = 0; i < itemCount; i++) {
                MenuItem item = parentMenu.getItem(i);
                if(item.hasSubMenu() && menu == item.getSubMenu()) {
                    parentItem = item;
                    break;
                }
            }
            if(parentItem != null) {
                int headerViewsCount;
                MenuAdapter wrappedAdapter;
                DropDownListView dropDownListView = parentEntry.popup.listView;
                ListAdapter adapter = dropDownListView.getAdapter();
                if(adapter instanceof HeaderViewListAdapter) {
                    HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) adapter;
                    headerViewsCount = headerViewListAdapter.getHeadersCount();
                    wrappedAdapter = (MenuAdapter) headerViewListAdapter.getWrappedAdapter();
                }
                else {
                    headerViewsCount = 0;
                    wrappedAdapter = (MenuAdapter) adapter;
                }
                int count = wrappedAdapter.getCount();
                int position = 0;
                // Linear search for the parent item's adapter position, or -1 if it is not in the
                // adapter.
                do {
                    if(position >= count) {
                        position = -1;
                        break;
                    }
                    if(parentItem == wrappedAdapter.getItem(position)) break;
                    ++position;
                } while(true);
                childAt = null;
                if(position != -1) {
                    // Adapter position plus header rows minus the first visible position gives the
                    // child index; a row scrolled out of view leaves childAt null, so the plain
                    // anchor is used.
                    int childIndex = position + headerViewsCount - dropDownListView.getFirstVisiblePosition();
                    if(childIndex >= 0 && childIndex < dropDownListView.getChildCount()) {
                        childAt = dropDownListView.getChildAt(childIndex);
                    }
                }
            }
            else {
                childAt = null;
            }
        }
        else {
            childAt = null;
            parentEntry = null;
        }
        // Placement beside the parent row, with touch modality and the enter transition turned
        // off.
        if(childAt != null) {
            popup.popup.setTouchModal(false);
            popup.popup.setEnterTransition(null);
            itemView = ((CascadingEntry) showingPopups.get(showingPopups.size() - 1)).popup.listView;
            int[] offsets = new int[2];
            itemView.getLocationOnScreen(offsets);
            Rect visibleDisplayFrame = new Rect();
            this.shownAnchorView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
            int nextDirection;
            // Keeps opening right unless the menu would pass the visible frame's right edge, and
            // keeps opening left unless its left edge would fall below 0. A list at x 700 and 300
            // wide with a 400 wide menu and right edge 1080 gives 1400 > 1080, so it opens left.
            if(this.submenuDirection == 1) {
                nextDirection = offsets[0] + itemView.getWidth() + menuWidth > visibleDisplayFrame.right ? 0 : 1;
            }
            else {
                nextDirection = offsets[0] - menuWidth >= 0 ? 0 : 1;
            }
            boolean showOnRight = nextDirection == 1;
            this.submenuDirection = nextDirection;
            popup.anchorView = childAt;
            // With right gravity (5) the offset stays menuWidth when opening right and is minus
            // the row width when opening left. Otherwise it is the row width when opening right
            // and minus menuWidth when opening left. For left gravity, a 300 px row and a 400 px
            // menu give 300 or -400.
            if((resolvedGravity & 5) == 5) {
                if(!showOnRight) {
                    menuWidth = -childAt.getWidth();
                }
            }
            else if(showOnRight) {
                menuWidth = childAt.getWidth();
            }
            else {
                menuWidth = -menuWidth;
            }
            popup.horizontalOffset = menuWidth;
            popup.horizontalOffsetSet = true;
            popup.anchorOffsetSet = true;
            popup.verticalOffset = 0;
            popup.verticalOffsetSet = true;
        }
        else {
            // Root level, or a submenu whose parent row is off screen: the caller's offsets and a
            // copy of epicenterBounds are used.
            if(hasHorizontalOffset) {
                popup.horizontalOffset = horizontalOffset;
            }
            if(hasVerticalOffset) {
                popup.verticalOffset = verticalOffset;
                popup.verticalOffsetSet = true;
            }
            Rect bounds = epicenterBounds;
            popup.epicenter = bounds != null ? new Rect(bounds) : null;
        }
        // The entry keeps the direction used, which onCloseMenu restores once deeper levels close.
        showingPopups.add(new CascadingEntry(popup, menu, submenuDirection));
        popup.show();
        DropDownListView dropDownListView = popup.listView;
        // Every level's list sends keys to onKey, so the menu key closes all levels from any of
        // them.
        dropDownListView.setOnKeyListener(this);
        // Only the root level gets a title header, and only with forceShowIcon and a header title;
        // the popup is shown again after the header is added.
        if(parentEntry == null && forceShowIcon && menu.headerTitle != null) {
            frameLayout = (FrameLayout) layoutInflater.inflate(2131492882, dropDownListView, false);
            View titleView = frameLayout.findViewById(android.R.id.title);
            frameLayout.setEnabled(false);
            ((TextView) titleView).setText(menu.headerTitle);
            dropDownListView.addHeaderView((View) frameLayout, null, false);
            popup.show();
        }
    }

    public CascadingMenuPopup(Context context, View anchorView, int defStyleAttr, int defStyleRes, boolean overflowOnly) {
        gravity = 0;
        resolvedGravity = 0;
        this.context = context;
        this.anchorView = anchorView;
        this.defStyleAttr = defStyleAttr;
        this.defStyleRes = defStyleRes;
        this.overflowOnly = overflowOnly;
        optionalIconsVisible = false;
        // Submenus start opening to the right, except under a right-to-left anchor (layout
        // direction 1).
        this.submenuDirection = this.anchorView.getLayoutDirection() != 1 ? 1 : 0;
        Resources resources = context.getResources();
        // Menus may be as wide as half the screen width or the dimension resource, whichever is
        // larger.
        this.menuMaxWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2, resources.getDimensionPixelSize(2131165207));
        this.handler = new Handler();
    }
}
