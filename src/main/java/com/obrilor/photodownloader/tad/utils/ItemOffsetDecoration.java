/*
 * Reads the dimen once, as whole pixels, and gives every item that inset on all four sides, so two
 * neighbouring items end up twice the offset apart.
 */
package com.obrilor.photodownloader.tad.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/** The same offset, read from a dimen, on every side of every item. */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int offset;

    public ItemOffsetDecoration(Context context, @DimenRes int offsetId) {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 for a non-zero size.
        this.offset = context.getResources().getDimensionPixelSize(offsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
