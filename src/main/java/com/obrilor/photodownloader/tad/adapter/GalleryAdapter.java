/*
 * Shows a grid of image rows mixed with date heading rows, using each PhotoInfo's type as the view
 * type. setData replaces the list, rebuilds per-date counts through countByDate and refreshes
 * every row. onCreateViewHolder and onBindViewHolder branch on type 3 to pick a heading holder or
 * an image holder. Image rows load a cropped thumbnail with placeholder and error drawables and
 * pass taps to the listener given to setItemListener.
 */
package com.obrilor.photodownloader.tad.adapter;

import app.core.common.base.util.UrlChecker;
import app.glide.api.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.model.PhotoInfo;
import com.obrilor.photodownloader.tad.ui.view.SquareImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final ArrayList<PhotoInfo> items;
    /**
     * Number of image rows per formatted create date, keyed by the string UrlChecker gives for
     * each item's create time; only countByDate fills it.
     */
    public HashMap<String, Integer> dateCounts;
    public GalleryItemListener itemListener;

    public GalleryAdapter(@NotNull Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<>();
        this.dateCounts = new HashMap<>();
    }

    /**
     * Adds to whatever counts are already present instead of starting over, so it must follow a
     * clear of dateCounts, as setData does; three counted items sharing one date give that date a
     * count of 3.
     */
    public final void countByDate() {
        for(PhotoInfo info : items) {
            String createDate = UrlChecker.Companion.formatDate(info.getCreateTime());
            // title rows (3) and type 2 rows are not counted
            if (info.getType() == 3 || info.getType() == 2) continue;
            if(!dateCounts.containsKey(createDate)) {
                dateCounts.put(createDate, 1);
            }
            else {
                // Existing key: read the count and store it plus one, so 2 becomes 3.
                Integer num = dateCounts.get(createDate);
                Integer count = num + 1;
                dateCounts.put(createDate, count);
            }
        }
    }

    public final void setData(@NotNull List<PhotoInfo> data) {
        this.items.clear();
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // are not seen until setData runs again.
        this.items.addAll(data);
        this.dateCounts.clear();
        countByDate();
        notifyDataSetChanged();
    }

    public final void setItemListener(@NotNull GalleryItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View view;
        // Type 3 gets the heading layout; every other type, including 2, gets the image layout.
        if (viewType == 3) {
            view = LayoutInflater.from(context).inflate(R.layout.item_title, parent, false);
            vh = new TitleVH(view);
        }
        else {
            view = LayoutInflater.from(context).inflate(R.layout.item_img, parent, false);
            vh = new ItemVH(view);
        }
        return vh;
    }

   @Override
   public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
       final PhotoInfo photo = this.items.get(position);
       // Stores the row's current position on the item at each bind, so a clicked PhotoInfo
       // carries the index it was last shown at.
       photo.setIndex(position);
       // The cast below relies on the item's type matching the view type its holder was created
       // for, which getItemViewType gives for the same position.
       if (photo.getType() == 3) {
           ((TitleVH) holder).getDateText().setText(photo.getName());
       }
       else {
           ItemVH vh = (ItemVH) holder;
           ImageLoader.getInstance().loadCroppedWithPlaceholder(this.context, photo.getPath(), vh.getImage(), R.drawable.ic_default_img, R.drawable.ic_error_img);
           vh.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View it) {
                   // Checked at tap time, so a listener set after binding still receives the
                   // click.
                   if (itemListener != null) {
                       itemListener.onItemClick(photo);
                   }
               }
           });
       }
   }

    public interface GalleryItemListener {
        void onItemClick(@NotNull PhotoInfo info);
    }

    public final class ItemVH extends RecyclerView.ViewHolder {

        @NotNull
        public final com.obrilor.photodownloader.tad.ui.view.SquareImageView image;

        @NotNull
        public final SquareImageView getImage() {
            return this.image;
        }

        public ItemVH(@NotNull View view) {
            super(view);
            View imageView = view.findViewById(R.id.iv_img);
            this.image = (SquareImageView)imageView;
        }
    }

    public final class TitleVH extends RecyclerView.ViewHolder {

        @NotNull
        public final TextView dateText;

        @NotNull
        public final TextView getDateText() {
            return this.dateText;
        }

        public TitleVH(@NotNull View view) {
            super(view);
            View textView = view.findViewById(R.id.tv_create_date);
            this.dateText = (TextView)textView;
        }
    }
}
