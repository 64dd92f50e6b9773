package com.dorsator.carousellib.transformer;

import android.view.View;

import com.dorsator.carousellib.widget.ViewPagerCompat;
import com.nineoldandroids.view.ViewHelper;

public class DepthPageTransformer implements ViewPagerCompat.PageTransformer {
    private static float MIN_SCALE = 0.75f;

    /**
     * 页面滑动改变值
     *
     * @param page     页面视图布局
     * @param position 页面相对当前显示位置的偏移
     */
    @Override
    public void transformPage(View page, float position) {
        // pageWidth is used only in the (0,1] branch, to cancel the pager's own horizontal offset
        // so the incoming page stays in place.
        int pageWidth = page.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setAlpha(page, 0);
        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page.
            ViewHelper.setAlpha(page, 1);
            // Pages are reused, so reset translation and scale that the (0,1] branch may have left
            // on this view.
            ViewHelper.setTranslationX(page, 0);
            ViewHelper.setScaleX(page, 1);
            ViewHelper.setScaleY(page, 1);
        } else if (position <= 1) { // (0,1]
            // 透明度
            ViewHelper.setAlpha(page, 1 - position);

            // 抵消默认向右平移100%,向左平移
            ViewHelper.setTranslationX(page, pageWidth * -position);

            // 缩放比例
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            // Scale shrinks linearly toward MIN_SCALE, e.g. position 0.5 gives 0.75 + 0.25 * 0.5 =
            // 0.875, and position 1 gives 0.75.
            ViewHelper.setScaleX(page, scaleFactor);
            ViewHelper.setScaleY(page, scaleFactor);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setAlpha(page, 0);
        }
    }
}
