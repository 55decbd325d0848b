/*
 * Shows the page with rate, share and privacy-policy controls, and each control forwards its tap
 * to the host activity's CategoryImageListener. onCreateView finds the three views, and
 * onViewCreated then sets the link font and wires the click handlers, so the handlers are set only
 * once the views exist. onAttach takes the listener from the activity and rejects an activity that
 * does not implement it.
 */
package com.dalrelio.coloringbynumbersrelax.toppager;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.category.CategoryImageListener;

public class TopPagerFragmentShareRate extends TopPagerFragmentBasic {

    private View rootView;
    private TextView ppLink;
    private ImageView topPagerRate;
    private ImageView topPagerShare;
    private CategoryImageListener categoryImageListener;

    public TopPagerFragmentShareRate() {

    }

    /**
     * The argument bundle is empty, and this page reads no arguments.
     */
    static TopPagerFragmentShareRate newInstance() {
        TopPagerFragmentShareRate fragment = new TopPagerFragmentShareRate();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.top_pager_fragment_share_rate, container, false);
        ppLink = rootView.findViewById(R.id.privacyPolicyLink);
        topPagerRate = rootView.findViewById(R.id.topPagerRate);
        topPagerShare = rootView.findViewById(R.id.topPagerShare);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLinks();
        initButtons();
    }

    /**
     * Clearing the view fields keeps a destroyed view from being held while the fragment itself
     * stays alive.
     */
    @Override
    public void onDestroyView() {
        rootView = null;
        ppLink = null;
        topPagerRate = null;
        topPagerShare = null;
        super.onDestroyView();
    }

    /**
     * Each handler checks the listener at tap time, so a tap with no listener set does nothing.
     */
    private void initButtons() {
        topPagerRate.setOnClickListener(v -> {
            if (categoryImageListener != null) {
                categoryImageListener.onRateClick();
            }
        });
        topPagerShare.setOnClickListener(v -> {
            if (categoryImageListener != null) {
                categoryImageListener.onShareClick();
            }
        });
    }

    /**
     * Loads the link font from fonts/RobotoRegular.ttf in the app's assets when an AssetManager is
     * available, then sends taps on the link to onPPLinkClick.
     */
    private void initLinks() {
        if (getActivity().getAssets() != null) {
            ppLink.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/RobotoRegular.ttf"));
        }
        ppLink.setOnClickListener(v -> {
            if (categoryImageListener != null) {
                categoryImageListener.onPPLinkClick();
            }
        });
    }

}
