/*
 * One scroll listener serves several hosts, selected by kind. Kind 0 treats target as a
 * SectionedListHost and kind 2 as a SelectFromAddressbookActivity; kind 1 and any other kind
 * ignore scrolls. For kinds 0 and 2, each scroll highlights the section that contains the first
 * visible item, unless the host's initialized flag is set or its adapter has no items. State
 * changes are ignored for every kind.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

import jp.dradetro.designkit.app.activity.order.SelectFromAddressbookActivity;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class ScrollEventDispatcher
implements AbsListView.OnScrollListener
{
  public final int kind;
  public final Object target;
  
  public ScrollEventDispatcher(Object paramObject, int paramInt)
  {
    kind = paramInt;
    target = paramObject;
  }
  
  private final void onScrollNoop(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {}
  
  private final void onScrollStateNoop(AbsListView paramAbsListView, int paramInt) {}
  
  private final void onScrollStateNoopAlt(AbsListView paramAbsListView, int paramInt) {}
  
  @Override
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    switch (kind)
    {
    case 0: 
      SectionedListHost localHost = (SectionedListHost)target;
      // paramInt1 is the first visible position; for example, position 25 highlights whatever
      // section getSectionForPosition(25) returns.
      if ((!localHost.initialized) && (localHost.adapter.items.size() > 0)) {
        localHost.indexView.setActiveSectionIndex(localHost.adapter.getSectionForPosition(paramInt1));
      }
      return;
    case 1: 
      return;
    case 2: 
      SelectFromAddressbookActivity localActivity = (SelectFromAddressbookActivity)target;
      if ((localActivity.initialized) || (localActivity.adapter.items.size() <= 0)) {
        return;
      }
      localActivity.indexView.setActiveSectionIndex(localActivity.adapter.getSectionForPosition(paramInt1));
      return;
    }
  }
  
  @Override
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    switch (kind)
    {
    case 0: 
    case 2: 
      return;
    }
  }
}
