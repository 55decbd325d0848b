/*
 * Shows promo app icons in a RecyclerView, one image per item, loading each icon from the network
 * and sending taps to the hosting activity. Each icon's address is the base URL given to the
 * constructor followed by the item's icon value, and a tap passes the item's app value to
 * CategoryActivity.onPromoClick. The adapter keeps the list it is given rather than a copy, so its
 * item count follows that list.
 */
package com.dalrelio.coloringbynumbersrelax.toppager;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.promo.model.ItemModel;
import com.dalrelio.coloringbynumbersrelax.CategoryActivity;
import com.dalrelio.coloringbynumbersrelax.R;

import java.util.ArrayList;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.ViewHolder> {

    private String url;
    private Context context;
    private ArrayList<ItemModel> dataList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewHolder;

        ViewHolder(View itemView) {
            super(itemView);
            imageViewHolder = itemView.findViewById(R.id.promo_item);
        }
    }

    public PromoAdapter(ArrayList<ItemModel> dataSet, String url, Context context) {
        this.url = url;
        this.dataList = dataSet;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.promo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new loader, with its own spinner placeholder and empty callbacks, is made for every
        // bind, so the load result only affects what Glide shows in the image view.
        PromoLoader promoLoader = new PromoLoader(context, new PromoLoader.IPromoLoadCallback() {
            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onResourceReady() {

            }
        });
        promoLoader.loadPromoIconFromOnline(holder.imageViewHolder, Uri.parse(url + dataList.get(position).getIcon()));
        holder.imageViewHolder.setOnClickListener(v -> {
            // Taps do nothing unless the adapter's context is a CategoryActivity.
            if (context instanceof CategoryActivity) {
                ((CategoryActivity) context).onPromoClick(dataList.get(position).getApp());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Each position is reported as its own view type, so RecyclerView only reuses a holder for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
