/*
 * Shows the subscribe banner page and sends a tap on it to the host activity's onSubscribeClick.
 * onAttach casts the activity to CategoryImageListener and throws if it does not implement it.
 * onCreateView finds the banner view, and onViewCreated sets its image and click handler.
 * FragmentsFactory builds this page only for users who are not subscribed, at position 1.
 */
package com.dalrelio.coloringbynumbersrelax.toppager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.category.CategoryImageListener;

public class TopPagerFragmentSubscribe extends TopPagerFragmentBasic {

    private View rootView;
    private ImageView subscribeBanner;
    private CategoryImageListener categoryImageListener;

    public TopPagerFragmentSubscribe() {

    }

    /**
     * Sets an empty argument bundle, and this page reads no arguments.
     */
    static TopPagerFragmentSubscribe newInstance() {
        TopPagerFragmentSubscribe fragment = new TopPagerFragmentSubscribe();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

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
        rootView = inflater.inflate(R.layout.top_pager_fragment_subscribe, container, false);
        subscribeBanner = rootView.findViewById(R.id.subscribeBanner);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribeBanner.setImageDrawable(getResources().getDrawable(R.drawable.banner_subscribe));
        // The tap is dropped if no listener was set.
        subscribeBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryImageListener != null)
                    categoryImageListener.onSubscribeClick();
            }
        });
    }

    /**
     * Clearing the view fields keeps the destroyed view and its drawable from being held while the
     * fragment itself stays alive.
     */
    @Override
    public void onDestroyView() {
        rootView = null;
        subscribeBanner = null;
        super.onDestroyView();
    }
}
