/*
 * Reserves room for solid dividers between the items of a linear RecyclerView and paints them.
 * getItemOffsets widens each item's slot by the divider thickness on its trailing side. It also
 * widens the leading side of adapter position 0 when the first-item flag is on. onDraw then fills
 * those gaps with the shared Paint, following each child's margins and translation. Both methods
 * read the same orientation, size and flag, so the space reserved and the bands painted stay in
 * step.
 */
package com.dorsator.uiarch.decorator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Solid divider after each item of a linear RecyclerView: a band of the given thickness and
 * colour under each item of a vertical list (orientation 1), right of each item of a horizontal
 * one (0); optionally one before the first item too.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerSize;
    private final boolean mIncludeFirst;
    /**
     * Fill paint, coloured once in the constructor and reused for every rectangle drawn.
     */
    private final Paint mPaint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        this(context, orientation, dividerSize, dividerColor, false);
    }

    /** @param includeFirst also put a divider before the first item */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor, boolean includeFirst) {
        mOrientation = orientation;
        mDividerSize = dividerSize;
        mIncludeFirst = includeFirst;
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Any orientation other than LinearLayoutManager.VERTICAL is treated as horizontal, including
     * values that are neither.
     */
    private boolean isVertical() {
        return mOrientation == LinearLayoutManager.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only adapter position 0 gets leading space; a view with no adapter position
        // (NO_POSITION) gets none.
        int before = mIncludeFirst && parent.getChildAdapterPosition(view) == 0 ? mDividerSize : 0;
        if (isVertical()) {
            // Example: size 2 with the first divider on gives item 0 the rect (0, 2, 0, 2) and
            // every other item (0, 0, 0, 2).
            outRect.set(0, before, 0, mDividerSize);
        } else {
            outRect.set(before, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Walks only the attached children, so bands are drawn for laid-out items only, and
        // beneath their content since this is onDraw rather than onDrawOver.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            boolean first = mIncludeFirst && parent.getChildAdapterPosition(child) == 0;
            if (isVertical()) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // Adding the translation keeps the band with its item during move animations; the
                // margin puts the band just past the space the item occupies.
                int ty = Math.round(child.getTranslationY());
                int bottom = child.getBottom() + lp.bottomMargin + ty;
                // The band spans the list's inner width, from left padding to width minus right
                // padding; e.g. bottom 200 and size 2 fill y 200 to 202.
                c.drawRect(left, bottom, right, bottom + mDividerSize, mPaint);
                if (first) {
                    // The leading band for position 0 fills the space reserved above it in
                    // getItemOffsets.
                    int top = child.getTop() - lp.topMargin + ty;
                    c.drawRect(left, top - mDividerSize, right, top, mPaint);
                }
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                // Mirrors the vertical case: bands run the padded height and sit right of each
                // item, moved by its horizontal translation.
                int tx = Math.round(child.getTranslationX());
                int right = child.getRight() + lp.rightMargin + tx;
                c.drawRect(right, top, right + mDividerSize, bottom, mPaint);
                if (first) {
                    int left = child.getLeft() - lp.leftMargin + tx;
                    c.drawRect(left - mDividerSize, top, left, bottom, mPaint);
                }
            }
        }
    }
}
