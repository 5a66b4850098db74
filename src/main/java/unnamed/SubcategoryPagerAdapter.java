/*
 * Supplies a view pager with one FavoriteTemplatesFragment per entry in subcategories. Each
 * fragment gets that entry's category and subcategory ids as arguments, and the entry's name
 * becomes the page title.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import jp.dradetro.designkit.app.fragment.FavoriteTemplatesFragment;

/**
 * The pages of one template category: one template grid per subcategory, titled with the
 * subcategory's name.
 */
public final class SubcategoryPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count and order come straight from this list, so a position indexes it directly.
     */
    public ArrayList<TemplateRecord> subcategories = new ArrayList<>();

    public SubcategoryPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return subcategories.size();
    }

    @Override
    public Fragment getItem(int position) {
        TemplateRecord subcategory = subcategories.get(position);
        // The ids go in as arguments so the fragment can read them again after the state adapter
        // recreates it from saved state.
        Bundle arguments = new Bundle();
        arguments.putInt("apiCategoryId", subcategory.apiCategoryId);
        arguments.putInt("apiSubcategoryId", subcategory.apiSubcategoryId);
        FavoriteTemplatesFragment fragment = new FavoriteTemplatesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return subcategories.get(position).subcategoryName;
    }
}
