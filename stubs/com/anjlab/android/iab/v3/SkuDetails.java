// Stand-in for the billing library's SkuDetails: a product's store listing. The billing stand-in
// has no listings, so none is ever made.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String priceText;

    SkuDetails(String priceText) {
        this.priceText = priceText;
    }
}
