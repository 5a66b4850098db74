/*
 * Holds the scroll-tracking state that its ScrollVisibilityListener reads and writes for a
 * template list page. On creation it sets the hide/show threshold to twice a dimension resource.
 * Subclasses must implement selecting an item by its position.
 */
package jp.dradetro.designkit.app.fragment;

import android.os.Bundle;

import unnamed.AnalyticsFragment;

public abstract class AbstractTemplatesListFragment extends AnalyticsFragment {

    public static enum TemplateDataSetChangedAction {
        CHANGED
    }

    public int previousOffset = 0;
    public int scrollDirection = 0;
    public float scrollThreshold = 0;
    public boolean headerVisible = true;
    public int directionStartOffset = 0;
    public final ScrollVisibilityListener scrollListener = new ScrollVisibilityListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.scrollThreshold = 2 * getResources().getDimension(2131165377);
    }

    /**
     * 指定位置のアイテムが選択された際の動作
     * @param position 選択された位置
     */
    public abstract void selectItem(int position);
}
