/*
 * Chooses which top-pager page fragment to build for a position, based on two flags: whether the
 * user is subscribed and whether promo content has loaded. The setters return the same factory, so
 * both flags can be set in one chain before getFragment is called, and a flag left unset stays
 * false. The page order shifts with the flags: unsubscribed users get a subscribe page at position
 * 1, and the promo page takes the last slot once it has loaded.
 */
package com.dalrelio.coloringbynumbersrelax.toppager;

import androidx.fragment.app.Fragment;

public class FragmentsFactory {

    private boolean isSubscribe;
    private boolean isPromoLoad;

    public FragmentsFactory setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
        return this;
    }

    public FragmentsFactory setPromoLoad(boolean promoLoad) {
        isPromoLoad = promoLoad;
        return this;
    }

    /**
     * Negative positions and positions past 3 fall to the default info page. Example: subscribed
     * with promo loaded gives info, share-rate and promo for positions 0, 1 and 2. Unsubscribed
     * with promo loaded gives info, subscribe, share-rate and promo for positions 0 to 3.
     */
    public Fragment getFragment(int position) {
        switch (position) {
            case 0:
                return TopPagerFragmentInfo.newInstance(isSubscribe);
            case 1:
                if (isSubscribe) {
                    return TopPagerFragmentShareRate.newInstance();
                } else {
                    return TopPagerFragmentSubscribe.newInstance();
                }
            case 2:
                if (isSubscribe) {
                    if (isPromoLoad) {
                        return TopPagerFragmentPromo.newInstance();
                    }
                    return TopPagerFragmentInfo.newInstance(true);
                } else {
                    return TopPagerFragmentShareRate.newInstance();
                }
            case 3:
                if (isSubscribe) {
                    if (isPromoLoad) {
                        return TopPagerFragmentPromo.newInstance();
                    }
                    return TopPagerFragmentInfo.newInstance(true);
                } else {
                    if (isPromoLoad) {
                        return TopPagerFragmentPromo.newInstance();
                    }
                    return TopPagerFragmentInfo.newInstance(false);
                }
            default:
                return TopPagerFragmentInfo.newInstance(isSubscribe);
        }
    }
}
