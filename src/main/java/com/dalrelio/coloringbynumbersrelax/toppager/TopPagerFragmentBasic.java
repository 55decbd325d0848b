package com.dalrelio.coloringbynumbersrelax.toppager;

import androidx.fragment.app.Fragment;

/**
 * Basic class for all fragments in Top pager
 */
public abstract class TopPagerFragmentBasic extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public TopPagerFragmentBasic() {

    }

}
