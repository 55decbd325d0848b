/*
 * Maps a RewardedType to the subclass that handles it; each returned object starts loading its ad
 * at once.
 */
package com.dalrelio.coloringbynumbersrelax.rewarded;

import android.content.Context;

public class RewardedFactory {
    public static RewardedCore getRewarded(Context context,
                                           RewardedListener rewardedListener,
                                           RewardedType rewardedType) {
        switch (rewardedType)
        {
            case HINT: return new RewardedHint(context, rewardedListener);
            case BOMB: return new RewardedBomb(context, rewardedListener);
            case MAGIC_WAND: return new RewardedWand(context, rewardedListener);
            case OFFER: return new RewardedOffer(context, rewardedListener);
        }
        // Reached only for a constant without a case; the four current constants all return above.
        return null;
    }
}
