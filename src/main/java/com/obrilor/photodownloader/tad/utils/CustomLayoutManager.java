/*
 * Returns false from both scroll checks, so RecyclerView ignores drags and flings in either
 * direction while the layout stays linear.
 */
package com.obrilor.photodownloader.tad.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A LinearLayoutManager that the user cannot scroll by swiping: the screen pages with its buttons. */
public class CustomLayoutManager extends LinearLayoutManager {

    public CustomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
