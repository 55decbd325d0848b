// Replacement for the infinite pager library's InfiniteFragmentPagerAdapter: a fragment adapter
// for InfiniteViewPager. Subclasses give the real pages (getItem, getCount); the pager loops them.
// Every page the pager shows gets its own fragment, so one real page may show twice while looping.
package com.popkovanton.infinitepagerlib;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class InfiniteFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<Fragment> pages = new ArrayList<>();
    private FragmentTransaction transaction;
    private Fragment primaryItem;

    public InfiniteFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The fragment of real page position (0 until getCount()). */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("InfiniteViewPager " + container + " needs an id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
            // Pages the fragment manager restored after a recreation belong to no pager position.
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.getId() == container.getId() && !pages.contains(fragment)) {
                    transaction.remove(fragment);
                }
            }
        }
        Fragment fragment = getItem(position);
        fragment.setMenuVisibility(false);
        pages.add(fragment);
        transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        pages.remove(object);
        transaction.remove((Fragment) object);
        if (object == primaryItem) {
            primaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
            }
            fragment.setMenuVisibility(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
