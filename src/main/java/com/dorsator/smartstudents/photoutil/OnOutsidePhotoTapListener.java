package com.dorsator.smartstudents.photoutil;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    /**
     * The outside of the photo has been tapped
     *
     * @param imageView the view that was tapped
     */
    void onOutsidePhotoTap(ImageView imageView);
}
