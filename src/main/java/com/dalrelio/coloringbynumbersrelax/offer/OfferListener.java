/*
 * Callbacks for an offer: a tap with its badge value, and labelled show and hide events.
 */
package com.dalrelio.coloringbynumbersrelax.offer;

public interface OfferListener {
    void onOfferClick(int badgeValue);

    void onOfferShow(String label);

    void onOfferHide(String label);
}
