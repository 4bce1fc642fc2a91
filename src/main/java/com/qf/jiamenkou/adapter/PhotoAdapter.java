/*
 * A plain RecyclerView adapter that shows one rounded-corner image for each URL in the list it was
 * given. onCreateViewHolder inflates list_item_photo and keeps its iv_photo view in a PhotoHolder.
 * onBindViewHolder then passes the URL at that position to CGlide along with that view and the
 * img_min drawable.
 */
package com.qf.jiamenkou.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.glide.CGlide;

import java.util.List;

/**
 * 动态图片九宫格的适配器：每个地址一张图片
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    /**
     * The list is kept by reference, not copied. A null list gives zero rows instead of an error.
     */
    private final List<String> urls;

    public PhotoAdapter(List<String> urls) {
        this.urls = urls;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        // position is always below getItemCount, so get stays inside a non-null list.
        CGlide.loadRoundCornerImage(holder.itemView.getContext(), urls.get(position), 7, 0, holder.photo, R.drawable.img_min);
    }

    @Override
    public int getItemCount() {
        return urls == null ? 0 : urls.size();
    }

    /**
     * Holds the image view, so each bind skips the findViewById lookup.
     */
    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;

        PhotoHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv_photo);
        }
    }
}
