/*
 * Shows the palette's ColorButtonModel list as round buttons inflated from palette_item and turns
 * taps into adapter positions for the owning palette. Each bind repaints a button from its model:
 * disc colour, a text colour chosen by brightness, fading, the optional wheel and the frame. Each
 * holder gets one click listener, which drops stale taps and, when the checker is on, taps on
 * finished numbers, can pulse the view, then passes the position to OnItemClickListener.
 * progressWheel and checkerVisible take effect on the next bind; animationClick and
 * coloringChecker take effect on the next click.
 */
package com.braveren.coloringlib.ui.palette;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braveren.coloringlib.R;
import com.braveren.coloringlib.ui.progress.ProgressView;

import java.util.ArrayList;

/**
 * The palette's buttons: a disc of the number's colour with the number on it, optionally a
 * progress wheel of the number's zones, a frame on the active button, and a faded look (and
 * optionally a check mark) once the number is finished.
 */
public class PaletteRVAdapter extends RecyclerView.Adapter<PaletteRVAdapter.ViewHolder> {

    /**
     * Receives the adapter position, not the group index; the two differ when finished numbers are
     * left out of the list.
     */
    interface OnItemClickListener {
        void onItemClick(int adapterPosition);
    }

    /**
     * Adapter positions index into this list; setModels replaces it whole.
     */
    private ArrayList<ColorButtonModel> models;
    private OnItemClickListener itemClickListener;
    private boolean animationClick;
    private boolean coloringChecker;
    private boolean progressWheel;
    private boolean checkerVisible;

    public PaletteRVAdapter(ArrayList<ColorButtonModel> colorList) {
        this.models = colorList;
    }

    /** A click makes the button pulse. */
    public void setAnimationClick(boolean animationClick) {
        this.animationClick = animationClick;
    }

    /** When true, clicks on a finished number's button are ignored. */
    public void setColoringChecker(boolean coloringChecker) {
        this.coloringChecker = coloringChecker;
    }

    /** Each button shows the progress of its number's zones as a wheel. */
    public void setProgressWheel(boolean progressWheel) {
        this.progressWheel = progressWheel;
    }

    /** A finished number's button shows a check mark instead of the number. */
    public void setCheckerVisible(boolean checkerVisible) {
        this.checkerVisible = checkerVisible;
    }

    void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    void setModels(ArrayList<ColorButtonModel> models) {
        this.models = models;
        // A full refresh is used because the new list may differ in length and order from the old
        // one.
        notifyDataSetChanged();
    }

    /**
     * Maps a clicked adapter position back to its model, whose getPosition gives the group index.
     */
    ColorButtonModel getModel(int adapterPosition) {
        return models.get(adapterPosition);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.palette_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener reads the holder's position at click time, because a recycled holder can be
        // bound to another position later.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION comes during a pending layout or while the item is being removed,
                // when no model matches the view.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Returning here skips both the pulse and the report, so a finished number cannot
                // be chosen while the checker is on.
                if (coloringChecker && models.get(position).isColored()) {
                    return;
                }
                if (animationClick) {
                    // Shrinks to 85% about the centre over 120 ms, then reverses once, so the
                    // button is back to full size after 240 ms.
                    ScaleAnimation pulse = new ScaleAnimation(1f, 0.85f, 1f, 0.85f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    pulse.setDuration(120);
                    pulse.setRepeatCount(1);
                    pulse.setRepeatMode(Animation.REVERSE);
                    v.startAnimation(pulse);
                }
                // With no listener the pulse still plays but nothing is reported.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ColorButtonModel model = models.get(position);

        // A new drawable is built on every bind because each button has its own colour; the 1 px
        // gray stroke outlines the disc.
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(model.getColor());
        disc.setStroke(1, Color.GRAY);
        holder.colorView.setBackground(disc);

        boolean colored = model.isColored();
        // The check mark appears only when the number is finished and checkerVisible is set;
        // otherwise the number shows.
        holder.number.setText(colored && checkerVisible ? "\u2713" : String.valueOf(model.getNumber()));
        holder.number.setTextColor(isLight(model.getColor()) ? Color.BLACK : Color.WHITE);
        holder.colorView.setAlpha(colored ? 0.35f : 1f);
        holder.number.setAlpha(colored ? 0.5f : 1f);

        // Example: 12 zones with 3 coloured gives max 12 and progress 3, a quarter arc. GONE
        // removes the wheel from layout when it is off.
        if (progressWheel) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setProgressColor(model.getColor());
            holder.progress.setMaxValue(model.getZonesCount());
            holder.progress.setProgress(model.getColoredCount());
        } else {
            holder.progress.setVisibility(View.GONE);
        }

        // Applied on every bind because recycled holders keep the frame state of their last model.
        setActive(holder, model.isActive());
    }

    private static boolean isLight(int color) {
        // Weighted sum is 1000 × luma with weights 0.299, 0.587 and 0.114, ranging 0 to 255000, so
        // the threshold is about 150 of 255. Yellow (255,255,0) gives 225930, which is light and
        // gets black text; blue (0,0,255) gives 29070 and gets white text.
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 150000;
    }

    /** Shows the button as the active one (framed) or not. */
    protected void setActive(ViewHolder holder, boolean active) {
        // INVISIBLE keeps the frame's space, so the button does not change size when it becomes
        // active.
        holder.frame.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        // Selected state lets state-list drawables in the layout follow the active button.
        holder.itemView.setSelected(active);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View colorView;
        final View frame;
        final TextView number;
        final ProgressView progress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.paletteItemColor);
            frame = itemView.findViewById(R.id.paletteItemFrame);
            number = itemView.findViewById(R.id.paletteItemNumber);
            progress = itemView.findViewById(R.id.paletteItemProgress);

            // The 4 px dark gray ring does not depend on the model, so it is built once per holder
            // rather than on each bind.
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            ring.setStroke(4, Color.DKGRAY);
            frame.setBackground(ring);
        }
    }
}
