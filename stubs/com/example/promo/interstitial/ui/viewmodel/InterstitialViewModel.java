// Stand-in for the cross-promotion library's InterstitialViewModel. No server: loading posts
// SUCCESS with a placeholder interstitial for the app id (its media a placeholder name that
// nothing fetches, its link the app's store page).
package com.example.promo.interstitial.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.promo.interstitial.data.model.Interstitial;
import com.example.promo.interstitial.utils.ResultWrapper;

public class InterstitialViewModel extends ViewModel {
    private final MutableLiveData<ResultWrapper<Interstitial>> liveData = new MutableLiveData<>();

    public LiveData<ResultWrapper<Interstitial>> getLiveData() {
        return liveData;
    }

    public void loadInterstitialData(String appId) {
        Interstitial placeholder = new Interstitial("promo-interstitial:" + appId,
                "market://details?id=" + appId);
        liveData.postValue(ResultWrapper.success(placeholder));
    }
}
