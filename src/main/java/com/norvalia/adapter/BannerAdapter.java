/*
 * Feeds a RecyclerView a fixed set of three banner drawables, one per page. Nothing changes at run
 * time, so the count and the images are constant.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.R;

/**
 * The home screen's banner pages, one image each.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerHolder> {

    private static final int[] BANNERS = {R.drawable.banner_1, R.drawable.banner_2, R.drawable.banner_3};

    private final Context context;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each page is a bare, full-size ImageView. The holder needs no view lookups, and
        // onBindViewHolder casts itemView back to ImageView.
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerHolder(image);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(BANNERS[position]);
    }

    @Override
    public int getItemCount() {
        // Tying the count to BANNERS keeps every position that onBindViewHolder indexes within the
        // array.
        return BANNERS.length;
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        BannerHolder(ImageView image) {
            super(image);
        }
    }
}
