package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	public final int spacing;

	public SpacingItemDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
		// With spacing 9, a first-column item gets left 9 and right 4; others get left 4 and right
		// 9, since integer division drops the remainder.
		outRect.top = 0;
		outRect.bottom = spacing;
		outRect.left = spacing;
		outRect.right = spacing;
		StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
		// -1 when there is no holder or it is not attached to a RecyclerView; -1 falls below any
		// non-negative value, so such views also get top spacing.
		int itemPosition = parent.getChildAdapterPosition(view);
		// Items of the first row also get spacing on top.
		if(itemPosition < ((StaggeredGridLayoutManager)parent.getLayoutManager()).getSpanCount())outRect.top = spacing;

		// The first column gets half the spacing on its right, the others on their left.
		if(lp.getSpanIndex() == 0)outRect.right = spacing/2;
		else outRect.left = spacing/2;
	}
}
