/*
 * Builds one ImageView per URL up front, each loaded through the universal-image-loader singleton,
 * and hands the list to ViewPageAdapter; a page-change listener keeps the indicator text in step
 * with the page shown.
 */
package com.dorsator.smartstudents;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsator.smartstudents.adapter.ViewPageAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of the "image_urls" extra (full URLs) one per page, starting at
 * "image_index", with the position as "n/m". A tap on a picture closes the screen.
 */
public class ImagePagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image_pager);
        final TextView indicator = (TextView) findViewById(R.id.tv_image_indicator);

        // A missing extra is treated as an empty list, which gives no pages and an empty
        // indicator.
        ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        ImageLoader loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(this));
        List<ImageView> pages = new ArrayList<>();
        for (String url : urls) {
            ImageView page = new ImageView(this);
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            loader.displayImage(url, page);
            pages.add(page);
        }
        // Kept final so the listener below can read it.
        final int count = pages.size();
        pager.setAdapter(new ViewPageAdapter<>(pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + count);
            }
        });
        // Clamps the starting index to the pages. With 5 URLs, 7 becomes 4 and shows 5/5, and -2
        // becomes 0; with none, min gives -1 and max raises it to 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra("image_index", 0), count - 1));
        pager.setCurrentItem(index, false);
        // Set directly for the starting page instead of waiting on the listener; with no pages the
        // text stays empty.
        indicator.setText(count == 0 ? "" : (index + 1) + "/" + count);
    }
}
