/*
 * School list pages that share one list or grid layout. LayoutTypePageAdapter keeps that shared
 * layout and calls setPageLayoutType once for each page.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;

import com.dorsator.smartstudents.fragment.home.schoolist.LayoutType;
import com.dorsator.smartstudents.fragment.home.schoolist.SchoolListController;

import java.util.List;

/**
 * The school list pages (all, high, middle, small) of the school tab.
 */
public class SchoolListPageAdapter extends LayoutTypePageAdapter<SchoolListController> {

    public SchoolListPageAdapter(Context context, List<SchoolListController> pages) {
        super(pages);
    }

    /**
     * Called for every page when the adapter's layout changes. It forwards the layout to the page.
     */
    @Override
    protected void setPageLayoutType(SchoolListController page, LayoutType layoutType) {
        page.setLayoutType(layoutType);
    }
}
