// Library bodies that R8 merged into ScrollEventDispatcher: StickyListHeadersListView's wrapper
// scroll listener and AppCompat ListPopupWindow's scroll listener. They reach members those
// libraries keep private, and no caller builds these kinds, so they stay out of the build; the
// app's cases are in ScrollEventDispatcher.java.
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

import jp.dradetro.designkit.app.activity.order.SelectFromAddressbookActivity;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * One listener class serves several targets. The kind value picks the cast and the branch, so a
 * kind paired with the wrong target type throws ClassCastException.
 */
public final class ScrollEventDispatcher
implements AbsListView.OnScrollListener
{
  @Override
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    switch (kind)
    {
    default: 
      StickyListHeadersListView localListView = (StickyListHeadersListView)target;
      AbsListView.OnScrollListener localListener = localListView.l;
      if (localListener != null) {
        localListener.onScroll(paramAbsListView, paramInt1, paramInt2, paramInt3);
      }
      // The wrapped listener is called first. The headers are then updated from the inner list's
      // first visible position.
      localListView.i(localListView.b.getFirstVisiblePosition());
      return;
    }
  }
  
  @Override
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    switch (kind)
    {
    case 1: 
      MenuPopupWindow localPopupWindow = (MenuPopupWindow)target;
      ResizePopupRunnable localRunnable = localPopupWindow.resizePopupRunnable;
      PopupWindow localPopup = localPopupWindow.popup;
      // Only reacts to SCROLL_STATE_TOUCH_SCROLL (1). Mode 2 is INPUT_METHOD_NOT_NEEDED, and in
      // that case no resize is done.
      if (paramInt != 1) {
        return;
      }
      if ((localPopup.getInputMethodMode() == 2) || (localPopup.getContentView() == null)) {
        return;
      }
      // The queued copy is removed before running it now, so the resize does not run twice.
      localPopupWindow.handler.removeCallbacks(localRunnable);
      localRunnable.run();
      return;
    default: 
      AbsListView.OnScrollListener localListener = ((StickyListHeadersListView)target).l;
      if (localListener != null) {
        localListener.onScrollStateChanged(paramAbsListView, paramInt);
      }
      return;
    }
  }
}
