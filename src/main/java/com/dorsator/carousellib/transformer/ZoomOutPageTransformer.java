package com.dorsator.carousellib.transformer;

import android.view.View;

import com.dorsator.carousellib.widget.ViewPagerCompat;
import com.nineoldandroids.view.ViewHelper;

public class ZoomOutPageTransformer implements ViewPagerCompat.PageTransformer {
	private static float MIN_SCALE = 0.85f;
	private static float MIN_ALPHA = 0.5f;

	/**
	 * 页面滑动改变值
	 *
	 * @param page
	 *            页面视图布局
	 * @param position
	 *            页面相对当前显示位置的偏移
	 */
	@Override
	public void transformPage(View page, float position) {
		int pageWidth = page.getWidth();
		int pageHeight = page.getHeight();

		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			ViewHelper.setAlpha(page, 0);
		} else if (position <= 1) { // [-1,1]
			// The scale is floored at MIN_SCALE: 1 - |p| only exceeds 0.85 when |p| < 0.15, e.g.
			// position 0.1 gives 0.9 and 0.5 gives 0.85.
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
			// 计算水平和垂直匝距（因为收缩而产生的）
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			// Shift the shrunken page back toward the centre. For example, height 1000, width 600
			// and scale 0.9 give vertMargin 50 and horzMargin 30, so the shift is 30 - 25 = 5 px.
			if (position < 0) {
				ViewHelper.setTranslationX(page, horzMargin - vertMargin / 2);
			} else {
				ViewHelper.setTranslationX(page, -horzMargin + vertMargin / 2);
			}

			// Scale the page down (between MIN_SCALE and 1)
			ViewHelper.setScaleX(page, scaleFactor);
			// Alpha maps the scale range onto [MIN_ALPHA, 1]: scale 0.85 gives 0.5 and scale 1
			// gives 1.
			ViewHelper.setScaleY(page, scaleFactor);

			// Fade the page relative to its size.
			ViewHelper.setAlpha(page, MIN_ALPHA
					+ (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			ViewHelper.setAlpha(page, 0);
		}
	}

}
