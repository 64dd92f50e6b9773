package com.dorsator.smartstudents.adapter;

import android.content.Context;

import com.dorsator.smartstudents.fragment.institutionsdetail.InstitutionsDetailController;

import java.util.List;

/**
 * The pages of an institution's detail screen, titled for the tab strip.
 */
public class InstitutionsDetailPageAdapter extends ViewPageAdapter<InstitutionsDetailController> {

    public InstitutionsDetailPageAdapter(Context context, List<InstitutionsDetailController> pages) {
        super(pages);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getItem(position).getTitle();
    }
}
