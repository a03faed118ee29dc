/*
 * Keeps its own copy of the image list, which setData replaces as a whole, and binds each cell by
 * loading the item's path into the square view through ImageLoader. Each bind installs a fresh
 * click handler that reports the item and its bound position to the single listener given at
 * construction.
 */
package com.obrilor.photodownloader.tad.adapter;

import app.common.base.lib.model.ImageItem;
import app.glide.api.ImageLoader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.ui.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The image picker's grid: one square thumbnail a cell, a tap hands the image to the listener.
 */
public final class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.ImageVH> {
    public final ItemClickListener listener;
    public final ArrayList<ImageItem> items = new ArrayList<ImageItem>();

    public SelectorAdapter(@NotNull ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The items are copied, so later changes to data never reach the grid. notifyDataSetChanged
     * gives no detail about what changed, so every visible cell is bound again.
     */
    public final void setData(@NotNull List<ImageItem> data) {
        this.items.clear();
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    @NotNull
    public ImageVH onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the view itself; parent is still passed
        // so the layout params are built for it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selector, parent, false);
        return new ImageVH(view);
    }

    @Override
    public void onBindViewHolder(@NotNull ImageVH holder, final int position) {
        final ImageItem item = this.items.get(position);
        ImageLoader.getInstance().loadCropped(holder.itemView.getContext(), item.getPath(), holder.image);
        // The handler is replaced on every bind, so a recycled cell never reports the item it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                SelectorAdapter.this.listener.onItemClick(item, position);
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(@NotNull ImageItem item, int position);
    }

    public static final class ImageVH extends RecyclerView.ViewHolder {
        public final SquareImageView image;

        public ImageVH(@NotNull View view) {
            super(view);
            // The cast requires iv_img in item_selector to be a SquareImageView.
            this.image = (SquareImageView) view.findViewById(R.id.iv_img);
        }
    }
}
