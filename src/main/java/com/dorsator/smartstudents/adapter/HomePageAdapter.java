/*
 * Adapter for the home screen's tab pages. It adds nothing to ViewPageAdapter and has no page
 * titles.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;

import com.dorsator.smartstudents.fragment.home.HomeController;

import java.util.List;

/**
 * The home screen's tab pages.
 */
public class HomePageAdapter extends ViewPageAdapter<HomeController> {

    public HomePageAdapter(Context context, List<HomeController> pages) {
        super(pages);
    }
}
