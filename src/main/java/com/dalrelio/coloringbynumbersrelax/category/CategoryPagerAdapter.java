/*
 * Feeds the category pager one CategoryFragment per tab from the parser's tab list. Each tab's
 * title becomes that fragment's category, and its localized title becomes the page label.
 * FragmentPagerAdapter creates and tags the fragments itself, so instantiateItem records each
 * position's tag. The force-refresh methods later use those tags to find live fragments through
 * the FragmentManager and call their updateRVAdapter.
 */
package com.dalrelio.coloringbynumbersrelax.category;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalrelio.coloringbynumbersrelax.model.CategoryTab;
import com.dalrelio.coloringbynumbersrelax.parser.XMLParserMainThread;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Stays 1 until getPageTitle is asked for the tab whose tag is "bonus".
     */
    private int bonusTabPosition = 1;
    /**
     * May be null when the parser returns no tabs; the methods then report zero pages and empty
     * titles.
     */
    private ArrayList<CategoryTab>categoryTabs;

    private FragmentManager mFragmentManager;
    private final HashMap<Integer, String> mFragmentTags;

    public CategoryPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        categoryTabs = XMLParserMainThread.getInstance(context).getCategoryTabs();

        mFragmentManager = fm;
        mFragmentTags = new HashMap<>();
    }

    @Override
    public @NonNull Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet under this position's
        // tag. With no tabs, the category becomes an empty string, which still builds a grid
        // filtered on "".
        return CategoryFragment.newInstance(categoryTabs != null ? categoryTabs.get(position).getTitle() : "");
    }

    @Override
    public int getCount() {
        if(categoryTabs != null){
            return categoryTabs.size();
        }else{
            return 0;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(categoryTabs != null){
            String current = categoryTabs.get(position).getTitleLocalize();

            // The bonus position is recorded as a side effect of the tab strip asking for labels.
            if(categoryTabs.get(position).getTitle().equals("bonus")){
                bonusTabPosition = position;
            }
            return current;
        }else{
            return "";
        }
    }

    public void categoryPagerUpdateBonusForce(){
        // Until the bonus label has been requested, this refreshes whatever fragment sits at the
        // default position 1.
        CategoryFragment bonusCategory = (CategoryFragment) getFragment(bonusTabPosition);
        if(bonusCategory != null){
            bonusCategory.updateRVAdapter();
        }
    }

    public void categoryPagerUpdateForce(){
        // Pages not instantiated yet take the state when they are created.
        for (int position : mFragmentTags.keySet()) {
            CategoryFragment category = (CategoryFragment) getFragment(position);
            if(category != null){
                category.updateRVAdapter();
            }
        }
    }


    // Remembers fragment tags so fragments can be looked up by position later
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            Fragment fragment = (Fragment) item;
            String tag = fragment.getTag();
            mFragmentTags.put(position, tag);
        }
        return item;
    }

    /**
     * Returns null for positions that were never instantiated, or whose fragment the manager no
     * longer holds.
     */
    private Fragment getFragment(int position) {
        String tag = mFragmentTags.get(position);
        if (tag == null)
            return null;
        return mFragmentManager.findFragmentByTag(tag);
    }

}
