package com.dorsator.multimenu.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dorsator.uiarch.widget.NotScrollViewPager;

/**
 * Pager of the menu levels. All levels are shown side by side, so it is not swiped by hand; it
 * moves only through setCurrentItem.
 */
public class CustomViewPager extends NotScrollViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
