/*
 * Keeps a row of tab labels in step with a ViewPager. setViewPager registers one internal page
 * listener, builds a weighted TextView for each adapter page and marks the current one. From then
 * on that listener records the scroll position and offset and triggers a redraw, page selection
 * recolours the tabs, and every event is passed on to the optional outside listener. dispatchDraw
 * paints a bottom line and an indicator whose edges are interpolated between the current tab and
 * the next from the recorded scroll state.
 */
package com.dorsator.uiarch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsator.uiarch.R;

/**
 * Tab strip over a ViewPager: one equal-width tab per page titled by the adapter's getPageTitle;
 * a click on a tab shows its page; the selected tab is coloured and underlined by an indicator
 * that follows the scroll; a separator line runs along the bottom. The pager's events go on to
 * the listener set with {@link #setOnPageChangeListener}, which is told at once of the page
 * shown, so the first page loads like the others.
 * XML attrs: pt_text_color, pt_selected_color, pt_text_size, pt_indicator_height.
 */
public class PagerTab extends LinearLayout {

    private final int mTextColor;
    private final int mSelectedColor;
    private final float mTextSize;
    private final int mIndicatorHeight;
    /**
     * Thickness of the bottom separator, taken from a dimension resource rather than an XML
     * attribute.
     */
    private final int mLineSize;
    /**
     * Shared by the separator and the indicator; its colour is set before each use.
     */
    private final Paint mPaint = new Paint();

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Page at the scroll's leading edge and how far, from 0 to 1, the scroll has moved toward the
     * next page; written by scroll events, reset by selection, read in dispatchDraw.
     */
    private int mScrollPosition;
    private float mScrollOffset;

    /**
     * The only listener this view adds to a pager; it is kept as a field so the same instance can
     * be removed when another pager is set.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mScrollPosition = position;
            mScrollOffset = positionOffset;
            // Redraws on every scroll step so the indicator follows the pages.
            invalidate();
            if (mListener != null) {
                mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection resets the offset to 0, so the indicator snaps to the selected tab until
            // the next scroll event.
            updateSelection(position);
            if (mListener != null) {
                mListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerTab(Context context) {
        this(context, null);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PagerTab);
        mTextColor = array.getColor(R.styleable.PagerTab_pt_text_color, Color.parseColor("#5d5d5d"));
        mSelectedColor = array.getColor(R.styleable.PagerTab_pt_selected_color, Color.parseColor("#3CB370"));
        mTextSize = array.getDimension(R.styleable.PagerTab_pt_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        mIndicatorHeight = array.getDimensionPixelSize(R.styleable.PagerTab_pt_indicator_height,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        array.recycle();
        mLineSize = getResources().getDimensionPixelSize(R.dimen.bar_line_size);
    }

    /** Shows a tab per page of the pager's adapter and follows the pager from now on. */
    public void setViewPager(ViewPager viewPager) {
        // Unhooks from the previous pager first, so its events no longer move this strip.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        // Tabs are rebuilt from scratch on every call; a pager with no adapter yields an empty
        // strip.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Copied to a final local so each click listener captures its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the pager's current page without calling the outside listener; that listener hears
        // of the page through setOnPageChangeListener.
        updateSelection(viewPager.getCurrentItem());
    }

    /** Receives the pager's events; if a pager is set, hears at once of the page it shows. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
        // Calls back only when a pager with at least one page is set, so a listener set after
        // setViewPager learns of the shown page at once, while one set before it only hears later
        // events.
        if (listener != null && mViewPager != null && mViewPager.getAdapter() != null
                && mViewPager.getAdapter().getCount() > 0) {
            listener.onPageSelected(mViewPager.getCurrentItem());
        }
    }

    private void updateSelection(int position) {
        mScrollPosition = position;
        mScrollOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a TextView, as built in setViewPager, or this cast fails.
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? mSelectedColor : mTextColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int height = getHeight();
        // Drawn after the children, so the separator lies over their bottom edge.
        mPaint.setColor(Color.parseColor("#dedede"));
        canvas.drawRect(0, height - mLineSize, getWidth(), height, mPaint);
        if (getChildCount() == 0) {
            return;
        }
        // The position is clamped to the last tab, in case the pager reports a page beyond the
        // tabs that were built.
        View tab = getChildAt(Math.min(mScrollPosition, getChildCount() - 1));
        float left = tab.getLeft();
        float right = tab.getRight();
        // Example: tab 1 spans 100 to 200, tab 2 spans 200 to 300, and offset 0.25 gives an
        // indicator from 125 to 225.
        if (mScrollOffset > 0 && mScrollPosition + 1 < getChildCount()) {
            View next = getChildAt(mScrollPosition + 1);
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        mPaint.setColor(mSelectedColor);
        // Painted after the separator, so the indicator covers the line beneath the selected tab.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
    }
}
