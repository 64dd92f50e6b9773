/*
 * A ViewPager that ignores swipe gestures and, on API 19 and 20, passes system window insets to a
 * shared helper. It turns off touch interception and consumes its own touch events without paging,
 * so pages change only through code such as setCurrentItem.
 */
package com.dorsator.uiarch.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorsator.uiarch.IWindowInsetLayout;
import com.dorsator.uiarch.UIWindowInsetHelper;

public class NotScrollViewPager extends ViewPager implements IWindowInsetLayout {

    /**
     * The helper is built with this view passed twice: once as the view and once as the inset
     * layout.
     */
    private final UIWindowInsetHelper mUIWindowInsetHelper = new UIWindowInsetHelper(this, this);

    public NotScrollViewPager(Context context) {
        this(context, null);
    }

    public NotScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets child pages receive touches, and the pager never starts a drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event that reaches the pager is consumed without calling super, so a touch that no
        // child takes cannot scroll the pages.
        return true;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Only API 19 up to, but not including, 21 uses the Rect path through the helper. All
        // other versions use ViewPager's default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return applySystemWindowInsets19(insets);
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public boolean applySystemWindowInsets19(Rect insets) {
        return mUIWindowInsetHelper.defaultApplySystemWindowInsets19(this, insets);
    }

    @Override
    public boolean applySystemWindowInsets21(WindowInsetsCompat insets) {
        return mUIWindowInsetHelper.defaultApplySystemWindowInsets21(this, insets);
    }
}
