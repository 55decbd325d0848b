package com.braveren.coloringlib.ui.palette;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braveren.coloringlib.model.ColorGroup;

import java.util.ArrayList;

/**
 * The palette under the picture: a horizontal list with one button per ColorGroup of the picture.
 * It keeps one model per group, shows them through the adapter given by setCustomAdapter and
 * reports clicks to its PaletteListener.
 */
public class SelectionPalette extends FrameLayout {

    private final RecyclerView recyclerView;
    private final ArrayList<ColorButtonModel> models = new ArrayList<>();
    private PaletteRVAdapter adapter;
    private PaletteListener paletteListener;
    private boolean excludeColored;

    public SelectionPalette(Context context) {
        this(context, null);
    }

    public SelectionPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds one model per group, in group order; no button is active. */
    public void setColorGroups(ArrayList<ColorGroup> groups) {
        models.clear();
        for (int i = 0; i < groups.size(); i++) {
            models.add(new ColorButtonModel(i, groups.get(i)));
        }
        if (adapter != null) {
            adapter.setModels(getPaletteButtonModels(excludeColored));
        }
    }

    /**
     * The models of the buttons, in group order; without the finished numbers when
     * excludeColored is true.
     */
    public ArrayList<ColorButtonModel> getPaletteButtonModels(boolean excludeColored) {
        this.excludeColored = excludeColored;
        ArrayList<ColorButtonModel> result = new ArrayList<>();
        for (ColorButtonModel model : models) {
            if (!excludeColored || !model.isColored()) {
                result.add(model);
            }
        }
        return result;
    }

    public void setCustomAdapter(PaletteRVAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnItemClickListener(new PaletteRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int adapterPosition) {
                onButtonClick(adapterPosition);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setPaletteListener(PaletteListener paletteListener) {
        this.paletteListener = paletteListener;
    }

    private void onButtonClick(int adapterPosition) {
        ColorButtonModel clicked = adapter.getModel(adapterPosition);
        for (ColorButtonModel model : models) {
            model.setActive(model == clicked);
        }
        adapter.notifyDataSetChanged();
        if (paletteListener != null) {
            paletteListener.onPaletteItemClick(clicked.getPosition(), adapterPosition,
                    clicked.isColored());
            paletteListener.allItemsInactive(clicked.isColored());
        }
    }

    /**
     * Shows the progress of one group; a finished number's button stops being the active one.
     */
    public void updateGroup(int groupIndex) {
        if (groupIndex < 0 || groupIndex >= models.size()) {
            return;
        }
        ColorButtonModel model = models.get(groupIndex);
        boolean wasActive = model.isActive();
        if (model.isColored()) {
            model.setActive(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (wasActive && !model.isActive() && paletteListener != null) {
            paletteListener.allItemsInactive(true);
        }
    }
}
