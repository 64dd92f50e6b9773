package com.dorsator.smartstudents.photoutil;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    /**
     * Callback for when the Matrix displaying the DrawableView has changed. This could be used by an external class
     * to
     * insert a Grid into an Overlay (which would transform in-step with the Photo). Displays a Rect defining the
     * Drawable's current bounds.
     *
     * @param rect - Rectangle displaying bounds.
     */
    void onMatrixChanged(RectF rect);
}
