/*
 * Feeds the top pager with fragments from FragmentsFactory and keeps the page count in step with
 * the subscribe and promo flags.
 */
package com.dalrelio.coloringbynumbersrelax.toppager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.popkovanton.infinitepagerlib.InfiniteFragmentPagerAdapter;

public class TopPagerAdapter extends InfiniteFragmentPagerAdapter {

    /**
     * Starts at 3 pages. Subscribing removes one page and loaded promo adds one, each counted only
     * on its first call, so the count is 2, 3 or 4.
     */
    private int counter = 3;
    private boolean subscribed = false;
    private boolean promoLoad = false;

    public TopPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new FragmentsFactory()
                .setSubscribe(subscribed)
                .setPromoLoad(promoLoad)
                .getFragment(position);
    }

    @Override
    public int getCount() {
        return counter;
    }

    public void subscribed() {
        if (!subscribed) counter--;
        subscribed = true;
        notifyDataSetChanged();
    }

    public void promoInit() {
        if (!promoLoad) counter++;
        promoLoad = true;
        notifyDataSetChanged();
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged rebuild all fragments, so each page
     * picks up the new flags instead of keeping its old contents.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
