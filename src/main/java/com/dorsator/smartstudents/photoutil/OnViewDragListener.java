package com.dorsator.smartstudents.photoutil;

public interface OnViewDragListener {
    /**
     * Callback for when the photo is experiencing a drag event. This cannot be used to check if the photo is
     * panning
     * (as opposed to single touch dragging)
     *
     * @param dx The change of the coordinates in the x-direction
     * @param dy The change of the coordinates in the y-direction
     */
    void onDrag(float dx, float dy);
}
