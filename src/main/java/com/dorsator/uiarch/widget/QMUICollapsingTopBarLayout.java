package com.dorsator.uiarch.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.WindowInsets;

/**
 * CollapsingToolbarLayout that tells the top window inset it lays its content below (the status
 * bar height when it fits system windows under a translucent status bar, else 0), so a caller can
 * work out how far the bar collapses: height - minimum height - window inset top.
 */
public class QMUICollapsingTopBarLayout extends CollapsingToolbarLayout {

    private int mWindowInsetTop;

    public QMUICollapsingTopBarLayout(Context context) {
        super(context);
    }

    public QMUICollapsingTopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUICollapsingTopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        mWindowInsetTop = ViewCompat.getFitsSystemWindows(this) ? insets.getSystemWindowInsetTop() : 0;
        return super.dispatchApplyWindowInsets(insets);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        mWindowInsetTop = ViewCompat.getFitsSystemWindows(this) ? insets.top : 0;
        return super.fitSystemWindows(insets);
    }

    public int getWindowInsetTop() {
        return mWindowInsetTop;
    }
}
