/*
 * Turns a list of honor JSON objects into one ready-made page view each, then lets ViewPageAdapter
 * page through those views. The layout has no known child ids here. collect walks each inflated
 * page depth-first and gathers its ImageViews and TextViews in layout order. The first ImageView
 * gets the picture, and the TextViews get the title and then the year.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsator.smartstudents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per honor ({"title", "image", "year"}), each an item_school_honor. The page's first
 * ImageView shows the image (a path on the image host, or a full URL) and its TextViews, in order,
 * the title and the year.
 */
public class SchoolHonorPageAdapter extends ViewPageAdapter<View> {

    public SchoolHonorPageAdapter(Context context, List<JSONObject> honors) {
        super(inflatePages(context, honors));
    }

    /**
     * Builds every page when the adapter is constructed. The adapter later only adds and removes
     * these views.
     */
    private static List<View> inflatePages(Context context, List<JSONObject> honors) {
        ImageLoader loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(context));
        List<View> pages = new ArrayList<>();
        for (JSONObject honor : honors) {
            // Inflated without a parent because the pager adds the view later in instantiateItem.
            View page = LayoutInflater.from(context).inflate(R.layout.item_school_honor, null);
            List<ImageView> images = new ArrayList<>();
            List<TextView> texts = new ArrayList<>();
            collect(page, images, texts);
            // optString gives "" for a missing image, and the picture step is then skipped.
            String image = honor.optString("image");
            if (!images.isEmpty() && !image.isEmpty()) {
                loader.displayImage(image.startsWith("http") ? image : "http://media.example" + image, images.get(0));
            }
            String[] lines = {honor.optString("title"), honor.optString("year")};
            // Stops at the shorter of the two. A layout with one TextView gets only the title, and
            // any TextViews after the second are left as inflated.
            for (int i = 0; i < texts.size() && i < lines.length; i++) {
                texts.get(i).setText(lines[i]);
            }
            pages.add(page);
        }
        return pages;
    }

    /**
     * ImageViews and TextViews are collected as leaves, and only other ViewGroups are searched
     * further. Children are visited in index order, so the lists follow the layout's order.
     */
    private static void collect(View view, List<ImageView> images, List<TextView> texts) {
        if (view instanceof ImageView) {
            images.add((ImageView) view);
        } else if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), images, texts);
            }
        }
    }
}
