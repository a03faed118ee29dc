/*
 * Lists history entries, each with a cropped thumbnail, its formatted create date and a delete
 * button, over a list shared with the caller. Row taps and delete taps go to the
 * HistoryItemListener. The position a delete tap reports is the one captured at bind time, and
 * removeItem rebinds the rows after a removal so those captured positions move with them. addItem
 * puts new entries at the top.
 */
package com.obrilor.photodownloader.tad.adapter;

import app.core.common.base.util.UrlChecker;
import app.glide.api.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.model.PhotoInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Same object as the list passed to the constructor, so addItem and removeItem change it for
     * both holders.
     */
    public ArrayList<PhotoInfo> items;

    public HistoryItemListener listener;

    /**
     * Inserts at index 0 so the newest entry shows first, then redraws every row, which also
     * rebinds the positions captured by delete listeners.
     */
    public final void addItem(@NotNull PhotoInfo item) {
        this.items.add(0, item);
        notifyDataSetChanged();
    }

    public final void removeItem(int position) {
        this.items.remove(position);
        // Animates the removal, then rebinds from position to the end so those rows capture their
        // new positions; removing index 1 from five entries leaves four and rebinds three rows,
        // positions 1 to 3.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, this.items.size() - position);
    }

    public final void setListener(@Nullable HistoryAdapter.HistoryItemListener itemListener) {
        this.listener = itemListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, final int position) {
        final PhotoInfo photo = this.items.get(position);
        HistoryAdapter.HistoryVH vh = (HistoryAdapter.HistoryVH)holder;
        ImageLoader.getInstance().loadCropped(this.context, photo.getPath(), vh.getThumb());
        vh.getDateText().setText(UrlChecker.Companion.formatDate(photo.getCreateTime()));
        // Both click listeners are replaced on every bind, so a recycled holder never reports an
        // earlier row's photo.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (listener != null) {
                    listener.onItemClick(photo);
                }
            }
        });
        vh.getDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (listener != null) {
                    // position is the bind-time value held by this listener; it stays correct only
                    // because each insert or removal rebinds the affected rows.
                    listener.onItemDelete(position, photo);
                }
            }
        });
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_history, parent, false);
        return new HistoryAdapter.HistoryVH(view);
    }

    public HistoryAdapter(@NotNull Context context, @NotNull ArrayList<PhotoInfo> data) {
        super();
        this.context = context;
        this.items = new ArrayList<PhotoInfo>();
        // Holds the caller's list itself, not a copy, so later changes to data show here after a
        // notify.
        this.items = data;
    }

    public interface HistoryItemListener {
        void onItemClick(@NotNull PhotoInfo photo);

        void onItemDelete(int position, @NotNull PhotoInfo photo);
    }

    public final class HistoryVH extends RecyclerView.ViewHolder {

        @NotNull
        public final ImageView thumb;
        @NotNull
        public final TextView dateText;
        @NotNull
        public final ImageButton deleteButton;

        @NotNull
        public final ImageButton getDeleteButton() {
            return this.deleteButton;
        }

        @NotNull
        public final ImageView getThumb() {
            return this.thumb;
        }

        @NotNull
        public final TextView getDateText() {
            return this.dateText;
        }

        /**
         * Looks up the thumbnail, date text and delete button once per holder, casting each to its
         * widget type.
         */
        public HistoryVH(@NotNull View view) {
            super(view);
            View found = view.findViewById(R.id.thumb);
            this.thumb = (ImageView)found;
            found = view.findViewById(R.id.searchDate);
            this.dateText = (TextView)found;
            found = view.findViewById(R.id.delete);
            this.deleteButton = (ImageButton)found;
        }
    }
}
