package com.dorsator.uiarch.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;

import com.dorsator.uiarch.IWindowInsetLayout;

/**
 * AppBarLayout for a content drawn under a translucent status bar. From Lollipop on it keeps
 * AppBarLayout's own inset handling (the top inset taken off its scroll range and passed on to
 * the collapsing layout inside); on KitKat, where that handling does not exist, it pads its
 * content below the status bar.
 */
public class QMUIAppBarLayout extends AppBarLayout implements IWindowInsetLayout {

    public QMUIAppBarLayout(Context context) {
        super(context);
    }

    public QMUIAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return applySystemWindowInsets19(insets);
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public boolean applySystemWindowInsets19(Rect insets) {
        if (!getFitsSystemWindows()) {
            return false;
        }
        setPadding(getPaddingLeft(), insets.top, getPaddingRight(), getPaddingBottom());
        return true;
    }

    @Override
    public boolean applySystemWindowInsets21(WindowInsetsCompat insets) {
        // AppBarLayout's own listener already took the insets; nothing more to consume here.
        return false;
    }
}
