/*
 * Makes the selected palette button stand out by scaling it to 115% while it is active, on top of
 * the base adapter's own active styling.
 */
package com.dalrelio.coloringbynumbersrelax.ui;

import com.braveren.coloringlib.ui.palette.ColorButtonModel;
import com.braveren.coloringlib.ui.palette.PaletteRVAdapter;

import java.util.ArrayList;

public class PaletteRVAdapterCustom extends PaletteRVAdapter {

    public PaletteRVAdapterCustom(ArrayList<ColorButtonModel> colorList) {
        super(colorList);
    }

    @Override
    protected void setActive(ViewHolder holder, boolean active) {
        super.setActive(holder, active);
        // Both branches set the scale because RecyclerView reuses holders, and a reused holder
        // would otherwise keep an earlier 1.15 scale.
        if(active){
            holder.itemView.setScaleX(1.15f);
            holder.itemView.setScaleY(1.15f);
        } else {
            holder.itemView.setScaleX(1f);
            holder.itemView.setScaleY(1f);
        }
    }
}
