// Replacement for the promo library's Service: fetches the promo list (see NetworkService).
package com.example.promo.RetrofitCustom;

import android.content.Context;

import com.example.promo.model.PromoModelCallback;

public interface Service {

    void initRetrofit(Context context, String baseUrl, PromoModelCallback callback);
}
