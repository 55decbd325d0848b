/*
 * Shows the default banner page, picking the subscribed or unsubscribed image from a flag passed
 * in through the fragment's arguments. newInstance stores the flag under the key subscribe,
 * onCreate reads it back, and onViewCreated sets the image on the view that onCreateView found.
 * Because the flag is kept in the arguments, it survives when the system recreates the fragment
 * through its empty constructor.
 */
package com.dalrelio.coloringbynumbersrelax.toppager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrelio.coloringbynumbersrelax.R;

public class TopPagerFragmentInfo extends TopPagerFragmentBasic {

    private View rootView;
    private ImageView imageBanner;
    private boolean subscribe = false;

    public TopPagerFragmentInfo() {

    }

    static TopPagerFragmentInfo newInstance(boolean subscribe) {
        TopPagerFragmentInfo fragment = new TopPagerFragmentInfo();
        Bundle bundle = new Bundle();
        bundle.putBoolean("subscribe", subscribe);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the flag stays false and the unsubscribed banner is shown.
        if (getArguments() != null) {
            subscribe = getArguments().getBoolean("subscribe");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.top_pager_fragment_basic, container, false);
        imageBanner = rootView.findViewById(R.id.imageBanner);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (subscribe) {
            imageBanner.setImageDrawable(getResources().getDrawable(R.drawable.banner_default_sub));
        } else {
            imageBanner.setImageDrawable(getResources().getDrawable(R.drawable.banner_default_unsub));
        }
    }

    /**
     * The view references are cleared so the fragment does not hold a destroyed view while the
     * fragment itself stays alive.
     */
    @Override
    public void onDestroyView() {
        rootView = null;
        imageBanner = null;
        super.onDestroyView();
    }
}
