/*
 * Computes offsets for each cell from its adapter position alone, so it expects every item to take
 * one span and rows to fill in order.
 */
package com.obrilor.photodownloader.tad.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid of spanCount columns: spacing between cells (and at the left and right edges
 * when includeEdge), topSpacing above the first row and bottomSpacing below the last.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final int topSpacing;
    private final int bottomSpacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int topSpacing, int bottomSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed or not yet bound has no adapter position; its offsets stay at the
        // zeros RecyclerView set before calling.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Worked with includeEdge, spanCount 3 and spacing 30: column 0 gets left 30 and right 10,
        // column 1 gets 20 and 20, column 2 gets 10 and 30. Every cell loses 40 and every gap is
        // 30. Without the edge the pairs are 0/20, 10/10 and 20/0.
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        outRect.top = position < spanCount ? topSpacing : spacing;
        // Worked with 3 columns: 7 items give (7-1)/3*3 = 6, so only position 6 gets
        // bottomSpacing; 6 items give 3, so positions 3 to 5 do.
        int lastRowStart = (state.getItemCount() - 1) / spanCount * spanCount;
        outRect.bottom = position >= lastRowStart ? bottomSpacing : 0;
    }
}
