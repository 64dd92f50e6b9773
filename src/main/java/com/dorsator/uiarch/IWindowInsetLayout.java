/*
 * Lets a view take system window insets either as a Rect or as a compat insets object.
 */
package com.dorsator.uiarch;

import android.graphics.Rect;
import android.support.v4.view.WindowInsetsCompat;

public interface IWindowInsetLayout {

    boolean applySystemWindowInsets19(Rect rect);

    boolean applySystemWindowInsets21(WindowInsetsCompat windowInsets);
}
