/*
 * Names the four rewards; toString gives the label, so MAGIC_WAND prints as "Magic_wand" and OFFER
 * as "Offer_hint".
 */
package com.dalrelio.coloringbynumbersrelax.rewarded;

public enum RewardedType {
    HINT("Hint"),
    BOMB("Bomb"),
    MAGIC_WAND("Magic_wand"),
    OFFER("Offer_hint");

    private String typename;

    RewardedType(String typename) {
        this.typename = typename;
    }

    @Override
    public String toString() {
        return typename;
    }
}
