/*
 * Sets the alpha of a view from its pressed and enabled state. The owning view calls
 * onPressedChanged and onEnabledChanged after its own state changes. Each setter flips one switch
 * and re-applies the alpha at once to the target given at construction.
 */
package com.dorsator.uiarch.utils;

import android.view.View;

/**
 * Press and disable feedback of the Alpha widgets: a pressed view is drawn at half alpha, a
 * disabled one at 0.4 alpha, each switchable.
 */
public class AlphaViewUtils {

    private static final float NORMAL_ALPHA = 1f;
    private static final float PRESSED_ALPHA = 0.5f;
    private static final float DISABLED_ALPHA = 0.4f;

    private final View mTarget;
    private boolean mChangeAlphaWhenPress = true;
    private boolean mChangeAlphaWhenDisable = true;

    public AlphaViewUtils(View target) {
        mTarget = target;
    }

    /**
     * A disabled view keeps the alpha set by the enable path, so pressing it never changes it.
     */
    public void onPressedChanged(View current, boolean pressed) {
        if (!current.isEnabled()) {
            return;
        }
        current.setAlpha(mChangeAlphaWhenPress && pressed ? PRESSED_ALPHA : NORMAL_ALPHA);
    }

    public void onEnabledChanged(View current, boolean enabled) {
        // Disabled takes precedence over pressed; re-enabling a view that is still pressed
        // restores the pressed alpha instead of full alpha.
        float alpha = NORMAL_ALPHA;
        if (!enabled && mChangeAlphaWhenDisable) {
            alpha = DISABLED_ALPHA;
        } else if (enabled && mChangeAlphaWhenPress && current.isPressed()) {
            alpha = PRESSED_ALPHA;
        }
        current.setAlpha(alpha);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        mChangeAlphaWhenPress = changeAlphaWhenPress;
        // Re-applies at once, so turning the press effect off while the view is pressed brings its
        // alpha back to 1.
        onPressedChanged(mTarget, mTarget.isPressed());
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        mChangeAlphaWhenDisable = changeAlphaWhenDisable;
        onEnabledChanged(mTarget, mTarget.isEnabled());
    }
}
