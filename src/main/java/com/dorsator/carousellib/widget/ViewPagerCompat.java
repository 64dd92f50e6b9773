package com.dorsator.carousellib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that takes this library's own page transformers (the ones in the transformer package,
 * which animate through nineoldandroids).
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same as ViewPager's, for a {@link PageTransformer}; null removes the transformer.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        setPageTransformer(reverseDrawingOrder, transformer == null ? null : new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transformer.transformPage(page, position);
            }
        });
    }

    /**
     * Called for every attached page while scrolling; position is the page's offset from the
     * current one in page widths (0 shown, -1 one page to the left, 1 one page to the right).
     */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }
}
