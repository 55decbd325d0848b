/*
 * Callbacks that the category grid uses to send image taps and other user actions to the host
 * activity.
 */
package com.dalrelio.coloringbynumbersrelax.category;

import com.braveren.coloringlib.model.ImageModel;

public interface CategoryImageListener
{
    void onImageClick(ImageModel imageModel, String categoryTag);
    void onPromoClick(String promotionTag);
    void onShareClick();
    void onRateClick();
    void onSubscribeClick();
    void onPPLinkClick();
}
