package com.dorsator.uiarch;

import android.graphics.Rect;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hands the system window insets a layout receives to each of its children that fits system
 * windows, every one getting the whole insets (by default the first child to fit would consume
 * them). From Lollipop on the insets come through the listener installed here and go to
 * {@link IWindowInsetLayout#applySystemWindowInsets21}; on KitKat the layout calls
 * {@link IWindowInsetLayout#applySystemWindowInsets19} from its fitSystemWindows.
 */
public class UIWindowInsetHelper {

    public UIWindowInsetHelper(ViewGroup viewGroup, final IWindowInsetLayout windowInsetLayout) {
        ViewCompat.setOnApplyWindowInsetsListener(viewGroup, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return windowInsetLayout.applySystemWindowInsets21(insets)
                        ? insets.consumeSystemWindowInsets() : insets;
            }
        });
    }

    /** Pads each fitting child by the insets; returns whether one took them. */
    public boolean defaultApplySystemWindowInsets19(ViewGroup viewGroup, Rect insets) {
        boolean consumed = false;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (!ViewCompat.getFitsSystemWindows(child)) {
                continue;
            }
            if (child instanceof IWindowInsetLayout) {
                ((IWindowInsetLayout) child).applySystemWindowInsets19(new Rect(insets));
            } else {
                child.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            }
            consumed = true;
        }
        return consumed;
    }

    /** Dispatches the insets to each fitting child; returns whether one took them. */
    public boolean defaultApplySystemWindowInsets21(ViewGroup viewGroup, WindowInsetsCompat insets) {
        if (!insets.hasSystemWindowInsets()) {
            return false;
        }
        boolean consumed = false;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (ViewCompat.getFitsSystemWindows(child)) {
                ViewCompat.dispatchApplyWindowInsets(child, insets);
                consumed = true;
            }
        }
        return consumed;
    }
}
