package com.dorsator.carousellib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads carousel images through universal-image-loader, initialising it with the default
 * configuration when the app has not done so yet.
 */
public class BitmapHelper {

    private static BitmapHelper sInstance;

    private BitmapHelper() {
    }

    public static BitmapHelper getBitmapUtils(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        if (sInstance == null) {
            sInstance = new BitmapHelper();
        }
        return sInstance;
    }

    /**
     * Shows the image at url in imageView once loaded; the view is bound to the latest url asked.
     */
    public void display(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
