package com.dorsator.smartstudents.photoutil;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    /**
     * A callback to receive notifying us when a fling has taken place. See {@link android.view.GestureDetector
     * .SimpleOnGestureListener#onFling(MotionEvent, MotionEvent, float, float)}
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
