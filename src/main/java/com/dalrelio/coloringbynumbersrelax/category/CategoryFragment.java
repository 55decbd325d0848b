/*
 * Shows one category's images in a two-column grid, taking them from the parsed image catalog. It
 * picks them by tag, or for the "my" category by the names in the saved-images list. The category
 * string arrives through the arguments bundle from newInstance, and onSaveInstanceState writes it
 * back so it survives recreation. onCreateView builds the grid and its adapter, and onResume then
 * pushes the current subscription state into that adapter and refreshes it. The host activity must
 * implement CategoryImageListener, which is handed to the adapter for click callbacks.
 */
package com.dalrelio.coloringbynumbersrelax.category;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringbynumbersrelax.MyApplication;
import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.parser.XMLParserMainThread;
import com.dalrelio.coloringbynumbersrelax.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CategoryFragment extends Fragment {

    /**
     * Held weakly, but initRV dereferences it when building the adapter, so the activity must
     * still be reachable when the view is created.
     */
    private WeakReference<CategoryImageListener> categoryImageListener;
    private CategoryRecyclerAdapter mAdapter;
    private View rootView;
    /**
     * Null until onCreate reads it, and while null both grid construction and the resume refresh
     * are skipped.
     */
    private String gCategory = null;

    /**
     * Catalog size captured before filtering; both filter loops only visit catalog indices below
     * this count, so it must be refreshed before each filter runs.
     */
    private int imageModelsSize = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails here when the activity does not implement the listener, so the error
            // surfaces at attach time instead of on the first click.
            categoryImageListener = new WeakReference<>((CategoryImageListener) activity);
        } catch (ClassCastException castException) {
            throw new ClassCastException(activity.toString() + " must implement onFragmentChangeListener");
        }
    }

    /**
     * The category goes into the arguments bundle instead of a field, so it survives the framework
     * recreating the fragment through its empty constructor.
     */
    static CategoryFragment newInstance(String category) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gCategory", category);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            gCategory = getArguments().getString("gCategory");
        }
        // When a saved state exists, its value replaces the one read from the arguments.
        if (savedInstanceState != null) {
            gCategory = savedInstanceState.getString("gCategory");

        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (gCategory != null) {
            updateRVAdapter();
        }
    }

    /**
     * Needs mAdapter, which only exists after onCreateView built the grid. Subscribers are the
     * users with ads turned off, so the adapter receives the negation of getShowAds.
     */
    public void updateRVAdapter() {
        Log.i("xml_parser", "updateRVAdapter category - " + gCategory);
        mAdapter.setSubscribeState(!MyApplication.getInstance().getShowAds());

        // Saved images may change between visits, so that list is rebuilt
        if (gCategory.equals("my")) {
            mAdapter.swap(getRVData());
        } else {
            // Tag-based lists keep their contents; notifying only rebinds rows so badges and
            // progress follow the new state.
            mAdapter.onlyRefresh();
        }
    }

    private ArrayList<ImageModel> getRVData() {
        // Re-reads the catalog size so the filters below see the whole current catalog.
        imageModelsSize = XMLParserMainThread.getInstance(getContext()).getImageModels().size();

        if (gCategory.equals("my")) {
            return getImageModelsFromSaveImages();
        } else {
            return getImageModelsWithSelectedTag(gCategory);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.category_fragment, container, false);
        if (gCategory != null) {
            initRV();
        }


        return rootView;
    }

    private void initRV() {
        imageModelsSize = XMLParserMainThread.getInstance(getContext()).getImageModels().size();
        ArrayList<ImageModel> resSelectModels;

        RecyclerView rv = rootView.findViewById(R.id.rvSelection);

        int spanCount = 2;

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);

        rv.setLayoutManager(layoutManager);

        if (gCategory.equals("my")) {
            resSelectModels = getImageModelsFromSaveImages();
        } else {
            resSelectModels = getImageModelsWithSelectedTag(gCategory);
        }

        mAdapter = new CategoryRecyclerAdapter(getContext(), categoryImageListener.get(), resSelectModels, gCategory);
        rv.setAdapter(mAdapter);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("gCategory", gCategory);
    }

    /**
     * Checks every tag of each model and adds the model once per tag entry equal to the given one;
     * for example, with tag "calm" and tags [animals, calm], the model is added once.
     */
    private ArrayList<ImageModel> getImageModelsWithSelectedTag(String tag) {
        ArrayList<ImageModel> selectedModels = new ArrayList<>();
        for (int i = 0; i < imageModelsSize; i++) {


            ImageModel imageModel = XMLParserMainThread.getInstance(getContext()).getImageModels().get(i);
            for (int j = 0; j < imageModel.getTags().size(); j++) {
                if (imageModel.getTags().get(j).equals(tag)) {
                    selectedModels.add(imageModel);
                }
            }
        }

        return selectedModels;
    }

    private ArrayList<ImageModel> getImageModelsFromSaveImages() {
        ArrayList<ImageModel> selectedModels = new ArrayList<>();
        ArrayList<String> imageNames = new Common(getContext()).loadListOfSaveImages(getActivity());
        // The outer loop runs over the saved names, so results follow saved order rather than
        // catalog order, and a saved name matching no model adds nothing.
        for (int i = 0; i < imageNames.size(); i++) {
            for (int j = 0; j < imageModelsSize; j++) {
                ImageModel imageModel = XMLParserMainThread.getInstance(getContext()).getImageModels().get(j);
                if (imageModel.getPic_mName().equals(imageNames.get(i))) {
                    selectedModels.add(imageModel);
                }
            }
        }
        return selectedModels;
    }

    @Override
    public void onDestroyView() {
        // Drops the reference to the inflated view so the fragment does not keep it after the view
        // is destroyed.
        rootView = null;
        super.onDestroyView();
    }
}
