/*
 * Builds a list-item background with a separator drawn along its bottom edge.
 */
package com.dorsator.uiarch.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.dorsator.uiarch.R;

public class DrawableUtils {

    public static Drawable createItemSeparatorBg(Context context, Drawable separatorDrawable, Drawable bgDrawable) {
        // A null background is replaced with a solid white shape, so the separator always has a
        // layer above it.
        if (bgDrawable == null) {
            ShapeDrawable actualbgDrawable = new ShapeDrawable();
            actualbgDrawable.getPaint().setStyle(Paint.Style.FILL);
            actualbgDrawable.getPaint().setColor(Color.parseColor("#ffffff"));
            bgDrawable = actualbgDrawable;
        }

        if (separatorDrawable != null) {
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{separatorDrawable, bgDrawable});
            // Layer 1, the background, is inset from the bottom by bar_line_size pixels, so layer
            // 0 shows only in that bottom strip. For example, a 1 px size leaves the lowest pixel
            // row as the separator. With no separator, the background is returned without
            // wrapping.
            layerDrawable.setLayerInset(1, 0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.bar_line_size));
            bgDrawable = layerDrawable;
        }
        return bgDrawable;
    }
}
