/*
 * Tilts ViewPagerCompat pages like a pendulum hung from their bottom centre. transformPage rotates
 * each page within one page of the centre by up to ROT_MAX degrees, in proportion to its position,
 * and sets pages further out back to no rotation.
 */
package com.dorsator.carousellib.transformer;

import android.view.View;

import com.dorsator.carousellib.widget.ViewPagerCompat;
import com.nineoldandroids.view.ViewHelper;

public class RotateDownPageTransformer implements ViewPagerCompat.PageTransformer {
	private static float ROT_MAX = 10.0f;

	@Override
	public void transformPage(View page, float position) {
		int pageWidth = page.getWidth();
		int pageHeight = page.getHeight();

		if (position < -1) { // [-Infinity,-1)
			ViewHelper.setRotation(page, 0);
			ViewHelper.setPivotX(page, 0.5f * pageWidth);
			ViewHelper.setPivotY(page, pageHeight);
		} else if (position <= 0) { // [-1,0]
			// Position -0.5 gives -5 degrees and 0.5 gives 5, so the left and right neighbours
			// tilt in opposite directions around the bottom-centre pivot.
			ViewHelper.setRotation(page, ROT_MAX * position);
			ViewHelper.setPivotX(page, 0.5f * pageWidth);
			ViewHelper.setPivotY(page, pageHeight);

		} else if (position <= 1) { // (0,1]
			ViewHelper.setRotation(page, ROT_MAX * position);
			ViewHelper.setPivotX(page, 0.5f * pageWidth);
			ViewHelper.setPivotY(page, pageHeight);
		} else { // (1,+Infinity]
			ViewHelper.setRotation(page, 0);
			ViewHelper.setPivotX(page, 0.5f * pageWidth);
			ViewHelper.setPivotY(page, pageHeight);
		}
	}

}
