/*
 * Institution list pages that share one list or grid layout. LayoutTypePageAdapter keeps that
 * shared layout and calls setPageLayoutType once for each page.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;

import com.dorsator.smartstudents.fragment.home.institutionslist.InstitutionsListController;
import com.dorsator.smartstudents.fragment.home.schoolist.LayoutType;

import java.util.List;

/**
 * The institution list pages (culture, art) of the institutions tab.
 */
public class InstitutionsListPageAdapter extends LayoutTypePageAdapter<InstitutionsListController> {

    public InstitutionsListPageAdapter(Context context, List<InstitutionsListController> pages) {
        super(pages);
    }

    /**
     * Called for every page when the adapter's layout changes. It only forwards the layout to the
     * page itself.
     */
    @Override
    protected void setPageLayoutType(InstitutionsListController page, LayoutType layoutType) {
        page.setLayoutType(layoutType);
    }
}
