/*
 * Shows a row of promoted app icons fetched from a promo server, with a recommendation text made
 * visible once the list arrives. onCreateView builds a NetworkService and starts a request against
 * URL with this fragment as the PromoModelCallback, and the answer comes back later through
 * getPromoModels or loadPromoFailed. On success the items go to a PromoAdapter in a one-row grid.
 * The host activity must implement CategoryImageListener and receives promo clicks through
 * onPromoClick.
 */
package com.dalrelio.coloringbynumbersrelax.toppager;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.promo.RetrofitCustom.NetworkService;
import com.example.promo.RetrofitCustom.Service;
import com.example.promo.model.ItemModel;
import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;
import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.category.CategoryImageListener;

import java.util.ArrayList;

public class TopPagerFragmentPromo extends TopPagerFragmentBasic implements View.OnClickListener, PromoModelCallback {

    /**
     * Used both as the base URL for the request and as the prefix that PromoAdapter puts before
     * each icon value.
     */
    public static final String URL = "http://promo.example/coloringbynumbersrelax/";
    private RecyclerView recyclerView;
    private TextView recommendText;
    private CategoryImageListener categoryImageListener;
    private Service service;

    static TopPagerFragmentPromo newInstance() {
        return new TopPagerFragmentPromo();
    }

    /**
     * Attaching to an activity that does not implement CategoryImageListener fails at once with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            categoryImageListener = (CategoryImageListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onFragmentChangeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment holds the service for its request, and a fresh one is made every time the
        // view is created.
        service = new NetworkService();

        View view = inflater.inflate(R.layout.top_pager_fragment_promo, container, false);
        recommendText = view.findViewById(R.id.recommendText);
        recyclerView = view.findViewById(R.id.recyclerView);
        service.initRetrofit(getContext(), URL, this);
        return view;
    }

    /**
     * Passes the clicked view's tag, as text, to the activity's onPromoClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        if (categoryImageListener != null)
            categoryImageListener.onPromoClick(v.getTag().toString());
    }

    /**
     * The result can arrive after onDestroy has cleared the views, and in that case the null check
     * drops it.
     */
    @Override
    public void getPromoModels(PromoModel promoModel) {
        if (recyclerView != null) {
            initLayoutManager(promoModel.getItems());
            recommendText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A failed request is only logged, and no adapter is set on the list.
     */
    @Override
    public void loadPromoFailed(String failMessage) {
        Log.i("promo_adapter", "loadPromoFailed - " + failMessage);
    }

    public void initLayoutManager(ArrayList<ItemModel> data) {
        // The span count equals the item count, so all icons sit in one row. An empty list still
        // takes one span, since the span count has to be 1 or more.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), Math.max(1, data.size()));
        recyclerView.setLayoutManager(layoutManager);
        PromoAdapter adapter = new PromoAdapter(data, URL, getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Releasing the views here is what makes the recyclerView check in getPromoModels skip results
     * that arrive late.
     */
    @Override
    public void onDestroy() {
        recyclerView = null;
        recommendText = null;
        super.onDestroy();
    }


}
