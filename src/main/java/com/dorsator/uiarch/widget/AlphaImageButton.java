/*
 * Image button that dims itself when pressed or disabled, by passing its state changes on to an
 * AlphaViewUtils that targets this button.
 */
package com.dorsator.uiarch.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.dorsator.uiarch.utils.AlphaViewUtils;

public class AlphaImageButton extends AppCompatImageButton {

    /**
     * Created on first use, by whichever method needs it first.
     */
    private AlphaViewUtils mAlphaViewUtils;

    public AlphaImageButton(Context context) {
        super(context);
    }

    public AlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private AlphaViewUtils getAlphaViewUtils() {
        if (mAlphaViewUtils == null) {
            mAlphaViewUtils = new AlphaViewUtils(this);
        }
        return mAlphaViewUtils;
    }

    @Override
    public void setPressed(boolean pressed) {
        // The superclass runs first, so the view's state is current when the helper reads
        // isEnabled or isPressed.
        super.setPressed(pressed);
        getAlphaViewUtils().onPressedChanged(this, pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getAlphaViewUtils().onEnabledChanged(this, enabled);
    }

    /**
     * A switch change takes effect on this button at once, not only at its next state change.
     */
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewUtils().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewUtils().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }
}
