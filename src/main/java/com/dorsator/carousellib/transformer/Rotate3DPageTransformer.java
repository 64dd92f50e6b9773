package com.dorsator.carousellib.transformer;

import android.view.View;

import com.dorsator.carousellib.widget.ViewPagerCompat;
import com.nineoldandroids.view.ViewHelper;

public class Rotate3DPageTransformer implements ViewPagerCompat.PageTransformer {
	private static float ROT_MAX = 45.0f;

	@Override
	public void transformPage(View page, float position) {

		int pageWidth = page.getWidth();
		int pageHeight = page.getHeight();

		// Pages beyond one slot are not touched and keep whatever rotation they last had.
		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
		} else if (position <= 0) { // [-1,0]
			ViewHelper.setRotationY(page, ROT_MAX * position);
			// The left page hinges on its right edge and the right page on its left edge, so the
			// two turn about their shared edge, reaching ±45 degrees at ±1.
			ViewHelper.setPivotX(page, pageWidth);
			ViewHelper.setPivotY(page, 0.5f * pageHeight);
		} else if (position <= 1) { // (0,1]
			ViewHelper.setRotationY(page, ROT_MAX * position);
			ViewHelper.setPivotX(page, 0);
			ViewHelper.setPivotY(page, 0.5f * pageHeight);
		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
		}
	}

}
