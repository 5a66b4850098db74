/*
 * Supplies a single page to a pager and builds a fresh TemplateGridFragment each time the page is
 * requested; FragmentStatePagerAdapter saves and restores its state.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import jp.dradetro.designkit.app.fragment.TemplateGridFragment;

public final class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    @Override
    public final int getCount() {
        return 1;
    }

    @Override
    public final Fragment getItem(int position) {
        return new TemplateGridFragment();
    }

    public TabPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
