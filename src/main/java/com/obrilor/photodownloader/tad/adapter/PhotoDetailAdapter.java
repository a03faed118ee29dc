/*
 * Shows photos one per row from the adapter's own list, loading each full image with placeholder
 * and error drawables. setPhotos replaces the contents and refreshes all rows, removePhoto drops
 * one entry with an animation, and getPhotos exposes the live list.
 */
package com.obrilor.photodownloader.tad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.glide.api.ImageLoader;

import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PhotoDetailAdapter extends RecyclerView.Adapter<PhotoDetailAdapter.ImageViewHolder>{
    public final Context context;
    public ArrayList<PhotoInfo> photos;
    /**
     * Copies into the existing list instead of keeping data, so the list returned by getPhotos
     * stays the same object across calls.
     */
    public final void setPhotos(@NotNull List<PhotoInfo> data) {
        photos.clear();
        photos.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; changing it without a notify call leaves the
     * display out of step.
     */
    @NotNull
    public final List<PhotoInfo> getPhotos() {
        return this.photos;
    }

    @Override
    public void onBindViewHolder(@NotNull PhotoDetailAdapter.ImageViewHolder holder, int position) {
        PhotoInfo photo = photos.get(position);
        ImageLoader.getInstance().loadWithPlaceholder(context, photo.getPath(), holder.getImage(), R.drawable.ic_default_img, R.drawable.ic_error_img);
    }

    @Override
    @NotNull
    public PhotoDetailAdapter.ImageViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_detail, parent, false);
        return new PhotoDetailAdapter.ImageViewHolder(view);
    }

    public final void removePhoto(int index) {
        photos.remove(index);
        this.notifyItemRemoved(index);
        // Rebinds every row after the removed one so each shows the photo for its new index;
        // removing index 0 of three photos rebinds two rows starting at 0.
        this.notifyItemRangeChanged(index, photos.size() - index);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public PhotoDetailAdapter(@NotNull Context context) {
        super();
        photos = new ArrayList<PhotoInfo>();
        this.context = context;
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {

        @NotNull
        public final ImageView image;

        @NotNull
        public final ImageView getImage() {
            return this.image;
        }

        public ImageViewHolder(@NotNull View view) {
            super(view);
            View imageView = view.findViewById(R.id.iv_img);
            this.image = (ImageView)imageView;
        }
    }
}
