/*
 * Computes per-cell offsets so that cells in a grid of equal-span items get the same width and
 * equal gaps. A cell's column is its position modulo the span count. The spacing is split into
 * left and right shares by column, so that one cell's right share and its neighbour's left share
 * add up to one spacing.
 */
package com.dorsator.uiarch.decorator;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid of spanCount columns (one span per item); with
 * includeEdge the outer edges get the same spacing too.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Example with includeEdge, spanCount 3, spacing 30: columns get left 30, 20, 10 and right
        // 10, 20, 30, so every gap and edge is 30 and each cell gives up 40.
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            // Only the first row gets top spacing, while every row gets bottom spacing, so rows
            // are one spacing apart.
            outRect.top = position < mSpanCount ? mSpacing : 0;
            outRect.bottom = mSpacing;
        } else {
            // Without edges, spanCount 3 and spacing 30 give lefts 0, 10, 20 and rights 20, 10, 0:
            // inner gaps of 30 and none at the sides.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            // Every row but the first gets top spacing.
            outRect.top = position >= mSpanCount ? mSpacing : 0;
            outRect.bottom = 0;
        }
    }
}
