package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import jp.dradetro.designkit.app.fragment.FavoriteTemplatesFragment;

/**
 * One page per subcategory of the selected category: each page is the template grid of that
 * subcategory, and the tab strip shows the subcategory names.
 */
public final class SubcategoryPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<TemplateRecord> subcategories = new ArrayList<>();

    public SubcategoryPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final int getCount() {
        return subcategories.size();
    }

    @Override
    public final Fragment getItem(int position) {
        TemplateRecord subcategory = subcategories.get(position);
        Bundle args = new Bundle();
        args.putInt("apiCategoryId", subcategory.apiCategoryId);
        args.putInt("apiSubcategoryId", subcategory.apiSubcategoryId);
        FavoriteTemplatesFragment fragment = new FavoriteTemplatesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return subcategories.get(position).subcategoryName;
    }
}
