package com.dorsator.smartstudents.adapter;

import android.content.Context;

import com.dorsator.smartstudents.fragment.schooldetail.SchoolDetailController;

import java.util.List;

/**
 * The pages of a school's detail screen, titled for the tab strip.
 */
public class SchoolDetailPageAdapter extends ViewPageAdapter<SchoolDetailController> {

    public SchoolDetailPageAdapter(Context context, List<SchoolDetailController> pages) {
        super(pages);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getItem(position).getTitle();
    }
}
