package com.dorsator.smartstudents.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Loads, shrinks and encodes pictures for upload. A picture that cannot be read stays null
 * through every step.
 */
public class ImageFactory {

    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales the bitmap down, keeping its proportions, until it fits in width x height; a smaller
     * bitmap is returned as it is.
     */
    public static Bitmap ratio(Bitmap image, float width, float height) {
        if (image == null) {
            return null;
        }
        float scale = Math.min(width / image.getWidth(), height / image.getHeight());
        if (scale >= 1) {
            return image;
        }
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
    }

    /**
     * The bitmap as JPEG in Base64, without the "data:image/jpeg;base64," prefix.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
