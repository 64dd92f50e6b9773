/*
 * Shrinks ViewPagerCompat pages vertically as they slide away from the centre, so the side pages
 * look shorter than the current one. transformPage turns position into a Y scale between SCALEY
 * and 1 and pivots on the page's measured centre, so the shrink is even at top and bottom; width
 * is never scaled.
 */
package com.dorsator.carousellib.transformer;

import android.view.View;

import com.dorsator.carousellib.widget.ViewPagerCompat;
import com.nineoldandroids.view.ViewHelper;

public class GalleryPageTransformer implements ViewPagerCompat.PageTransformer {
    private static float SCALEY = 0.8f;

    @Override
    public void transformPage(View page, float position) {

        if (position < -1) {
            // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setScaleY(page, SCALEY);
            ViewHelper.setPivotX(page, page.getMeasuredWidth() / 2.0f);
            ViewHelper.setPivotY(page, page.getMeasuredHeight() / 2.0f);
        } else if (position <= 0) {
            // [-1,0]
            float scaleY = 1 + (1 - SCALEY) * (position);
            // At position -0.5 the line above gives 1 + 0.2 * -0.5 = 0.9. At -1 it reaches 0.8,
            // which matches the off-screen value, so the page does not jump as it leaves.
            ViewHelper.setScaleY(page, scaleY);
            ViewHelper.setPivotX(page, page.getMeasuredWidth() / 2.0f);
            ViewHelper.setPivotY(page, page.getMeasuredHeight() / 2.0f);

        } else if (position <= 1) { // (0,1]

            float scaleY = 1 - (1 - SCALEY) * (position);
            // This mirrors the left case: position 0.5 gives 1 - 0.2 * 0.5 = 0.9.
            ViewHelper.setScaleY(page, scaleY);
            ViewHelper.setPivotX(page, page.getMeasuredWidth() / 2.0f);
            ViewHelper.setPivotY(page, page.getMeasuredHeight() / 2.0f);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setScaleY(page, SCALEY);
            ViewHelper.setPivotX(page, page.getMeasuredWidth() / 2.0f);
            ViewHelper.setPivotY(page, page.getMeasuredHeight() / 2.0f);
        }
    }

}
