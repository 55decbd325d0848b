/*
 * Binds catalog images to grid cards. Each card shows the thumbnail, a coloring-progress wheel
 * when saved progress exists, and a premium or free badge. Binding writes availability back onto
 * the ImageModel objects: for subscribers every bound model becomes available, and for
 * non-subscribers the first "bonus" image is unlocked. Image taps go to CategoryImageListener
 * together with the model and the category tag. The fragment sets the subscription state and then
 * calls swap or onlyRefresh to rebind the rows.
 */
package com.dalrelio.coloringbynumbersrelax.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.braveren.coloringlib.model.ImageModel;
import com.braveren.coloringlib.ui.progress.ProgressView;
import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.util.Common;
import com.dalrelio.coloringbynumbersrelax.util.ProgressCheckerXML;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.ViewHolder> {

    /**
     * Held weakly; binding dereferences it for progress checks, drawables and image loading.
     */
    private WeakReference<Context> context;
    private CategoryImageListener categoryImageListener;
    /**
     * Kept by reference to the list the fragment passed in; swap refills this same object instead
     * of replacing it.
     */
    private ArrayList<ImageModel> imageModels;
    private String categoryTag;
    private int lastClickPosition;
    private boolean subscribeState;

    CategoryRecyclerAdapter(Context context, CategoryImageListener categoryImageListener, ArrayList<ImageModel> imageModels, String categoryTag) {
        this.context = new WeakReference<>(context);
        this.categoryImageListener = categoryImageListener;
        this.imageModels = imageModels;
        this.categoryTag = categoryTag;
    }

    /**
     * Takes effect only at the next bind, so callers follow it with swap or onlyRefresh.
     */
    void setSubscribeState(boolean subscribeState){
        this.subscribeState = subscribeState;
    }

    /**
     * Refills the held list in place. The argument must be a different list object, because
     * clearing first would otherwise empty it before the copy.
     */
    void swap(ArrayList<ImageModel> imageModels) {
        this.imageModels.clear();
        this.imageModels.addAll(imageModels);
        notifyDataSetChanged();
    }

    void onlyRefresh() {
        notifyDataSetChanged();
    }


    @Override
    public @NonNull
    CategoryRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from((parent.getContext())).inflate(R.layout.category_recycler_item, parent, false);
        return new CategoryRecyclerAdapter.ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryRecyclerAdapter.ViewHolder holder, int position) {

        ProgressCheckerXML progressCheckerXML = new ProgressCheckerXML(context.get());
        // Progress is looked up under the model's zone name with an "online_" prefix. After this
        // check, the checker also holds the zone counts read below.
        boolean isThereProgress = progressCheckerXML.checkProgress("online_" + imageModels.get(position).getZoneName());

        if (isThereProgress) {
            holder.progressWheel.setVisibility(View.VISIBLE);
            holder.progressBack.setVisibility(View.VISIBLE);

            // For example, 120 zones with 30 colored fills a quarter of the wheel.
            holder.progressWheel.setMaxValue(progressCheckerXML.getZonesCount());
            holder.progressWheel.setProgress(progressCheckerXML.getColoredZones());

            setProgressFinal(holder.progressWheel);
        } else {
            holder.progressWheel.setVisibility(View.GONE);
            holder.progressBack.setVisibility(View.GONE);
        }

        if(subscribeState){
            // Changes the model object itself, so it stays available after the row is recycled.
            // Nothing here resets it when the subscription state turns false.
            imageModels.get(position).setAvailable(true);
        }

        // The saved-images category never shows the premium badge, even for unavailable images.
        if (!imageModels.get(position).isAvailable() && !categoryTag.equals("my")) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageDrawable(context.get().getResources().getDrawable(R.drawable.badge_premium));
        } else {
            holder.badge.setVisibility(View.GONE);
        }
        // The first bonus image is free for non-subscribers
        if (position == 0 && categoryTag.equals("bonus") && !subscribeState) {

            // Unlocks this image for the rest of the bind and replaces any premium badge set above
            // with the free one.
            imageModels.get(position).setAvailable(true);

            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageDrawable(context.get().getResources().getDrawable(R.drawable.badge_free));
        }

        // The thumbnail becomes clickable only once loading succeeds; either outcome hides the
        // spinner.
        Common.ILoad iLoad = new Common.ILoad() {
            @Override
            public void onLoadFailed() {
                holder.imgCategoryItem.setClickable(false);
                holder.imgProgressbar.setVisibility(View.GONE);

            }

            @Override
            public void onResourceReady() {
                holder.imgCategoryItem.setClickable(true);
                holder.imgProgressbar.setVisibility(View.GONE);
            }


        };

        Common common = new Common(context.get(), iLoad);
        common.loadBitmapToImageSelection(imageModels.get(position), holder.imgCategoryItem);
        holder.cardView.setBackgroundResource(R.drawable.my_card_border);
    }

    @Override
    public int getItemCount() {
        return imageModels.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCategoryItem;
        CardView cardView;
        ProgressBar imgProgressbar;
        ProgressView progressWheel;
        ImageView progressBack;
        ImageView badge;

        ViewHolder(View itemView) {
            super(itemView);
            imgCategoryItem = itemView.findViewById(R.id.imgCategoryItem);
            cardView = itemView.findViewById(R.id.cardView);
            imgProgressbar = itemView.findViewById(R.id.progress);
            progressWheel = itemView.findViewById(R.id.progressWheel);
            progressBack = itemView.findViewById(R.id.progressBack);
            badge = itemView.findViewById(R.id.badge);

            imgCategoryItem.setOnClickListener(v -> {
                if (categoryImageListener != null) {
                    // getLayoutPosition maps the tapped card back to its model in the current
                    // list.
                    categoryImageListener.onImageClick(imageModels.get(getLayoutPosition()), categoryTag);
                    lastClickPosition = getLayoutPosition();
                }
            });
        }
    }


    private void setProgressFinal(ProgressView progressWheel) {
        // Above 99 percent the wheel stops drawing and shows a check mark instead. Otherwise
        // drawing resumes and the background is cleared, which matters because recycled views may
        // still carry the check mark.
        if (progressWheel.calculateProgressInPercent() > 99) {
            progressWheel.setDraw(false);
            progressWheel.setBackgroundDrawable(context.get().getResources().getDrawable(R.drawable.selection_check_mark));
        } else {
            progressWheel.setDraw(true);
            progressWheel.setBackgroundDrawable(null);
        }
    }
}
