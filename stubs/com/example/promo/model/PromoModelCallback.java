// Replacement for the promo library's PromoModelCallback: the result of Service.initRetrofit,
// delivered on the main thread.
package com.example.promo.model;

public interface PromoModelCallback {

    void getPromoModels(PromoModel promoModel);

    void loadPromoFailed(String errorMessage);
}
